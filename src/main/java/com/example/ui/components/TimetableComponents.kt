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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.Dialog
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
                    classGrade = assignment.className,
                    subject = assignment.subjectName,
                    teacherName = assignment.teacherName.ifBlank { "Class Teacher" },
                    preferredRoom = "${assignment.className} Room"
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
                                if (result.generated.isNotEmpty()) {
                                    feedbackMessage = "Success! Automatically distributed ${result.generated.size} sessions across classes without any clashes."
                                }
                            }
                        } else {
                            onAutoGenerateExam(requirements) { result ->
                                if (result.generated.isNotEmpty()) {
                                    feedbackMessage = "Success! Designed a conflict-free exam timetable with ${result.generated.size} scheduled papers."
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

/*
 * Helpers that keep the panel's UI state in the Compose state holders it passes in. Thin
 * accessors read and write those holders. The action functions hand a new or edited class period
 * or exam sitting to the caller's add callback, then react only when its conflict callback fires:
 * they either set the feedback message and close the form, or report the conflicts.
 */

/**
 * Each accessor reads or writes exactly one holder, so a state read happens wherever the caller
 * invokes it.
 */
private fun readTab(state: MutableIntState): Int = state.intValue

private fun readGradeFilter(state: MutableState<String>): String = state.value

private fun readStatus(state: MutableState<String?>): String? = state.value

private fun readIsAddingClass(state: MutableState<Boolean>): Boolean = state.value

private fun setIsAddingClass(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readIsAddingExam(state: MutableState<Boolean>): Boolean = state.value

private fun setIsAddingExam(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readEditingTimetable(state: MutableState<VClassTimetable?>): VClassTimetable? = state.value

private fun readEditingExam(state: MutableState<ExamSchedule?>): ExamSchedule? = state.value

private fun autoGenerateOnClick(
    generateClasses: ((List<ClassSubjectRequirement>, (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit) -> Unit),
    requirements: List<ClassSubjectRequirement>,
    generateExams: ((List<ClassSubjectRequirement>, (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit) -> Unit),
    selectedTab: MutableIntState,
    statusMessage: MutableState<String?>,
) {
    // Tab 0 is the class timetable, any other tab the exam schedule
    if (readTab(selectedTab) == 0) {
        generateClasses(requirements) { res ->
            setSectionText(statusMessage, "Auto-generated ${res.generated.size} conflict-free class periods!")
        }
    } else {
        generateExams(requirements) { res ->
            setSectionText(statusMessage, "Auto-generated ${res.generated.size} conflict-free exam sittings!")
        }
    }
}

/**
 * Emits one item per visible entry for the current tab, then a trailing spacer. "All Classes" must
 * match exactly, while any other filter compares case-insensitively, so "grade 5" matches a
 * classGrade of "Grade 5". Tapping edit stores that entry in the matching editing holder.
 */
private fun timetableLazyContent(
    timetables: List<VClassTimetable>,
    exams: List<ExamSchedule>,
    selectedTab: MutableIntState,
    selectedGradeFilter: MutableState<String>,
    canEdit: Boolean,
    onDeleteTimetable: (VClassTimetable) -> Unit,
    editingTimetable: MutableState<VClassTimetable?>,
    onDeleteExam: (ExamSchedule) -> Unit,
    editingExam: MutableState<ExamSchedule?>,
    scope: LazyListScope,
) = with(scope) {
    // "All Classes" shows every entry, otherwise only the matching grade
    if (readTab(selectedTab) == 0) {
        val visibleTimetables = timetables.filter {
            readGradeFilter(selectedGradeFilter) == "All Classes" ||
                it.classGrade.equals(readGradeFilter(selectedGradeFilter), ignoreCase = true)
        }
        // Keying by id keeps each card's state attached to its entry when the list changes. Ids
        // must be unique within the list, because LazyList rejects duplicate keys.
        items(visibleTimetables.size, key = ClassSlotItemKey({ (it as VClassTimetable).id }, visibleTimetables), contentType = ClassSlotItemContentType(NullItemContentType, visibleTimetables)) { index ->
            val slot = visibleTimetables[index]
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                ClassSlotCardContent(canEdit, slot, onDeleteTimetable, editingTimetable)
            }
        }
    } else {
        val visibleExams = exams.filter {
            readGradeFilter(selectedGradeFilter) == "All Classes" ||
                it.classGrade.equals(readGradeFilter(selectedGradeFilter), ignoreCase = true)
        }
        items(visibleExams.size, key = ExamSlotItemKey({ (it as ExamSchedule).id }, visibleExams), contentType = ExamSlotItemContentType(NullItemContentType, visibleExams)) { index ->
            val sitting = visibleExams[index]
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                ExamSlotCardContent(canEdit, sitting, onDeleteExam, editingExam)
            }
        }
    }
    // Always appended, even when nothing matches, leaving 80dp of empty space after the last card.
    item {
        Spacer(modifier = Modifier.height(80.dp))
    }
}

/**
 * Body of one class period card: subject, day and time, teacher and room, with edit and delete
 * icons only when the panel may edit. Edit stores the slot in the shared editing holder.
 */
@Composable
private fun ColumnScope.ClassSlotCardContent(
    canEdit: Boolean,
    item: VClassTimetable,
    onDeleteClassSlot: (VClassTimetable) -> Unit,
    editingClassSlotDelegate: MutableState<VClassTimetable?>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(item.subject, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1B1F1D))
            Text("${item.classGrade} · ${item.dayOfWeek} · ${item.startTime} - ${item.endTime}", fontSize = 11.sp, color = ForestGreenPrimary, fontWeight = FontWeight.SemiBold)
            Text("Teacher: ${item.teacherName} · Room: ${item.classroom.ifBlank { item.roomOrLink }}", fontSize = 11.sp, color = Color.Gray)
        }
        if (canEdit) {
            IconButton(onClick = { setSectionTimetable(editingClassSlotDelegate, item) }, modifier = Modifier.size(48.dp)) {
                Icon(Icons.Default.Edit, contentDescription = "Edit Class Slot", tint = ForestGreenPrimary)
            }
            IconButton(onClick = { onDeleteClassSlot(item) }, modifier = Modifier.size(48.dp)) {
                Icon(Icons.Default.Delete, contentDescription = "Delete Class Slot", tint = OverdueRed)
            }
        }
    }
}

/**
 * Body of one exam sitting card, the same layout as the class card with the exam date, room and
 * invigilator.
 */
@Composable
private fun ColumnScope.ExamSlotCardContent(
    canEdit: Boolean,
    item: ExamSchedule,
    onDeleteExamSlot: (ExamSchedule) -> Unit,
    editingExamSlotDelegate: MutableState<ExamSchedule?>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text("${item.subject} Exam", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1B1F1D))
            Text("${item.classGrade} · ${item.examDate} · ${item.startTime} - ${item.endTime}", fontSize = 11.sp, color = Color(0xFF854D0E), fontWeight = FontWeight.SemiBold)
            Text("Room: ${item.classroom} · Invigilator: ${item.invigilatorName.ifBlank { "—" }}", fontSize = 11.sp, color = Color.Gray)
        }
        if (canEdit) {
            IconButton(onClick = { setSectionExamSchedule(editingExamSlotDelegate, item) }, modifier = Modifier.size(48.dp)) {
                Icon(Icons.Default.Edit, contentDescription = "Edit Exam Slot", tint = ForestGreenPrimary)
            }
            IconButton(onClick = { onDeleteExamSlot(item) }, modifier = Modifier.size(48.dp)) {
                Icon(Icons.Default.Delete, contentDescription = "Delete Exam Slot", tint = OverdueRed)
            }
        }
    }
}

