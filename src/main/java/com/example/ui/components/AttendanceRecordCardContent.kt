/*
 * Renders one attendance record as a full-width row in a column: details text on the left, then a
 * status pill with edit and delete buttons. The composable never changes the record itself. Edit
 * writes the record into the caller's shared MutableState, and delete hands it to the caller's
 * callback.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

import com.example.data.model.AttendanceRecord

@Composable
fun ColumnScope.AttendanceRecordCardContent(
    record: AttendanceRecord,
    onDeleteAttendance: (AttendanceRecord) -> Unit,
    editingRecord: MutableState<AttendanceRecord?>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text all the width the trailing controls leave over, so long names
        // wrap instead of pushing the buttons off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text("${record.studentName} (${record.gradeLevel})", color = Color(0xFF1B1F1D), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("${record.date} · ${record.periodOrSubject} · By ${record.recordedBy}", color = Color.Gray, fontSize = 11.sp)
            // A note that is empty or only whitespace adds no line.
            if (record.note.isNotBlank()) {
                Text("Note: ${record.note}", color = Color.DarkGray, fontSize = 11.sp)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            com.example.ui.components.AttendanceStatusPill(record.status)
            // Clicking edit only stores this record in editingRecord, so whatever reads that state
            // must react for an editor to open.
            IconButton(
                onClick = { editingRecord.value = record },
                modifier = Modifier.size(48.dp)
            ) {
                com.example.ui.components.EditIconContent()
            }
            IconButton(
                onClick = { onDeleteAttendance(record) },
                modifier = Modifier.size(48.dp)
            ) {
                com.example.ui.components.DeleteIconContent()
            }
        }
    }
}
