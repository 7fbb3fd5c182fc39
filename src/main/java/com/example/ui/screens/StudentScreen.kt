/*
 * The student's screen, in six tabs: Classes (the class timetable with "Join Live" for a slot
 * that meets online, and the exam timetable), Tasks (assignments, submitted with a note or a
 * solution link), Materials (study materials opened from their link), Results (approved SBA
 * marks with the report card and transcript), Notices (attendance and the bulletins) and Calendar
 * (the shared calendar, read-only).
 * Every fixed piece of this file's UI is a value of ComposableSingletons$StudentScreenKt, which
 * holds the class name the compiler would give this file's fixed lambdas: every other composable
 * lambda here captures a value, so the compiler makes no second class of that name.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.UserAccount
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassTimetable
import com.example.ui.components.BottomNavBar
import com.example.ui.components.BottomNavItem
import com.example.ui.components.ExamScheduleListCard
import com.example.ui.components.StudentAttendanceSummaryCard
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import com.example.ui.viewmodel.SchoolViewModel

private val singletons = `ComposableSingletons$StudentScreenKt`

/**
 * Hosts the student's tabbed portal and its two dialogs: the tabs only put a timetable slot or an
 * assignment into the shared state holders, and the dialogs composed after the Scaffold act on
 * whatever those holders contain.
 */
@Composable
fun StudentScreen(viewModel: SchoolViewModel, unread: Int, onNotifications: () -> Unit) {
    // With no current user the function returns at once, so neither the tabs nor the dialogs
    // compose until a user is set; the value is read again on each recomposition.
    val student = viewModel.currentUser.collectAsState().value ?: return
    // rememberSaveable keeps the chosen tab across configuration changes, while the two dialog
    // holders below use plain remember and start empty again after recreation.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Shared with the Tasks tab: a non-null assignment opens the submission dialog, and every way
    // out of that dialog sets it back to null.
    val activeAssignmentToSubmit = remember { mutableStateOf<VClassAssignment?>(null) }
    // Shared with the Classes tab in the same way: a non-null slot opens the live-class dialog.
    val liveClass = remember { mutableStateOf<VClassTimetable?>(null) }
    // The position of each item is the tab index that the when below switches on, so reordering
    // this list changes which tab each icon opens.
    val tabs = listOf(
        BottomNavItem("Classes", Icons.Default.DateRange, testTag = "student_tab_classes"),
        BottomNavItem("Tasks", Icons.AutoMirrored.Filled.Assignment, testTag = "student_tab_tasks"),
        BottomNavItem("Materials", Icons.Default.Folder, testTag = "student_tab_materials"),
        BottomNavItem("Results", Icons.Default.School, testTag = "student_tab_results"),
        BottomNavItem("Notices", Icons.Default.Campaign, testTag = "student_tab_notices"),
        BottomNavItem("Calendar", Icons.Default.Event, testTag = "student_tab_calendar")
    )
    // The subtitle joins only the non-blank parts: a grade of "Grade 9" with a blank ID gives just
    // "Grade 9", and two blank parts give an empty subtitle.
    Scaffold(
        modifier = Modifier.testTag("student_screen"),
        topBar = { PortalHeader("Student Portal · ${student.fullName}", listOf(student.gradeOrClass, student.studentIdNumber).filter { it.isNotBlank() }.joinToString(" · "), { viewModel.logout() }, unread, onNotifications) },
        bottomBar = { BottomNavBar(tabs, tab, { tab = it }) }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Indices 0 to 3 and 5 are matched directly, and index 4, Notices, is reached through
            // the else branch.
            when (tab) {
                0 -> StudentClassesTab(viewModel, student, liveClass)
                1 -> StudentTasksTab(viewModel, student, activeAssignmentToSubmit)
                2 -> StudentMaterialsTab(viewModel, student)
                3 -> StudentResultsTab(viewModel, student)
                5 -> ReadOnlyCalendar(viewModel)
                else -> StudentNoticesTab(viewModel, student)
            }
        }
    }

    // Opening the link, tapping the dismiss button and dismissing the dialog all clear liveClass,
    // so the dialog closes after any of these; the context is read here so the confirm button can
    // pass it to openLink.
    liveClass.value?.let { slot ->
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = { liveClass.value = null },
            title = { Text("${slot.subject} · Live Class", fontWeight = FontWeight.Bold) },
            text = { Text("${slot.dayOfWeek} ${slot.startTime} - ${slot.endTime} with ${slot.teacherName}\n${slot.roomOrLink}") },
            confirmButton = {
                Button(
                    onClick = { openLink(context, slot.roomOrLink); liveClass.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                    modifier = Modifier.testTag("open_live_class"),
                    content = singletons.`lambda$_1454016290`
                )
            },
            dismissButton = { TextButton(onClick = { liveClass.value = null }, content = singletons.`lambda$386170398`) }
        )
    }

    // The note is keyed on the assignment id, so it starts empty again if a different assignment
    // replaces the current one while the dialog is showing; closing the dialog discards the note
    // with it.
    activeAssignmentToSubmit.value?.let { assignment ->
        var note by remember(assignment.id) { mutableStateOf("") }
        // Submit stays disabled while the note is blank. On submit, the note is split on runs of
        // whitespace and the first word that isWebLink accepts becomes the link, so a note of
        // three words whose last is a web address sends that word as the link, and a note with no
        // such word sends an empty link.
        AlertDialog(
            onDismissRequest = { activeAssignmentToSubmit.value = null },
            title = { Row(Modifier.testTag("submit_dialog_${assignment.id}"), content = singletons.`lambda$_554742070`) },
            text = {
                Column {
                    Text(assignment.title, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Spacer(Modifier.height(8.dp))
                    // The full note, including any link inside it, is sent as the submission text.
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        label = singletons.`lambda$_426927390`,
                        placeholder = singletons.`lambda$1865728577`,
                        modifier = Modifier.fillMaxWidth().testTag("submission_note")
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        // A web address in the text is also kept as the submission's link.
                        val link = note.split(Regex("\\s+")).firstOrNull { isWebLink(it) }.orEmpty()
                        viewModel.submitAssignment(assignment, note, link)
                        activeAssignmentToSubmit.value = null
                    },
                    enabled = note.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                    modifier = Modifier.testTag("submission_submit"),
                    content = singletons.`lambda$1019643036`
                )
            },
            dismissButton = { TextButton(onClick = { activeAssignmentToSubmit.value = null }, content = singletons.`lambda$386170398`) }
        )
    }
}