/**
 * Conflict handling is deferred to the callback, so this function returns before the outcome is
 * known.
 */
private fun addClassSlotConfirmed(
    addTimetableSmart: ((VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String?>,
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
    statusMessage: MutableState<String?>,
    isAddingClass: MutableState<Boolean>,
    conflicts: List<ScheduleConflict>,
) {
    if (conflicts.isEmpty()) {
        setSectionText(statusMessage, "Added ${newTt.subject} for ${newTt.classGrade} with zero conflicts.")
        setIsAddingClass(isAddingClass, false)
    } else {
        onConflictResult(conflicts)
    }
}

/**
 * Same flow as addClassSlotConfirmed, but for exam sittings and the exam adding flag.
 */
private fun addExamSlotConfirmed(
    addExamSmart: ((ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String?>,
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
    statusMessage: MutableState<String?>,
    isAddingExam: MutableState<Boolean>,
    conflicts: List<ScheduleConflict>,
) {
    if (conflicts.isEmpty()) {
        setSectionText(statusMessage, "Scheduled ${newEx.subject} exam for ${newEx.classGrade}.")
        setIsAddingExam(isAddingExam, false)
    } else {
        onConflictResult(conflicts)
    }
}

/**
 * Only the first conflict's message is shown, however many there are. The editing holder is
 * cleared only on success, so a rejected edit stays open for another attempt.
 */
private fun editClassSlotConfirmed(
    updateTimetableSmart: ((VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String?>,
    editingTimetable: MutableState<VClassTimetable?>,
    updated: VClassTimetable,
) {
    updateTimetableSmart(updated) { conflicts: List<ScheduleConflict> ->
        if (conflicts.isEmpty()) {
            setSectionText(statusMessage, "Updated ${updated.subject} (${updated.classGrade}).")
            setSectionTimetable(editingTimetable, null)
        } else {
            setSectionText(statusMessage, "Conflict prevents update: ${conflicts.first().message}")
        }
    }
}

/**
 * Mirrors editClassSlotConfirmed for exams: only success clears editingExam, and on failure just the
 * first conflict message is shown.
 */
private fun editExamSlotConfirmed(
    updateExamSmart: ((ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit),
    statusMessage: MutableState<String?>,
    editingExam: MutableState<ExamSchedule?>,
    updated: ExamSchedule,
) {
    updateExamSmart(updated) { conflicts: List<ScheduleConflict> ->
        if (conflicts.isEmpty()) {
            setSectionText(statusMessage, "Updated exam sitting for ${updated.subject} (${updated.classGrade}).")
            setSectionExamSchedule(editingExam, null)
        } else {
            setSectionText(statusMessage, "Conflict prevents update: ${conflicts.first().message}")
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
    // whitespace only, shows every exam, whereas timetableLazyContent uses the "All Classes" sentinel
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
                        text = "${exam.subject} — ${exam.examDate} ${exam.startTime} - ${exam.endTime}",
                        modifier = Modifier.padding(top = 6.dp)
                    )
                }
            }
        }
    }
}

// Dialog for adding a class timetable slot. The form state lives here and is
// handed to the card content together with the dismiss and confirm callbacks.
@Composable
private fun AddClassTimetableSlotDialog(
    onDismiss: () -> Unit,
    onConfirm: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit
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
    val teacher = remember { mutableStateOf("") }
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
            // The arguments are positional, and seven are MutableState<String>, so swapping two of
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
                teacher,
                onDismiss,
                onConfirm
            )
        }
    }
}

/**
 * Form body of the class slot dialog: the conflicts the last save reported, one field per slot
 * value, and Cancel / Save. Save goes through saveClassTimetableSlot.
 */
@Composable
private fun ColumnScope.AddClassTimetableSlotDialogContent(
    colors: TextFieldColors,
    conflicts: MutableState<List<ScheduleConflict>>,
    gradeLevel: MutableState<String>,
    day: MutableState<String>,
    startTime: MutableState<String>,
    endTime: MutableState<String>,
    subject: MutableState<String>,
    notes: MutableState<String>,
    room: MutableState<String>,
    teacher: MutableState<String>,
    onDismiss: () -> Unit,
    onSave: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit
) {
    Column(
        modifier = Modifier.padding(18.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Add Class Period", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = ForestGreenPrimary)
        ConflictListBox(conflicts.value)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = readClassGrade(gradeLevel), onValueChange = { setClassGrade(gradeLevel, it) }, modifier = Modifier.weight(1f), label = { Text("Class / Section") }, singleLine = true, colors = colors)
            OutlinedTextField(value = readClassDay(day), onValueChange = { setClassDay(day, it) }, modifier = Modifier.weight(1f), label = { Text("Day") }, singleLine = true, colors = colors)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = readClassStartTime(startTime), onValueChange = { setClassStartTime(startTime, it) }, modifier = Modifier.weight(1f), label = { Text("Start Time") }, singleLine = true, colors = colors)
            OutlinedTextField(value = endTime.value, onValueChange = { setClassEndTime(endTime, it) }, modifier = Modifier.weight(1f), label = { Text("End Time") }, singleLine = true, colors = colors)
        }
        OutlinedTextField(value = readClassSubject(subject), onValueChange = { setClassSubject(subject, it) }, modifier = Modifier.fillMaxWidth().testTag("class_slot_subject"), label = { Text("Subject") }, singleLine = true, colors = colors)
        OutlinedTextField(value = readClassTeacher(teacher), onValueChange = { setClassTeacher(teacher, it) }, modifier = Modifier.fillMaxWidth().testTag("class_slot_teacher"), label = { Text("Teacher") }, singleLine = true, colors = colors)
        OutlinedTextField(value = readClassRoom(room), onValueChange = { setClassRoom(room, it) }, modifier = Modifier.fillMaxWidth(), label = { Text("Classroom") }, singleLine = true, colors = colors)
        OutlinedTextField(value = readClassNotes(notes), onValueChange = { setClassNotes(notes, it) }, modifier = Modifier.fillMaxWidth(), label = { Text("Virtual Class Link / Notes") }, singleLine = true, colors = colors)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancel") }
            Button(
                onClick = { saveClassTimetableSlot(onSave, gradeLevel, subject, teacher, day, startTime, endTime, room, notes, conflicts) },
                modifier = Modifier.weight(1.3f).testTag("save_class_slot_button"),
                colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                enabled = readClassSubject(subject).isNotBlank()
            ) { Text("Save Slot") }
        }
    }
}

