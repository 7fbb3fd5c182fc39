/*
 * Builds the body of a card for scheduling an exam sitting. It shows a title, a tinted box listing
 * any schedule conflicts, paired start and end date/time fields, room, invigilator and notes
 * fields, and a Cancel/confirm button row. Every input is held in a MutableState the caller owns,
 * so typed text survives recomposition and the caller reads the edits directly. Pressing confirm
 * passes those same holders, the conflict list and onConfirm to confirmExamSlot, and confirm is
 * enabled only while the room text is non-blank.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.scheduling.ScheduleConflict
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed

/**
 * Declared on ColumnScope, so it can only be called from inside a Column content lambda. The
 * parameters are state holders and callbacks rather than plain values, so edits made here write
 * straight back to the caller's state.
 */
@Composable
private fun ColumnScope.AddExamSlotCardContent(
    dialogInputColors: TextFieldColors,
    conflicts: MutableState<List<ScheduleConflict>>,
    startDateText: MutableState<String>,
    startTimeText: MutableState<String>,
    endDateText: MutableState<String>,
    endTimeText: MutableState<String>,
    roomText: MutableState<String>,
    invigilatorText: MutableState<String>,
    notesText: MutableState<String>,
    onConfirm: (String, String) -> Unit,
    onCancel: () -> Unit
) {
    // The inner Column supplies the 18.dp padding and the 8.dp gap between every child, so the
    // rows below need no spacing of their own.
    Column(
        modifier = Modifier.padding(18.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "Schedule Exam Sitting",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = forestGreenPrimary
        )

        // The conflict box is drawn only while the list is non-empty. Because conflicts.value is
        // read here, replacing that value recomposes this block and shows or hides the box.
        if (conflicts.value.isNotEmpty()) {
            Card(
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE))
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    // One bullet line is drawn per conflict, in list order, and duplicate messages
                    // appear twice.
                    conflicts.value.forEach { conflict ->
                        Text(text = "• ${conflict.message}", color = overdueRed, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }

        // Inside a Row, weight(1f) on both fields splits the width left after the 8.dp gap
        // equally, so the date and time fields each take half.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The field accepts any text; the label only names the expected format, and nothing in
            // this function checks it.
            OutlinedTextField(
                value = startDateText.value,
                onValueChange = { startDateText.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Start Date (YYYY-MM-DD)") },
                colors = dialogInputColors
            )
            OutlinedTextField(
                value = startTimeText.value,
                onValueChange = { startTimeText.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Start Time (HH:mm)") },
                colors = dialogInputColors
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = endDateText.value,
                onValueChange = { endDateText.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("End Date (YYYY-MM-DD)") },
                colors = dialogInputColors
            )
            OutlinedTextField(
                value = endTimeText.value,
                onValueChange = { endTimeText.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("End Time (HH:mm)") },
                colors = dialogInputColors
            )
        }

        // This field's contents alone decide whether the confirm button is enabled.
        OutlinedTextField(
            value = roomText.value,
            onValueChange = { roomText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Target Room Code") },
            colors = dialogInputColors
        )
        // The label marks this field optional, and unlike room it has no effect on whether confirm
        // is enabled.
        OutlinedTextField(
            value = invigilatorText.value,
            onValueChange = { invigilatorText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Invigilator Assigned (Optional)") },
            colors = dialogInputColors
        )
        OutlinedTextField(
            value = notesText.value,
            onValueChange = { notesText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Slot Notes & Instructions") },
            colors = dialogInputColors
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Cancel calls onCancel directly and leaves every state holder, including conflicts,
            // as it is.
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            ) {
                Text("Cancel")
            }
            // Confirm delegates to confirmExamSlot with the callback and all state holders.
            // Weights of 1.3 against 1 give it about 57% of the row width (1.3/2.3) and Cancel
            // about 43%. It stays disabled while the room text is empty or only whitespace, so "
            // " keeps it off, while the date, time, invigilator and notes fields may all be blank.
            Button(
                onClick = {
                    com.example.ui.components.confirmExamSlot(
                        onConfirm,
                        roomText,
                        startDateText,
                        startTimeText,
                        endDateText,
                        endTimeText,
                        notesText,
                        invigilatorText,
                        conflicts
                    )
                },
                modifier = Modifier.weight(1.3f),
                colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                enabled = roomText.value.isNotBlank()
            ) {
                Text("Assign & Save")
            }
        }
    }
}