/**
 * Lists the student's class slots, then the exam timetable; a slot's Join Live button only stores
 * that slot in liveClass, and StudentScreen's dialog opens the link.
 */
@Composable
private fun StudentClassesTab(viewModel: SchoolViewModel, student: UserAccount, liveClass: MutableState<VClassTimetable?>) {
    val timetable by viewModel.vclassTimetable.collectAsState()
    val exams by viewModel.allExamSchedules.collectAsState()
    // Recomputed only when the timetable or the student changes; archived slots are dropped, the
    // grade is matched ignoring case, so "grade 9" matches "Grade 9", and the slots are sorted by
    // weekOrder.
    val slots = remember(timetable, student) {
        timetable.filter { !it.isArchived && it.classGrade.equals(student.gradeOrClass, true) }.sortedBy { weekOrder(it) }
    }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sectionTitle("My Class Timetable")
        // The empty message is followed by zero slot items, so the list then shows only the title,
        // the message, the exam card and the trailing item.
        if (slots.isEmpty()) item { EmptyText("No classes scheduled for ${student.gradeOrClass} yet.") }
        // Each slot's key comes from its id, so ids must be unique within this list because
        // LazyColumn rejects duplicate keys.
        items(slots.size, key = TimetableKeyLookup({ (it as VClassTimetable).id }, slots), contentType = TimetableContentTypeLookup(TimetableNullDefault, slots)) { i ->
            val slot = slots[i]
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(slot.subject, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        Text("${slot.dayOfWeek} · ${slot.startTime} - ${slot.endTime}", fontSize = 12.sp, color = Color.Gray)
                        Text("${slot.teacherName} · ${slot.classroom}", fontSize = 12.sp, color = Color.Gray)
                    }
                    // A slot whose roomOrLink is not accepted by isWebLink, such as a plain room
                    // name, gets no Join Live button.
                    if (isWebLink(slot.roomOrLink)) {
                        Button(
                            onClick = { liveClass.value = slot },
                            colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                            modifier = Modifier.testTag("join_live_${slot.id}"),
                            content = singletons.`lambda$_1743509748`
                        )
                    }
                }
            }
        }
        // Archived exams are removed here, and the grade filtering is left to ExamScheduleListCard
        // through gradeFilter.
        item { ExamScheduleListCard(examSchedules = exams.filter { !it.isArchived }, gradeFilter = student.gradeOrClass) }
        // The same fixed trailing item closes the list, after the exam card.
        item(content = singletons.`lambda$_18741003`)
    }
}

/**
 * Uses the same archive and case-insensitive grade filter as the Classes tab but keeps the
 * assignments in their source order; each card gets the shared holder so it can open the
 * submission dialog.
 */