/** Red box listing each conflict on its own bullet line; nothing is drawn for an empty list. */
@Composable
private fun ConflictListBox(conflicts: List<ScheduleConflict>) {
    if (conflicts.isNotEmpty()) {
        Card(shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE))) {
            Column(modifier = Modifier.padding(10.dp)) {
                conflicts.forEach { conflict ->
                    Text(text = "• ${conflict.message}", color = OverdueRed, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

// Saves the class slot only when the class section is filled in; conflicts reported
// back by onSave are stored in conflictsState.
private fun saveClassTimetableSlot(onSave: (VClassTimetable, (List<ScheduleConflict>) -> Unit) -> Unit, gradeState: MutableState<String>, subjectState: MutableState<String>, teacherState: MutableState<String>, dayState: MutableState<String>, startTimeState: MutableState<String>, endTimeState: MutableState<String>, roomState: MutableState<String>, notesState: MutableState<String>, conflictsState: MutableState<List<ScheduleConflict>>) {
    // A blank grade means there is no class section, so nothing is built and onSave is never
    // called. A grade of only spaces also counts as blank.
    if (readClassGrade(gradeState).isBlank()) {
        return
    }
    // Every field is trimmed, so " Room 4 " is stored as "Room 4". The notes text (a virtual class
    // link or note) fills roomOrLink, and the grade state supplies classGrade.
    val slot = VClassTimetable(subject = readClassSubject(subjectState).trim(), teacherName = readClassTeacher(teacherState).trim(), dayOfWeek = readClassDay(dayState).trim(), startTime = readClassStartTime(startTimeState).trim(), endTime = endTimeState.value.trim(), classGrade = readClassGrade(gradeState).trim(), classroom = readClassRoom(roomState).trim(), roomOrLink = readClassNotes(notesState).trim())
    // onSave decides when, or whether, to invoke this lambda. Each invocation passes its list to
    // setClassConflicts along with conflictsState.
    onSave(slot) { found -> setClassConflicts(conflictsState, found) }
}

/**
 * Each reader returns the state's current text untrimmed. Reading value during composition
 * subscribes the caller to later changes.
 */
private fun readClassSubject(state: MutableState<String>): String { return state.value }

private fun readClassTeacher(state: MutableState<String>): String { return state.value }

private fun readClassDay(state: MutableState<String>): String { return state.value }

private fun readClassStartTime(state: MutableState<String>): String { return state.value }

private fun readClassGrade(state: MutableState<String>): String { return state.value }

private fun readClassRoom(state: MutableState<String>): String { return state.value }

private fun readClassNotes(state: MutableState<String>): String { return state.value }

@Composable
private fun AddExamSlotDialog(onDismiss: () -> Unit, onConfirm: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit) {
    // Fields start with sample values, except subject and invigilator, which start empty. remember
    // keeps typed text across recompositions but not after the dialog leaves composition.
    val gradeState = remember { mutableStateOf("Grade 10A") }
    val subjectState = remember { mutableStateOf("") }
    val dateState = remember { mutableStateOf("Dec 16, 2026") }
    val startTimeState = remember { mutableStateOf("09:00 AM") }
    val endTimeState = remember { mutableStateOf("11:00 AM") }
    val roomState = remember { mutableStateOf("Main Exam Hall A") }
    val invigilatorState = remember { mutableStateOf("") }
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
            examSlotFields(colors, conflictsState, gradeState, dateState, startTimeState, endTimeState, subjectState, invigilatorState, roomState, onDismiss, onConfirm, this)
        }
    }
}

/**
 * Form body of the add-exam dialog; Save goes through submitExamSchedule, which stores any
 * conflicts the caller reports back in conflictsState.
 */
@Composable
private fun examSlotFields(
    colors: TextFieldColors,
    conflictsState: MutableState<List<ScheduleConflict>>,
    gradeState: MutableState<String>,
    dateState: MutableState<String>,
    startTimeState: MutableState<String>,
    endTimeState: MutableState<String>,
    subjectState: MutableState<String>,
    invigilatorState: MutableState<String>,
    roomState: MutableState<String>,
    onDismiss: () -> Unit,
    onSave: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit,
    columnScope: ColumnScope
) = with(columnScope) {
    Column(modifier = Modifier.padding(18.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Schedule Exam Paper", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = ForestGreenPrimary)
        ConflictListBox(readExamConflicts(conflictsState))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = readExamGrade(gradeState), onValueChange = { setExamGrade(gradeState, it) }, modifier = Modifier.weight(1f), label = { Text("Class / Section") }, singleLine = true, colors = colors)
            OutlinedTextField(value = readExamSubject(subjectState), onValueChange = { setExamSubject(subjectState, it) }, modifier = Modifier.weight(1f).testTag("exam_slot_subject"), label = { Text("Subject") }, singleLine = true, colors = colors)
        }
        OutlinedTextField(value = readExamDate(dateState), onValueChange = { setExamDate(dateState, it) }, modifier = Modifier.fillMaxWidth(), label = { Text("Exam Date") }, singleLine = true, colors = colors)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = readExamStartTime(startTimeState), onValueChange = { setExamStartTime(startTimeState, it) }, modifier = Modifier.weight(1f), label = { Text("Start Time") }, singleLine = true, colors = colors)
            OutlinedTextField(value = readExamEndTime(endTimeState), onValueChange = { setExamEndTime(endTimeState, it) }, modifier = Modifier.weight(1f), label = { Text("End Time") }, singleLine = true, colors = colors)
        }
        OutlinedTextField(value = readExamRoom(roomState), onValueChange = { setExamRoom(roomState, it) }, modifier = Modifier.fillMaxWidth(), label = { Text("Exam Room") }, singleLine = true, colors = colors)
        OutlinedTextField(value = readExamInvigilator(invigilatorState), onValueChange = { setExamInvigilator(invigilatorState, it) }, modifier = Modifier.fillMaxWidth(), label = { Text("Invigilator Assigned (Optional)") }, singleLine = true, colors = colors)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancel") }
            Button(
                onClick = { submitExamSchedule(onSave, subjectState, gradeState, dateState, startTimeState, endTimeState, roomState, invigilatorState, conflictsState) },
                modifier = Modifier.weight(1.3f).testTag("save_exam_slot_button"),
                colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                enabled = readExamSubject(subjectState).isNotBlank()
            ) { Text("Assign & Save") }
        }
    }
}

