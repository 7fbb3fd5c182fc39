/*
 * Builds the dialog for adding an exam slot and the save step for a class timetable slot, both
 * driven by Compose MutableState text holders. AddExamSlotDialog creates remembered state for each
 * field plus a conflict list, then passes them, with the dismiss and save callbacks, to
 * examSlotFields inside a white rounded card. Saving goes through a callback that takes the built
 * record and a second callback, so conflicts the caller finds flow back into conflictsState and
 * the UI recomposes. Small reader functions return a state holder's current value.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.window.Dialog
import com.example.data.model.ExamSchedule
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.ScheduleConflict
import com.example.ui.theme.ForestGreenPrimary

// Saves the class slot only when the class section is filled in; conflicts reported
// back by onSave are stored in conflictsState.
private fun saveClassTimetableSlot(onSave: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit, gradeState: MutableState<String>, subjectState: MutableState<String>, teacherState: MutableState<String>, dayState: MutableState<String>, startTimeState: MutableState<String>, roomState: MutableState<String>, notesState: MutableState<String>, conflictsState: MutableState<List<ScheduleConflict>>) {
    // A blank grade means there is no class section, so nothing is built and onSave is never
    // called. A grade of only spaces also counts as blank.
    if (readClassText13(gradeState).isBlank()) {
        return
    }
    // Every field is trimmed, so " Room 4 " is stored as "Room 4". The notes text fills both notes
    // and description, and the grade state supplies classSection.
    val slot = VClassTimetable(subjectName = readClassText1(subjectState).trim(), teacherName = readClassText4(teacherState).trim(), dayOfWeek = readClassText7(dayState).trim(), timeStart = readClassText10(startTimeState).trim(), classSection = readClassText13(gradeState).trim(), roomNumber = readClassText16(roomState).trim(), notes = readClassText19(notesState).trim(), description = readClassText19(notesState).trim())
    // onSave decides when, or whether, to invoke this lambda. Each invocation passes its list to
    // setClassConflicts along with conflictsState.
    onSave(slot) { found -> setClassConflicts(conflictsState, found) }
}

@Composable
private fun AddExamSlotDialog(onDismiss: () -> Unit, onSave: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit) {
    // Fields start with sample values, except subject and notes, which start empty. remember keeps
    // typed text across recompositions but not after the dialog leaves composition.
    val gradeState = remember { mutableStateOf("Grade 10A") }
    val subjectState = remember { mutableStateOf("") }
    val dateState = remember { mutableStateOf("Dec 16, 2026") }
    val startTimeState = remember { mutableStateOf("09:00 AM") }
    val endTimeState = remember { mutableStateOf("11:00 AM") }
    val roomState = remember { mutableStateOf("Main Exam Hall A") }
    val notesState = remember { mutableStateOf("") }
    // Starts empty, so no conflicts show until a save reports some.
    val conflictsState = remember { mutableStateOf(emptyList<ScheduleConflict>()) }
    // The text colour is the same whether focused or unfocused, so only the border changes on
    // focus.
    val colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color(4279967517L), unfocusedTextColor = Color(4279967517L), focusedBorderColor = ForestGreenPrimary)

    // Tapping outside or pressing back calls onDismiss. The dialog stays shown until the caller
    // stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            // this is the Card's content scope, passed so examSlotFields can place its children
            // inside the card's column.
            examSlotFields(colors, conflictsState, gradeState, dateState, startTimeState, endTimeState, subjectState, notesState, roomState, onDismiss, onSave, this)
        }
    }
}

/**
 * Each reader returns the state's current text untrimmed. Reading value during composition
 * subscribes the caller to later changes.
 */
private fun readExamText1(state: MutableState<String>): String { return state.value }

private fun readExamText4(state: MutableState<String>): String { return state.value }

private fun readExamText7(state: MutableState<String>): String { return state.value }

private fun readExamText10(state: MutableState<String>): String { return state.value }

private fun readExamText13(state: MutableState<String>): String { return state.value }

private fun readExamText16(state: MutableState<String>): String { return state.value }

private fun readExamText19(state: MutableState<String>): String { return state.value }

/**
 * Returns the list currently held in the state.
 */
private fun readExamConflicts(state: MutableState<List<ScheduleConflict>>): List<ScheduleConflict> { return state.value }
