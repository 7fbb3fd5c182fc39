/*
 * Holds the state-writing helpers behind the timetable and exam forms, built on Compose state
 * holders. submitExamSchedule reads seven exam text fields and builds an ExamSchedule only when
 * the subject is not blank. It passes that schedule to the caller's handler along with a callback
 * that stores the returned conflicts. Each remaining function replaces one holder's value, so
 * Compose readers of that holder see the new value when they next recompose.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.model.ExamSchedule
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.ScheduleConflict

// Submits the exam slot only when the subject field is filled in; any conflicts reported
// back by the submit handler are stored in the conflicts state.
private fun submitExamSchedule(
    onSubmit: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit,
    field2State: MutableState<String>,
    field1State: MutableState<String>,
    field3State: MutableState<String>,
    field4State: MutableState<String>,
    field5State: MutableState<String>,
    field6State: MutableState<String>,
    field7State: MutableState<String>,
    conflictsState: MutableState<List<ScheduleConflict>>
) {
    // The subject is read first and gates everything else; no other field is read and onSubmit is
    // never called when it is empty or whitespace only.
    val subject = getExamFieldValue2(field2State)
    // The check runs on untrimmed text, so "  " is rejected while " MA101 " passes and is stored
    // as "MA101" below.
    if (subject.isNotBlank()) {
        // Every field is trimmed before it reaches the handler; fields other than the subject may
        // still be empty.
        val exam = ExamSchedule(
            examName = getExamFieldValue1(field1State).trim(),
            subjectCode = subject.trim(),
            examDateYMD = getExamFieldValue3(field3State).trim(),
            startTime = getExamFieldValue4(field4State).trim(),
            endTime = getExamFieldValue5(field5State).trim(),
            roomAllocated = getExamFieldValue6(field6State).trim(),
            invigilator = getExamFieldValue7(field7State).trim()
        )
        // Whatever list the handler passes back replaces the stored conflicts as a whole, so an
        // empty list clears earlier conflicts. Nothing is stored if the handler never invokes the
        // callback.
        onSubmit(exam) { conflicts ->
            setExamConflicts(conflictsState, conflicts)
        }
    }
}

// --- MutableIntState setter ---
private fun setSectionIndex(state: MutableIntState, value: Int) {
    // Writing intValue keeps the primitive int path, so the Int is not boxed.
    state.intValue = value
}

// --- MutableState<String> setters ---
internal fun setSectionText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSectionSecondaryText(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<VClassTimetable> setters ---
internal fun setSectionTimetable(state: MutableState<VClassTimetable>, value: VClassTimetable) {
    state.value = value
}

// --- MutableState<ExamSchedule> setters ---
internal fun setSectionExamSchedule(state: MutableState<ExamSchedule>, value: ExamSchedule) {
    state.value = value
}

// --- MutableState<String> setters ---
private fun setClassField1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField3(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField4(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField5(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField6(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassField7(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<List<ScheduleConflict>> setters ---
private fun setClassConflicts(state: MutableState<List<ScheduleConflict>>, value: List<ScheduleConflict>) {
    // Assigning a new list is what notifies readers; changing the contents of a mutable list
    // already held here would not.
    state.value = value
}

// --- MutableState<String> setters ---
private fun setExamFieldValue1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue3(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue4(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue5(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue6(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamFieldValue7(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<List<ScheduleConflict>> setters ---
private fun setExamConflicts(state: MutableState<List<ScheduleConflict>>, value: List<ScheduleConflict>) {
    // The submit callback writes through this setter, so each submission's conflicts overwrite the
    // previous result rather than adding to it.
    state.value = value
}