/**
 * Each reader returns the state's current text untrimmed. Reading value during composition
 * subscribes the caller to later changes.
 */
private fun readExamGrade(state: MutableState<String>): String { return state.value }

private fun readExamSubject(state: MutableState<String>): String { return state.value }

private fun readExamDate(state: MutableState<String>): String { return state.value }

private fun readExamStartTime(state: MutableState<String>): String { return state.value }

private fun readExamEndTime(state: MutableState<String>): String { return state.value }

private fun readExamRoom(state: MutableState<String>): String { return state.value }

private fun readExamInvigilator(state: MutableState<String>): String { return state.value }

/**
 * Returns the list currently held in the state.
 */
private fun readExamConflicts(state: MutableState<List<ScheduleConflict>>): List<ScheduleConflict> { return state.value }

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
            color = ForestGreenPrimary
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
                        Text(text = "• ${conflict.message}", color = OverdueRed, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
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
                colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                enabled = roomText.value.isNotBlank()
            ) {
                Text("Assign & Save")
            }
        }
    }
}

// Submits the exam slot only when the subject field is filled in; any conflicts reported
// back by the submit handler are stored in the conflicts state.
private fun submitExamSchedule(
    onSubmit: (ExamSchedule, (List<ScheduleConflict>) -> Unit) -> Unit,
    subjectState: MutableState<String>,
    gradeState: MutableState<String>,
    dateState: MutableState<String>,
    startTimeState: MutableState<String>,
    endTimeState: MutableState<String>,
    roomState: MutableState<String>,
    invigilatorState: MutableState<String>,
    conflictsState: MutableState<List<ScheduleConflict>>
) {
    // The subject is read first and gates everything else; no other field is read and onSubmit is
    // never called when it is empty or whitespace only.
    val subject = getExamSubject(subjectState)
    // The check runs on untrimmed text, so "  " is rejected while " MA101 " passes and is stored
    // as "MA101" below.
    if (subject.isNotBlank()) {
        // Every field is trimmed before it reaches the handler; fields other than the subject may
        // still be empty.
        val exam = ExamSchedule(
            classGrade = getExamGrade(gradeState).trim(),
            subject = subject.trim(),
            examDate = getExamDate(dateState).trim(),
            startTime = getExamStartTime(startTimeState).trim(),
            endTime = getExamEndTime(endTimeState).trim(),
            classroom = getExamRoom(roomState).trim(),
            invigilatorName = getExamInvigilator(invigilatorState).trim()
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
internal fun setSectionText(state: MutableState<String?>, value: String) {
    state.value = value
}

private fun setClassTeacher(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<VClassTimetable?> setters ---
internal fun setSectionTimetable(state: MutableState<VClassTimetable?>, value: VClassTimetable?) {
    state.value = value
}

// --- MutableState<ExamSchedule?> setters ---
internal fun setSectionExamSchedule(state: MutableState<ExamSchedule?>, value: ExamSchedule?) {
    state.value = value
}

// --- MutableState<String> setters ---
private fun setClassGrade(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassDay(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassStartTime(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassEndTime(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassSubject(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassNotes(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setClassRoom(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<List<ScheduleConflict>> setters ---
private fun setClassConflicts(state: MutableState<List<ScheduleConflict>>, value: List<ScheduleConflict>) {
    // Assigning a new list is what notifies readers; changing the contents of a mutable list
    // already held here would not.
    state.value = value
}

// --- MutableState<String> setters ---
private fun setExamGrade(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamSubject(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamDate(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamStartTime(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamEndTime(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamRoom(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setExamInvigilator(state: MutableState<String>, value: String) {
    state.value = value
}

// --- MutableState<List<ScheduleConflict>> setters ---
private fun setExamConflicts(state: MutableState<List<ScheduleConflict>>, value: List<ScheduleConflict>) {
    // The submit callback writes through this setter, so each submission's conflicts overwrite the
    // previous result rather than adding to it.
    state.value = value
}

/**
 * Confirms the sitting form: clears the conflicts the last save showed and hands the start date
 * and the invigilator to onConfirm; the caller reads the other fields from the same holders.
 */
internal fun confirmExamSlot(
    onConfirm: (String, String) -> Unit,
    roomText: MutableState<String>,
    startDateText: MutableState<String>,
    startTimeText: MutableState<String>,
    endDateText: MutableState<String>,
    endTimeText: MutableState<String>,
    notesText: MutableState<String>,
    invigilatorText: MutableState<String>,
    conflicts: MutableState<List<ScheduleConflict>>
) {
    setExamConflicts(conflicts, emptyList())
    onConfirm(startDateText.value.trim(), invigilatorText.value.trim())
}

/**
 * Edits one class period in place (same id); the caller's confirm goes through the add callback,
 * which checks clashes against the other slots.
 */
@Composable
private fun EditTimetableSlotDialog(initial: VClassTimetable, onDismiss: () -> Unit, onConfirm: (VClassTimetable) -> Unit) {
    val gradeLevel = remember(initial) { mutableStateOf(initial.classGrade) }
    val day = remember(initial) { mutableStateOf(initial.dayOfWeek) }
    val startTime = remember(initial) { mutableStateOf(initial.startTime) }
    val endTime = remember(initial) { mutableStateOf(initial.endTime) }
    val subject = remember(initial) { mutableStateOf(initial.subject) }
    val notes = remember(initial) { mutableStateOf(initial.roomOrLink) }
    val room = remember(initial) { mutableStateOf(initial.classroom) }
    val teacher = remember(initial) { mutableStateOf(initial.teacherName) }
    val conflicts = remember { mutableStateOf<List<ScheduleConflict>>(emptyList()) }
    val colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color(0xFF1B1F1D), unfocusedTextColor = Color(0xFF1B1F1D), focusedBorderColor = ForestGreenPrimary)
    Dialog(onDismissRequest = onDismiss) {
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            AddClassTimetableSlotDialogContent(colors, conflicts, gradeLevel, day, startTime, endTime, subject, notes, room, teacher, onDismiss) { edited, _ ->
                onConfirm(edited.copy(id = initial.id))
            }
        }
    }
}

/**
 * Edits one exam sitting in place (same id, class and subject): date, times, room and invigilator.
 */
@Composable
private fun EditExamScheduleDialog(initial: ExamSchedule, onDismiss: () -> Unit, onConfirm: (ExamSchedule) -> Unit) {
    val conflicts = remember { mutableStateOf<List<ScheduleConflict>>(emptyList()) }
    val startDateText = remember(initial) { mutableStateOf(initial.examDate) }
    val startTimeText = remember(initial) { mutableStateOf(initial.startTime) }
    val endDateText = remember(initial) { mutableStateOf(initial.examDate) }
    val endTimeText = remember(initial) { mutableStateOf(initial.endTime) }
    val roomText = remember(initial) { mutableStateOf(initial.classroom) }
    val invigilatorText = remember(initial) { mutableStateOf(initial.invigilatorName) }
    val notesText = remember(initial) { mutableStateOf("${initial.classGrade} · ${initial.subject} · ${initial.term}") }
    val colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color(0xFF1B1F1D), unfocusedTextColor = Color(0xFF1B1F1D), focusedBorderColor = ForestGreenPrimary)
    Dialog(onDismissRequest = onDismiss) {
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            AddExamSlotCardContent(
                colors, conflicts, startDateText, startTimeText, endDateText, endTimeText, roomText, invigilatorText, notesText,
                onConfirm = { date, invigilator ->
                    onConfirm(initial.copy(examDate = date, startTime = startTimeText.value.trim(), endTime = endTimeText.value.trim(), classroom = roomText.value.trim(), invigilatorName = invigilator))
                },
                onCancel = onDismiss
            )
        }
    }
}

/**
 * Each getter returns the exam form field's current text untrimmed.
 */
private fun getExamGrade(state: MutableState<String>): String = state.value

private fun getExamSubject(state: MutableState<String>): String = state.value

private fun getExamDate(state: MutableState<String>): String = state.value

private fun getExamStartTime(state: MutableState<String>): String = state.value

private fun getExamEndTime(state: MutableState<String>): String = state.value

private fun getExamRoom(state: MutableState<String>): String = state.value

private fun getExamInvigilator(state: MutableState<String>): String = state.value
