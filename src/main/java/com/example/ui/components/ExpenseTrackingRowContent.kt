/*
 * Renders one expense as a horizontal row placed inside a card's column. A weighted text column of
 * details sits on the left, and a group with the amount and two icon buttons sits on the right.
 * The class handles neither editing nor deleting itself. The edit button writes the record into
 * the shared editingExpense state for whoever observes it, and delete goes to the onDeleteExpense
 * callback. Callers invoke an instance like a function, passing the card's ColumnScope.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ExpenseRecord
import com.example.ui.theme.OverdueRed
import java.util.Locale

/** Card content for a single expense: details on the left, amount and edit/delete actions on the right. */
internal class ExpenseTrackingRowContent(
    private val exp: ExpenseRecord,
    private val onDeleteExpense: (ExpenseRecord) -> Unit,
    private val editingExpense: MutableState<ExpenseRecord?>
) {
    /**
     * Must be called from composition; each call reads the record captured at construction, so a
     * changed expense needs a new instance.
     */
    @Composable
    operator fun invoke(card: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives this column whatever width the amount and buttons leave, so long text
            // wraps here instead of squeezing the actions.
            Column(modifier = Modifier.weight(1.0f)) {
                Text(
                    text = exp.title,
                    color = Color(4279967517L),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Joins category name, vendor and date with middle-dot separators; the date is
                // shown through its string form.
                Text(
                    text = exp.category.name + " \u00B7 " + exp.vendor + " \u00B7 " + exp.expenseDate,
                    color = Color.Gray,
                    fontSize = 11.sp
                )
                // Descriptions that are empty or only whitespace are skipped, so the row takes no
                // extra height for them.
                if (exp.description.isNotBlank()) {
                    Text(
                        text = exp.description,
                        color = Color.DarkGray,
                        fontSize = 11.sp
                    )
                }
            }
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Locale.US keeps comma grouping and a dot decimal on every device, so an amount
                // of 1234.5 shows as "-$1,234.50".
                Text(
                    text = "-\$" + String.format(Locale.US, "%,.2f", exp.amount),
                    color = OverdueRed,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Only sets the shared state to this record; any edit UI reacts to that change
                // elsewhere.
                IconButton(
                    onClick = { editingExpense.value = exp },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(Icons.Default.Edit, contentDescription = "Edit")
                }
                // Passes the whole record, leaving it to the callback to decide how to find and
                // remove it.
                IconButton(
                    onClick = { onDeleteExpense(exp) },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete")
                }
            }
        }
    }
}
