/*
 * Shows a modal card form for one class timetable slot and keeps every field, plus a list of
 * scheduling conflicts, in remembered state. The state holders and callbacks are passed as they
 * are to the card content. Through onSave, a caller gets the slot and a callback that accepts a
 * conflict list.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.ScheduleConflict
import com.example.ui.theme.ForestGreenPrimary

// Dialog for adding a class timetable slot. The form state lives here and is
// handed to the card content together with the dismiss and save callbacks.
@Composable
private fun AddClassTimetableSlotDialog(
    onDismiss: () -> Unit,
    onSave: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit
) {
    // Defaults are sample values. Plain remember keeps edits across recompositions but resets them
    // once the dialog leaves composition.
    val gradeLevel = remember { mutableStateOf("Grade 10A") }
    val day = remember { mutableStateOf("Monday") }
    val startTime = remember { mutableStateOf("08:30 AM") }
    val endTime = remember { mutableStateOf("09:45 AM") }
    val subject = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val room = remember { mutableStateOf("Room 102") }
    // The conflict list starts empty and is passed as a mutable holder, so the content can replace
    // it.
    val conflicts = remember { mutableStateOf<List<ScheduleConflict>>(emptyList()) }

    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color(0xFF1B1F1D),
        unfocusedTextColor = Color(0xFF1B1F1D),
        focusedBorderColor = ForestGreenPrimary
    )

    // A back press or outside tap only calls onDismiss. The dialog stays until the caller stops
    // composing it.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // The arguments are positional, and six are MutableState<String>, so swapping two of
            // them still compiles.
            AddClassTimetableSlotDialogContent(
                colors,
                conflicts,
                gradeLevel,
                day,
                startTime,
                endTime,
                subject,
                notes,
                room,
                onDismiss,
                onSave
            )
        }
    }
}
