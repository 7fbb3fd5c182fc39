/*
 * Renders one attendance record from a list as a white card with 10 dp rounded corners inside a
 * lazy list. It passes the record, the delete callback and the shared editing-record state to
 * RecordCardContent.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.AttendanceRecord

internal class AttendanceRecordItem(
    private val items: List<AttendanceRecord>,
    private val onDeleteAttendance: (AttendanceRecord) -> Unit,
    private val editingRecordState: MutableState<AttendanceRecord?>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {

        // items is indexed directly, so the lazy list's item count must not exceed items.size or
        // this throws.
        val record = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = androidx.compose.ui.graphics.Color.White)
        ) {

            AttendanceRecordCardContent(
                record,
                onDeleteAttendance,
                editingRecordState
            )
        }
    }
}
