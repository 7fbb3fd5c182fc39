/*
 * Collects a proposed class period through free-text fields kept in remembered state, and reruns
 * SchedulerBackend.validateSlotConflicts whenever the day, period, teacher, class or room text
 * changes. The result is shown as a warning banner above the form. Day and period are stored as
 * raw strings and parsed only when needed, both for the conflict check and on save, with the same
 * fallback each time. That way the slot that was checked is the slot passed to onSave. Conflicts
 * only produce warnings and never block saving.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed

/**
 * Dialog for scheduling a class period, with real-time overlap detection
 * across teachers, rooms and classes.
 */
@Composable
fun AddClassTimetableSlotDialog(
    initialDayIndex: Int,
    initialPeriodIndex: Int,
    entries: List<TimetableEntry>,
    teachers: List<Teacher>,
    classes: List<ClassGroup>,
    subjects: List<String>,
    onDismiss: () -> Unit,
    onSave: (
        dayIndex: Int,
        periodIndex: Int,
        subject: String,
        teacherId: String,
        className: String,
        roomNumber: String,
        colorSeed: String
    ) -> Unit
) {
    // These states are remembered without keys, so they take their starting values once. If
    // initialDayIndex or initialPeriodIndex change while the dialog stays open, the fields are not
    // reset.
    val dayField = remember { mutableStateOf(initialDayIndex.toString()) }
    val periodField = remember { mutableStateOf(initialPeriodIndex.toString()) }
    // Each default is the first element of its list, or a fixed literal when that list is empty.
    // The room comes from the first class and does not follow later edits to classField.
    val subjectField = remember { mutableStateOf(subjects.firstOrNull() ?: "Algebra") }
    val teacherField = remember { mutableStateOf(teachers.firstOrNull()?.teacherId ?: "t1") }
    val classField = remember { mutableStateOf(classes.firstOrNull()?.className ?: "9-A") }
    val roomField = remember { mutableStateOf(classes.firstOrNull()?.roomNumber ?: "Room 102") }
    val colorField = remember { mutableStateOf("teal") }
    // A single colors object is read here and shared by every text field in the form.
    val textFieldColors = OutlinedTextFieldDefaults.colors()

    // Real-time scheduling conflicts analysis!
    val conflicts = remember(dayField.value, periodField.value, teacherField.value, classField.value, roomField.value, entries, teachers) {
        // Text that is not an integer falls back to the initial index. For example, "abc" with
        // initialDayIndex 2 gives d = 2. No range clamp is applied, so "9" is checked as day 9.
        val d = dayField.value.toIntOrNull() ?: initialDayIndex
        val p = periodField.value.toIntOrNull() ?: initialPeriodIndex
        // The returned list is read with isNotEmpty and forEach, and each item's message is
        // rendered. An empty list means no banner.
        SchedulerBackend.validateSlotConflicts(
            dayIndex = d,
            periodIndex = p,
            teacherId = teacherField.value,
            className = classField.value,
            roomNumber = roomField.value,
            currentEntries = entries,
            teachers = teachers
        )
    }

    // onDismissRequest fires on a back press or a tap outside the card. It is the same callback
    // the CANCEL button uses.
    Dialog(onDismissRequest = onDismiss) {
        // The card takes 95% of the width available inside the dialog window.
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            modifier = Modifier.fillMaxWidth(0.95f)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "Schedule Class Period",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = ForestGreenPrimary
                )

                // Conflict alerts banner!
                if (conflicts.isNotEmpty()) {
                    // The pale red container plus OverdueRed text mark the banner as a warning. It
                    // sits between the title and the inputs so it stays visible while fields are
                    // edited.
                    Card(
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            // One bullet line is drawn per conflict, in the order the backend
                            // returned them.
                            conflicts.forEach { conflict ->
                                Text(
                                    text = "• ${conflict.message}",
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    color = OverdueRed
                                )
                            }
                        }
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The label gives a range, but any text is accepted. The value is parsed only
                    // by the conflict check and the save handler.
                    OutlinedTextField(
                        value = dayField.value,
                        onValueChange = { dayField.value = it },
                        label = { Text("Day (0-4)", fontSize = 11.sp) },
                        modifier = Modifier.weight(1f),
                        colors = textFieldColors
                    )
                    // Period text follows the same rules as the day field, falling back to
                    // initialPeriodIndex when it is not numeric.
                    OutlinedTextField(
                        value = periodField.value,
                        onValueChange = { periodField.value = it },
                        label = { Text("Period (0-7)", fontSize = 11.sp) },
                        modifier = Modifier.weight(1f),
                        colors = textFieldColors
                    )
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The teacher is typed as a raw id string. It is compared by the backend
                    // against the teachers list and is not picked from that list here.
                    OutlinedTextField(
                        value = teacherField.value,
                        onValueChange = { teacherField.value = it },
                        label = { Text("Teacher ID", fontSize = 11.sp) },
                        modifier = Modifier.weight(1f),
                        colors = textFieldColors
                    )
                    OutlinedTextField(
                        value = classField.value,
                        onValueChange = { classField.value = it },
                        label = { Text("Class Section", fontSize = 11.sp) },
                        modifier = Modifier.weight(1f),
                        colors = textFieldColors
                    )
                }

                // The subject is the only field that gates saving: a blank or whitespace-only
                // value disables SAVE SLOT.
                OutlinedTextField(
                    value = subjectField.value,
                    onValueChange = { subjectField.value = it },
                    label = { Text("Subject / Custom Title", fontSize = 11.sp) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = textFieldColors
                )

                // The room text feeds the conflict check, so editing it reruns the overlap
                // analysis.
                OutlinedTextField(
                    value = roomField.value,
                    onValueChange = { roomField.value = it },
                    label = { Text("Room Details", fontSize = 11.sp) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = textFieldColors
                )

                // The color text is not validated or used in conflict detection. It is passed to
                // onSave as colorSeed exactly as typed.
                OutlinedTextField(
                    value = colorField.value,
                    onValueChange = { colorField.value = it },
                    label = { Text("Color Theme", fontSize = 11.sp) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = textFieldColors
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // CANCEL calls onDismiss directly and discards all field edits without calling
                    // onSave.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("CANCEL", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    // The handler re-parses day and period with the same fallbacks as the conflict
                    // block. It then passes all seven values to onSave in its parameter order.
                    // Closing the dialog is left to the caller.
                    Button(
                        onClick = {
                            val d = dayField.value.toIntOrNull() ?: initialDayIndex
                            val p = periodField.value.toIntOrNull() ?: initialPeriodIndex
                            onSave(d, p, subjectField.value, teacherField.value, classField.value, roomField.value, colorField.value)
                        },
                        modifier = Modifier.weight(1.3f),
                        colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                        enabled = subjectField.value.isNotBlank()
                    ) {
                        Text("SAVE SLOT", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