@Composable
private fun StudentTasksTab(viewModel: SchoolViewModel, student: UserAccount, activeAssignmentToSubmit: MutableState<VClassAssignment?>) {
    val all by viewModel.vclassAssignments.collectAsState()
    val assignments = remember(all, student) { all.filter { !it.isArchived && it.classGrade.equals(student.gradeOrClass, true) } }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sectionTitle("Assignments")
        if (assignments.isEmpty()) item { EmptyText("No assignments for ${student.gradeOrClass} yet.") }
        // Keyed by assignment id, so assignment ids must be unique within this list.
        items(assignments.size, key = { assignments[it].id }) { i ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                AssignmentCardContent(assignments[i], activeAssignmentToSubmit)
            }
        }
        item(content = singletons.`lambda$2009380645`)
    }
}

/**
 * Shows each non-archived material for the student's grade, with an open button that follows the
 * material's link through OpenMaterialLinkAction.
 */
@Composable
private fun StudentMaterialsTab(viewModel: SchoolViewModel, student: UserAccount) {
    val context = LocalContext.current
    val all by viewModel.vclassMaterials.collectAsState()
    // Grade matching ignores case, as in the other tabs, and the list is recomputed only when the
    // materials or the student change.
    val materials = remember(all, student) { all.filter { !it.isArchived && it.classGrade.equals(student.gradeOrClass, true) } }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sectionTitle("Study Materials")
        if (materials.isEmpty()) item { EmptyText("No study materials for ${student.gradeOrClass} yet.") }
        items(materials.size, key = { materials[it].id }) { i ->
            val material = materials[i]
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(14.dp)) {
                    Text(material.title, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Text("${material.subject} · ${material.fileType} · ${material.uploadedAt}", fontSize = 12.sp, color = Color.Gray)
                    // The description line is left out when the description is blank, so such
                    // cards show only the title, the details line and the button.
                    if (material.description.isNotBlank()) Text(material.description, fontSize = 13.sp, color = Color.DarkGray)
                    // Remembering the action per material keeps the same click handler across
                    // recompositions until that material changes.
                    TextButton(
                        onClick = remember(material) { OpenMaterialLinkAction(context, material) },
                        modifier = Modifier.align(Alignment.End).testTag("open_material_${material.id}"),
                        content = singletons.`lambda$_432579716`
                    )
                }
            }
        }
        item(content = singletons.`lambda$_1872680444`)
    }
}

/**
 * Shows the report card buttons, any message they report, then the student's approved results as
 * chosen by approvedResultsOf.
 */
@Composable
private fun StudentResultsTab(viewModel: SchoolViewModel, student: UserAccount) {
    val allResults by viewModel.allResults.collectAsState()
    // The results are recomputed only when the result list or the student changes.
    val results = remember(allResults, student) { approvedResultsOf(allResults, student) }
    // Set only through the ReportCardButtons callback; nothing in this tab clears it, so a message
    // stays until a new one replaces it.
    var message by remember { mutableStateOf<String?>(null) }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sectionTitle("Approved SBA Results")
        item { ReportCardButtons(viewModel, student, singletons.`lambda$1592273905`, singletons.`lambda$1462005363`) { message = it } }
        // The message item exists only while the message is non-null, and it sits between the
        // buttons and the results.
        message?.let { text -> item { Text(text, color = OverdueRed, fontSize = 12.sp) } }
        if (results.isEmpty()) item(content = singletons.`lambda$_933023106`)
        // Keyed by result id, so result ids must be unique within this list.
        items(results.size, key = { results[it].id }) { SbaResultCard(results[it]) }
        item(content = singletons.`lambda$1063869786`)
    }
}

/**
 * Shows the student's attendance summary, built from the non-archived records, then the bulletins
 * that bulletinsFor selects for the "STUDENT" audience.
 */
@Composable
private fun StudentNoticesTab(viewModel: SchoolViewModel, student: UserAccount) {
    val attendance by viewModel.allAttendance.collectAsState()
    val announcements by viewModel.announcements.collectAsState()
    // Keyed only on the announcements, since the audience string passed here is fixed.
    val bulletins = remember(announcements) { bulletinsFor(announcements, "STUDENT") }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sectionTitle("Attendance")
        // Only archived records are removed here; picking this student's records is left to
        // StudentAttendanceSummaryCard.
        item { StudentAttendanceSummaryCard(student, attendance.filter { !it.isArchived }) }
        sectionTitle("School Bulletins")
        if (bulletins.isEmpty()) item(content = singletons.`lambda$_1669733443`)
        // Keyed by bulletin id, so bulletin ids must be unique within this list.
        items(bulletins.size, key = { bulletins[it].id }) { BulletinCard(bulletins[it]) }
        item(content = singletons.`lambda$1628231650`)
    }
}

/**
 * Grey, small text used by the Classes, Tasks and Materials tabs when their list is empty.
 */
@Composable
private fun EmptyText(text: String) {
    Text(text, color = Color.Gray, fontSize = 13.sp)
}
