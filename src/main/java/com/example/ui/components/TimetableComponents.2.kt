/*
 * Helpers for a timetable screen that keep UI state in Compose state holders passed in by the
 * caller. Thin accessors read and write those holders. The action functions hand a new or edited
 * class period or exam sitting to a caller-supplied "smart" function, then react only when its
 * conflict callback fires: they either set the status message and close the form, or report the
 * conflicts. The tab index, grade filter, status message and the adding/editing holders are shared
 * across these functions. lazyColumnContent fills a lazy list for the selected tab, and
 * ExamScheduleListCard draws a separate, non-lazy exam list.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ExamSchedule
import com.example.data.model.Student
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ScheduleConflict

/**
 * Each accessor reads or writes exactly one holder, so a state read happens wherever the caller
 * invokes it.
 */
private fun readTab(state: MutableIntState): Int = state.intValue

private fun readGradeFilter(state: MutableState<String>): String = state.value

private fun readStatus(state: MutableState<String>): String = state.value

private fun readIsAddingClass(state: MutableState<Boolean>): Boolean = state.value

private fun setIsAddingClass(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readIsAddingExam(state: MutableState<Boolean>): Boolean = state.value

private fun setIsAddingExam(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readEditingTimetable(state: MutableState<VClassTimetable?>): VClassTimetable? = state.value

private fun readEditingExam(state: MutableState<ExamSchedule?>): ExamSchedule? = state.value

private fun autoGenerateOnClick(
    generateClasses: ((List<Student>, (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit) -> Unit),
    students: List<Student>,
    generateExams: ((List<Student>, (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit) -> Unit),
    selectedTab: MutableIntState,
    statusMessage: MutableState<String>,
) {
    // Tab 0 is the class timetable, any other tab the exam schedule
    if (readTab(selectedTab) == 0) {
        generateClasses(students) { res ->
            setStatus(statusMessage, "Auto-generated ${res.generated.size} conflict-free class periods!")
        }
    } else {
        generateExams(students) { res ->
            setStatus(statusMessage, "Auto-generated ${res.generated.size} conflict-free exam sittings!")
        }
    }
}

/**
 * Emits one item per visible entry for the current tab, then a trailing spacer. "All Classes" must
 * match exactly, while any other filter compares case-insensitively, so "grade 5" matches a
 * classGrade of "Grade 5". Tapping edit stores that entry in the matching editing holder.
 */
private fun LazyListScope.lazyColumnContent(
    timetables: List<VClassTimetable>,
    exams: List<ExamSchedule>,
    selectedTab: MutableIntState,
    selectedGradeFilter: MutableState<String>,
    canEdit: Boolean,
    onDeleteTimetable: (VClassTimetable) -> Unit,
    editingTimetable: MutableState<VClassTimetable?>,
    onDeleteExam: (ExamSchedule) -> Unit,
    editingExam: MutableState<ExamSchedule?>,
) {
    // "All Classes" shows every entry, otherwise only the matching grade
    if (readTab(selectedTab) == 0) {
        val visibleTimetables = timetables.filter {
            readGradeFilter(selectedGradeFilter) == "All Classes" ||
                it.classGrade.equals(readGradeFilter(selectedGradeFilter), ignoreCase = true)
        }
        // Keying by id keeps each card's state attached to its entry when the list changes. Ids
        // must be unique within the list, because LazyList rejects duplicate keys.
        items(visibleTimetables, key = { it.id }) { slot ->
            AssignmentTimeCard(
                slot = slot,
                canEdit = canEdit,
                onDelete = onDeleteTimetable,
                onEdit = { setEditingTimetable(editingTimetable, slot) }
            )
        }
    } else {
        val visibleExams = exams.filter {
            readGradeFilter(selectedGradeFilter) == "All Classes" ||
                it.classGrade.equals(readGradeFilter(selectedGradeFilter), ignoreCase = true)
        }
        items(visibleExams, key = { it.id }) { sitting ->
            ExamScheduleCard(
                schedule = sitting,
                canEdit = canEdit,
                onDelete = onDeleteExam,
                onEdit = { setEditingExam(editingExam, sitting) }
            )
        }
    }
    // Always appended, even when nothing matches, leaving 80dp of empty space after the last card.
    item {
        Spacer(modifier = Modifier.height(80.dp))
    }
}

/**
 * Conflict handling is deferred to the callback, so this function returns before the outcome is
 * known.
 */
private fun addClassAction(
    addTimetableSmart: ((VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String>,
    isAddingClass: MutableState<Boolean>,
    newTt: VClassTimetable,
    onConflictResult: ((List<ScheduleConflict>) -> Unit),
) {
    addTimetableSmart(newTt) { conflicts: List<ScheduleConflict> ->
        onClassAdded(newTt, onConflictResult, statusMessage, isAddingClass, conflicts)
    }
}

/**
 * With no conflicts, sets the status and clears the adding flag. Otherwise the full list goes to
 * onConflictResult, and both the status and the flag stay unchanged, so the form remains open.
 */
private fun onClassAdded(
    newTt: VClassTimetable,
    onConflictResult: ((List<ScheduleConflict>) -> Unit),
    statusMessage: MutableState<String>,
    isAddingClass: MutableState<Boolean>,
    conflicts: List<ScheduleConflict>,
) {
    if (conflicts.isEmpty()) {
        setStatus(statusMessage, "Added ${newTt.subject} for ${newTt.classGrade} with zero conflicts.")
        setIsAddingClass(isAddingClass, false)
    } else {
        onConflictResult(conflicts)
    }
}

/**
 * Same flow as addClassAction, but for exam sittings and the exam adding flag.
 */
private fun addExamAction(
    addExamSmart: ((ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String>,
    isAddingExam: MutableState<Boolean>,
    newEx: ExamSchedule,
    onConflictResult: ((List<ScheduleConflict>) -> Unit),
) {
    addExamSmart(newEx) { conflicts: List<ScheduleConflict> ->
        onExamAdded(newEx, onConflictResult, statusMessage, isAddingExam, conflicts)
    }
}

/**
 * Clears the exam adding flag only when the list is empty; any conflicts are forwarded untouched.
 */
private fun onExamAdded(
    newEx: ExamSchedule,
    onConflictResult: ((List<ScheduleConflict>) -> Unit),
    statusMessage: MutableState<String>,
    isAddingExam: MutableState<Boolean>,
    conflicts: List<ScheduleConflict>,
) {
    if (conflicts.isEmpty()) {
        setStatus(statusMessage, "Scheduled ${newEx.subject} exam for ${newEx.classGrade}.")
        setIsAddingExam(isAddingExam, false)
    } else {
        onConflictResult(conflicts)
    }
}

/**
 * Only the first conflict's message is shown, however many there are. The editing holder is
 * cleared only on success, so a rejected edit stays open for another attempt.
 */
private fun updateClassAction(
    updateTimetableSmart: ((VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String>,
    editingTimetable: MutableState<VClassTimetable?>,
    updated: VClassTimetable,
) {
    updateTimetableSmart(updated) { conflicts: List<ScheduleConflict> ->
        if (conflicts.isEmpty()) {
            setStatus(statusMessage, "Updated ${updated.subject} (${updated.classGrade}).")
            setEditingTimetable(editingTimetable, null)
        } else {
            setStatus(statusMessage, "Conflict prevents update: ${conflicts.first().message}")
        }
    }
}

/**
 * Mirrors updateClassAction for exams: only success clears editingExam, and on failure just the
 * first conflict message is shown.
 */
private fun updateExamAction(
    updateExamSmart: ((ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String>,
    editingExam: MutableState<ExamSchedule?>,
    updated: ExamSchedule,
) {
    updateExamSmart(updated) { conflicts: List<ScheduleConflict> ->
        if (conflicts.isEmpty()) {
            setStatus(statusMessage, "Updated exam sitting for ${updated.subject} (${updated.classGrade}).")
            setEditingExam(editingExam, null)
        } else {
            setStatus(statusMessage, "Conflict prevents update: ${conflicts.first().message}")
        }
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// EXAM SCHEDULE LIST CARD
// ──────────────────────────────────────────────────────────────────────────────

@Composable
fun ExamScheduleListCard(
    examSchedules: List<ExamSchedule>,
    gradeFilter: String
) {
    // Recomputed only when the list or the filter changes. A blank filter, meaning empty or
    // whitespace only, shows every exam, whereas lazyColumnContent uses the "All Classes" sentinel
    // for that purpose.
    val filteredExams = remember(examSchedules, gradeFilter) {
        if (gradeFilter.isBlank()) {
            examSchedules
        } else {
            examSchedules.filter { it.classGrade.equals(gradeFilter, ignoreCase = true) }
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The title gains the filter text only when a filter is set, for example "Exam
            // Schedule · Grade 5".
            Text(
                text = if (gradeFilter.isBlank()) "Exam Schedule" else "Exam Schedule · $gradeFilter",
                fontWeight = FontWeight.Bold
            )
            // Shown both when there are no exams at all and when the filter matches none.
            if (filteredExams.isEmpty()) {
                Text(text = "No exams scheduled.", color = Color.Gray)
            } else {
                // Plain forEach inside a Column composes every matching exam at once rather than
                // lazily, so all rows exist even when off screen.
                filteredExams.forEach { exam ->
                    Text(
                        text = "${exam.subject} — ${exam.date} ${exam.startTime} - ${exam.endTime}",
                        modifier = Modifier.padding(top = 6.dp)
                    )
                }
            }
        }
    }
}
