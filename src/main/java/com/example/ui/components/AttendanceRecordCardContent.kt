/*
 * Renders one attendance record as a full-width row in a column: details text on the left, then a
 * status pill with edit and delete buttons. The composable never changes the record itself. Edit
 * writes the record into the caller's shared MutableState, and delete hands it to the caller's
 * callback.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import com.example.data.model.AttendanceStatus
import com.example.ui.theme.forestGreenPrimary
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
                modifier = Modifier.size(48.dp),
                content = `ComposableSingletons$AttendanceComponentsKt`.`lambda$_2060491978`
            )
            IconButton(
                onClick = { onDeleteAttendance(record) },
                modifier = Modifier.size(48.dp),
                content = `ComposableSingletons$AttendanceComponentsKt`.`lambda$_277308307`
            )
        }
    }
}

/**
 * Changes one logged record's status and remark; Save hands a copy with the new values to onSave,
 * Cancel or an outside tap calls onDismiss.
 */
@Composable
fun EditAttendanceRecordDialog(record: AttendanceRecord, onDismiss: () -> Unit, onSave: (AttendanceRecord) -> Unit) {
    var status by remember(record) { mutableStateOf(record.status) }
    var note by remember(record) { mutableStateOf(record.note) }
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Edit Attendance", fontWeight = FontWeight.Bold, fontSize = 15.sp, color = forestGreenPrimary)
                Text("${record.studentName} · ${record.date} · ${record.periodOrSubject}", fontSize = 11.sp, color = Color.Gray)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
                    AttendanceStatus.entries.forEach { option ->
                        Button(
                            onClick = { status = option },
                            modifier = Modifier.weight(1f).testTag("edit_attendance_${option.name}"),
                            shape = RoundedCornerShape(8.dp),
                            contentPadding = PaddingValues(0.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (status == option) forestGreenPrimary else Color(0xFFEDF2EF),
                                contentColor = if (status == option) Color.White else forestGreenPrimary
                            )
                        ) { Text(option.name.first().toString(), fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                    }
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, modifier = Modifier.fillMaxWidth(), label = `ComposableSingletons$AttendanceComponentsKt`.`lambda$1378828823`, singleLine = true)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancel") }
                    Button(
                        onClick = { onSave(record.copy(status = status, note = note.trim(), updatedAtEpochMs = System.currentTimeMillis())) },
                        modifier = Modifier.weight(1f).testTag("save_attendance_edit_button"),
                        colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
                    ) { Text("Save") }
                }
            }
        }
    }
}
