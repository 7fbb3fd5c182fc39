/*
 * Builds the schedule-management panel, where users switch between a class timetable and an exam
 * schedule, see clash warnings, auto-generate or add slots, filter by section and edit entries.
 * The schedule data comes in as plain lists, and every change goes back out through the caller's
 * callbacks, so the panel itself keeps only UI state: the active tab, the filter, a feedback line
 * and which dialog is open. Each piece of state is held both as a State object and as a delegated
 * variable, and the State objects go to timetableLazyContent and the confirm helpers so they read
 * and write the same values. Add and edit callbacks report clashes back through a continuation
 * lambda, and auto-generate callbacks report a generation result the same way.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.ExamSchedule
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ScheduleConflict
import com.example.data.scheduling.ScheduleConflictDetector
import com.example.ui.theme.CollegiateGold
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import com.example.ui.theme.PaidGreen

/**
 * The parent owns the timetable and exam lists. The add callbacks take the new slot and a function
 * that receives any clashes found, and the edit dialogs at the end reuse the same add callbacks.
 * The auto-generate callbacks take the requirement list and a function that receives the outcome.
 */
@Composable
fun TimetableAndExamManagerSection(
    timetable: List<VClassTimetable>,
    examSchedules: List<ExamSchedule>,
    showAutoGenerate: Boolean,
    /** App-configured sections surfaced as filter options even before they have slots. */
    extraGrades: List<String> = emptyList(),
    /** Dynamic class/subject assignments used to drive Auto-Generate. */
    assignments: List<ClassSubjectAssignment> = emptyList(),
    onAddClassSlot: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit,
    onDeleteClassSlot: (VClassTimetable) -> Unit,
    onAutoGenerateClass: (List<ClassSubjectRequirement>, (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit) -> Unit,
    onAddExamSlot: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit,
    onDeleteExamSlot: (ExamSchedule) -> Unit,
    onAutoGenerateExam: (List<ClassSubjectRequirement>, (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit) -> Unit
) {
    // Tab index: 0 selects the class timetable and 1 the exam schedule; the State object itself is
    // passed to timetableLazyContent.
    val selectedTabState = remember { mutableIntStateOf(0) }
    var selectedTab by selectedTabState // 0: Class Timetable, 1: Exam Schedule
    // Starts as "All Classes", which is always the first entry of filterOptions, so a chip is
    // selected on first display.
    val selectedFilterState = remember { mutableStateOf("All Classes") }
    var selectedFilter by selectedFilterState
    // A null value hides the feedback line. It is set after a successful auto-generate, and the
    // confirm helpers receive this State so they can also write to it.
    val feedbackMessageState = remember { mutableStateOf<String?>(null) }
    var feedbackMessage by feedbackMessageState

    // Flags that open the add dialogs; the OutlinedButton sets one according to the active tab.
    val showAddClassDialogState = remember { mutableStateOf(false) }
    var showAddClassDialog by showAddClassDialogState
    val showAddExamDialogState = remember { mutableStateOf(false) }
    var showAddExamDialog by showAddExamDialogState
    // A non-null slot opens the matching edit dialog with that slot as its starting value; setting
    // it back to null closes the dialog.
    val editingClassSlotState = remember { mutableStateOf<VClassTimetable?>(null) }
    var editingClassSlot by editingClassSlotState
    val editingExamSlotState = remember { mutableStateOf<ExamSchedule?>(null) }
    var editingExamSlot by editingExamSlotState

    // Filter options are built from the configured sections, the active assignments and every class/section
    // that has scheduled slots (timetable + exam schedules).
    val filterOptions = remember(timetable, examSchedules, extraGrades, assignments) {
        // Archived assignments add no section name.
        val activeClassNames = assignments.filter { !it.isArchived }.map { it.className }
        // Blank names are dropped and duplicates removed, then the result is sorted as plain
        // strings. For example, extraGrades ["Grade 7B"] with timetable grades ["Grade 10A",
        // "Grade 7B", ""] gives ["All Classes", "Grade 10A", "Grade 7B"]. "Grade 10A" comes first
        // because '1' sorts before '7', and "All Classes" is prepended after sorting so it always
        // leads.
        val allSectionNames = (extraGrades + activeClassNames + timetable.map { it.classGrade } + examSchedules.map { it.classGrade })
        listOf("All Classes") + allSectionNames
            .filter { it.isNotBlank() }
            .distinct()
            .sorted()
    }

    // Both scans run whichever tab is shown, and each is redone only when its own list changes.
    val classConflicts = remember(timetable) {
        ScheduleConflictDetector.scanAllClassConflicts(timetable)
    }

    val examConflicts = remember(examSchedules) {
        ScheduleConflictDetector.scanAllExamConflicts(examSchedules)
    }

    // The banner and its bullet points show the clashes of the active tab only.
    val conflicts = if (selectedTab == 0) classConflicts else examConflicts

    // Sample requirements, used when no class/subject assignments are configured.
    val defaultRequirements = remember {
        // A fixed list built once per composition.
        listOf(
            ClassSubjectRequirement("Grade 10A", "Mathematics", "Class Teacher", "Room 102"),
            ClassSubjectRequirement("Grade 10A", "Physics", "Science Lead", "Science Lab A"),
            ClassSubjectRequirement("Grade 10A", "English Literature", "Humanities Lead", "Room 104"),
            ClassSubjectRequirement("Grade 10A", "Computer Science", "ICT Instructor", "ICT Lab 1"),
            ClassSubjectRequirement("Grade 7B", "Mathematics", "Class Teacher", "Room 201"),
            ClassSubjectRequirement("Grade 7B", "Integrated Science", "Science Lead", "Science Lab B"),
            ClassSubjectRequirement("Grade 7B", "Social Studies", "Humanities Lead", "Room 202")
        )
    }

    // Auto-generate subjects from the active class/subject assignments, falling back to the sample requirements.
    val requirements = remember(assignments) {
        // Assignments that are archived, or that have a blank class or subject, are skipped. A
        // blank teacher becomes "Class Teacher", and the room is derived from the class, so "Grade
        // 9C" gets "Grade 9C Room".
        val fromAssignments = assignments
            .filter { !it.isArchived && it.className.isNotBlank() && it.subjectName.isNotBlank() }
            .map { assignment ->
                ClassSubjectRequirement(
                    className = assignment.className,
                    subjectName = assignment.subjectName,
                    teacherName = assignment.teacherName.ifBlank { "Class Teacher" },
                    roomLabel = "${assignment.className} Room"
                )
            }
        when {
            // If no assignment qualifies, the sample requirements are used, so auto-generate never
            // receives an empty list from here.
            fromAssignments.isNotEmpty() -> fromAssignments
            else -> defaultRequirements
        }
    }

    // Stacks tabs, conflict banner, optional actions, feedback, filter chips and the list, which
    // takes the remaining height through weight.
    Column(modifier = Modifier.fillMaxSize()) {
        // 1. Tab Toggle buttons (Class timetable vs Exam schedules)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The selected tab is drawn filled in the primary colour and the other in the pale
            // tint, so the two buttons swap colours on every switch.
            Button(
                onClick = { selectedTab = 0 },
                // 48dp minimum touch target.
                modifier = Modifier.weight(1f).heightIn(min = 48.dp).testTag("schedule_tab_classes"),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selectedTab == 0) ForestGreenPrimary else Color(0xFFEDF2EF),
                    contentColor = if (selectedTab == 0) Color.White else ForestGreenPrimary
                )
            ) {
                // The count is the full list size, not the number shown after filtering.
                Text("Class Timetable (${timetable.size})", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }

            Button(
                onClick = { selectedTab = 1 },
                modifier = Modifier.weight(1f).heightIn(min = 48.dp).testTag("schedule_tab_exams"),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selectedTab == 1) ForestGreenPrimary else Color(0xFFEDF2EF),
                    contentColor = if (selectedTab == 1) Color.White else ForestGreenPrimary
                )
            ) {
                Text("Exam Schedule (${examSchedules.size})", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 2. Real-time conflict detection summary alert
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (conflicts.isEmpty()) Color(0xFFE8F5E9) else Color(0xFFFFEBEE)
            )
        ) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = if (conflicts.isEmpty()) Icons.Default.CheckCircle else Icons.Default.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = if (conflicts.isEmpty()) PaidGreen else OverdueRed
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The header shows the total number of clashes, while the loop below lists at
                    // most three.
                    Text(
                        text = if (conflicts.isEmpty()) "Conflict Check Passed: 0 teacher, room, or subject clashes"
                        else "${conflicts.size} Scheduling Conflict(s) Detected",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (conflicts.isEmpty()) PaidGreen else OverdueRed
                    )
                }

                // Caps the bullets at three so a long conflict list cannot push the schedule list
                // off screen.
                for (c in conflicts.take(3)) {
                    Text(
                        "• ${c.message}",
                        fontSize = 11.sp,
                        color = OverdueRed
                    )
                }
            }
        }

        // When false, neither auto-generate nor manual add is offered, and the same flag is passed
        // to the list content.
        if (showAutoGenerate) {
            Spacer(modifier = Modifier.height(8.dp))

            // 3. Auto-Generate selector and manual-slot addition button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both tabs send the same requirements. Only a successful result changes the
                // feedback; a failed one leaves any earlier message in place.
                Button(
                    onClick = {
                        if (selectedTab == 0) {
                            onAutoGenerateClass(requirements) { result ->
                                if (result.success) {
                                    feedbackMessage = "Success! Automatically distributed ${result.totalAllocated} sessions across classes without any clashes."
                                }
                            }
                        } else {
                            onAutoGenerateExam(requirements) { result ->
                                if (result.success) {
                                    feedbackMessage = "Success! Designed a conflict-free exam timetable with ${result.totalAllocated} scheduled papers."
                                }
                            }
                        }
                    },
                    modifier = Modifier.weight(1.3f).heightIn(min = 48.dp).testTag("auto_generate_schedule_button"),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CollegiateGold,
                        contentColor = ForestGreenPrimary
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {
                    // Purely decorative, so it has no content description.
                    Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        if (selectedTab == 0) "Auto-Generate Classes" else "Auto-Generate Exams",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Opens the add dialog that matches the active tab.
                OutlinedButton(
                    onClick = {
                        if (selectedTab == 0) {
                            showAddClassDialog = true
                        } else {
                            showAddExamDialog = true
                        }
                    },
                    modifier = Modifier.weight(1f).heightIn(min = 48.dp).testTag("add_schedule_slot_button"),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, ForestGreenPrimary),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = ForestGreenPrimary)
                ) {
                    Icon(Icons.AutoMirrored.Filled.PlaylistAdd, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Add Slot", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // The message stays until something overwrites it; switching tabs or filters does not
        // clear it.
        feedbackMessage?.let { msg ->
            Spacer(modifier = Modifier.height(6.dp))
            Text(msg, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = PaidGreen)
        }

        Spacer(modifier = Modifier.height(6.dp))

        // 4. Class filter choices
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each chip sets the shared filter value, and the list content reads that value
            // through selectedFilterState.
            items(filterOptions.size) { i ->
                val option = filterOptions[i]
                FilterChip(
                    selected = selectedFilter == option,
                    onClick = { selectedFilter = option },
                    label = { Text(option, fontSize = 11.sp) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ForestGreenPrimary,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 5. List of scheduled class slots or exam papers
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Gets both lists and every State holder it needs. Rows can delete through the
            // callbacks or open an edit dialog by storing a slot in editingClassSlotState or
            // editingExamSlotState, and the current tab and filter choose which entries appear.
            timetableLazyContent(timetable, examSchedules, selectedTabState, selectedFilterState, showAutoGenerate, onDeleteClassSlot, editingClassSlotState, onDeleteExamSlot, editingExamSlotState, this)
        }
    }

    // Modal designers
    if (showAddClassDialog) {
        // Confirm hands the slot and the dialog's result callback to addClassSlotConfirmed, along
        // with the feedback and dialog-flag State, so it can pass clashes back to the dialog and
        // change the message and the flag.
        AddClassTimetableSlotDialog(
            onDismiss = { showAddClassDialog = false },
            onConfirm = { slot, onResult ->
                addClassSlotConfirmed(onAddClassSlot, feedbackMessageState, showAddClassDialogState, slot, onResult)
            }
        )
    }

    if (showAddExamDialog) {
        // The same as the class dialog, but for exams, using addExamSlotConfirmed and the exam
        // flag.
        AddExamSlotDialog(
            onDismiss = { showAddExamDialog = false },
            onConfirm = { slot, onResult ->
                addExamSlotConfirmed(onAddExamSlot, feedbackMessageState, showAddExamDialogState, slot, onResult)
            }
        )
    }

    // Edits go through the add callback as well, and editClassSlotConfirmed receives the editing
    // State so it can close this dialog by setting it to null.
    editingClassSlot?.let { initial ->
        EditTimetableSlotDialog(
            initial = initial,
            onDismiss = { editingClassSlot = null },
            onConfirm = { slot -> editClassSlotConfirmed(onAddClassSlot, feedbackMessageState, editingClassSlotState, slot) }
        )
    }

    // The same pattern as the class edit, with onAddExamSlot and the exam editing State.
    editingExamSlot?.let { initial ->
        EditExamScheduleDialog(
            initial = initial,
            onDismiss = { editingExamSlot = null },
            onConfirm = { slot -> editExamSlotConfirmed(onAddExamSlot, feedbackMessageState, editingExamSlotState, slot) }
        )
    }
}
