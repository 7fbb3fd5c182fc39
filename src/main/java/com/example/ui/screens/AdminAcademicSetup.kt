/*
 * The admin's academic setup hub: academic years (with clone-year), terms, subjects, class-subject
 * assignments and grading bands as AcademicConfigCard rows with their edit dialogs, school
 * classes, and student progression. A delete is staged as (table, id, label), checked for what
 * still refers to the record, and then archived or deleted by the repository.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.GradingScaleBand
import com.example.data.model.ProgressionDecision
import com.example.data.model.SchoolClass
import com.example.data.model.SchoolSubject
import com.example.data.model.SubjectCategory
import com.example.data.model.TermStatus
import com.example.data.model.UserRole
import com.example.ui.components.AcademicSetupHubBandItem
import com.example.ui.components.AcademicSetupHubTermItem
import com.example.ui.components.AcademicSetupHubYearItem
import com.example.ui.components.AcademicTermDialogYearNameAction
import com.example.ui.components.ClassSubjectItemContent
import com.example.ui.components.DecisionChipItems
import com.example.ui.components.SourceChipContentType
import com.example.ui.components.SourceChipItems
import com.example.ui.components.SourceChipNoKey
import com.example.ui.components.SubjectItemContent
import com.example.ui.components.TargetChipContentType
import com.example.ui.components.TargetChipItems
import com.example.ui.components.TargetChipNoKey
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.viewmodel.SchoolViewModel

@Composable
internal fun AcademicSetupHub(viewModel: SchoolViewModel, adminName: String, modifier: Modifier) {
    val years by viewModel.allAcademicYears.collectAsState()
    val terms by viewModel.allAcademicTerms.collectAsState()
    val subjects by viewModel.allSchoolSubjects.collectAsState()
    val classSubjects by viewModel.allClassSubjects.collectAsState()
    val bands by viewModel.allGradingScaleBands.collectAsState()
    val classes by viewModel.allClasses.collectAsState()
    val activeYear by viewModel.activeAcademicYearName.collectAsState()

    val banner = remember { mutableStateOf<String?>(null) }
    val pendingDelete = remember { mutableStateOf<Triple<String, String, String>?>(null) }
    val editingYear = remember { mutableStateOf<AcademicYear?>(null) }
    val editingTerm = remember { mutableStateOf<AcademicTerm?>(null) }
    val editingSubject = remember { mutableStateOf<SchoolSubject?>(null) }
    val editingClassSub = remember { mutableStateOf<ClassSubjectAssignment?>(null) }
    val editingBand = remember { mutableStateOf<GradingScaleBand?>(null) }
    val editingClass = remember { mutableStateOf<SchoolClass?>(null) }
    var cloning by remember { mutableStateOf(false) }
    val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit =
        remember(viewModel) { { type, id, restore, onResult -> viewModel.archiveOrDeleteEntity(type, id, restore, onResult) } }
    val onSaveYear: (AcademicYear, Boolean) -> Unit = remember(viewModel) { { year, current -> viewModel.saveAcademicYear(year, current) } }
    val onSaveTerm: (AcademicTerm, Boolean) -> Unit = remember(viewModel) { { term, active -> viewModel.saveAcademicTerm(term, active) } }

    Box(modifier = modifier) {
        LazyColumn(modifier = Modifier.fillMaxSize().testTag("admin_academic_list"), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            banner.value?.let { text -> item { AdminBanner(text) { banner.value = null } } }
            hubHeader("Academic Years", "Add Year", "add_year") { editingYear.value = AcademicYear(name = "") }
            item { TextButton(onClick = { cloning = true }, enabled = years.isNotEmpty()) { Text("Clone a Year's Structure") } }
            items(years.size, key = { "year_" + years[it].id }) { i ->
                AcademicSetupHubYearItem(years, onSaveYear, onArchiveOrDelete, banner, editingYear, pendingDelete)(this, i)
            }
            hubHeader("Terms", "Add Term", "add_term") { editingTerm.value = AcademicTerm(name = "", academicYearName = activeYear, status = TermStatus.UPCOMING) }
            items(terms.size, key = { "term_" + terms[it].id }) { i ->
                AcademicSetupHubTermItem(terms, onSaveTerm, onArchiveOrDelete, banner, editingTerm, pendingDelete)(this, i)
            }
            hubHeader("Subjects", "Add Subject", "add_subject") { editingSubject.value = SchoolSubject(code = "", name = "") }
            items(subjects.size, key = { "subject_" + subjects[it].id }) { i ->
                SubjectItemContent(subjects, onArchiveOrDelete, editingSubject, banner, pendingDelete)(this, i)
            }
            hubHeader("Class Subjects", "Assign Subject", "add_class_subject") {
                editingClassSub.value = ClassSubjectAssignment(className = "", subjectName = "", academicYearName = activeYear)
            }
            items(classSubjects.size, key = { "class_sub_" + classSubjects[it].id }) { i ->
                ClassSubjectItemContent(classSubjects, onArchiveOrDelete, editingClassSub, banner, pendingDelete)(this, i)
            }
            hubHeader("Grading Scale", "Add Band", "add_band") { editingBand.value = GradingScaleBand(gradeLetter = "", minPercent = 0.0, maxPercent = 0.0, gradePoint = 0.0) }
            items(bands.size, key = { "band_" + bands[it].id }) { i ->
                AcademicSetupHubBandItem(bands, onArchiveOrDelete, editingBand, banner, pendingDelete)(this, i)
            }
            hubHeader("School Classes", "Add Class", "add_class") { editingClass.value = SchoolClass(className = "", academicYear = activeYear) }
            items(classes, key = { "class_" + it.id }) { schoolClass ->
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(schoolClass.className, fontWeight = FontWeight.Bold)
                            Text(
                                "${schoolClass.section} · ${schoolClass.academicYear} · ${schoolClass.homeroomTeacher.ifBlank { "No homeroom teacher" }} · ${schoolClass.capacity} seats",
                                fontSize = 12.sp, color = Color.DarkGray
                            )
                        }
                        IconButton(onClick = { editingClass.value = schoolClass }) { Icon(Icons.Default.Edit, "Edit ${schoolClass.className}", tint = forestGreenPrimary) }
                        IconButton(onClick = {
                            viewModel.deleteSchoolClass(schoolClass)
                            banner.value = "Class ${schoolClass.className} deleted."
                        }) { Icon(Icons.Default.Delete, "Delete ${schoolClass.className}", tint = overdueRed) }
                    }
                }
            }
            item { StudentProgressionPanel(viewModel, adminName, classes.map { it.className }, banner) }
        }

        pendingDelete.value?.let { (type, id, label) ->
            var summary by remember(id) { mutableStateOf("") }
            LaunchedEffect(id) { viewModel.checkEntityDependencies(type, id) { summary = it.blockingSummary } }
            AdminConfirmDialog(
                title = "Delete $label?",
                message = summary.ifBlank { "Checking what refers to $label…" },
                onDismiss = { pendingDelete.value = null },
                onConfirm = {
                    viewModel.archiveOrDeleteEntity(type, id) { banner.value = it.message }
                    pendingDelete.value = null
                }
            )
        }
        editingYear.value?.let { year -> YearDialog(year, onDismiss = { editingYear.value = null }) { saved, current ->
            viewModel.saveAcademicYear(saved, current)
            banner.value = "Academic year ${saved.name} saved."
            editingYear.value = null
        } }
        if (cloning) CloneYearDialog(years, onDismiss = { cloning = false }) { source, target ->
            viewModel.cloneYearStructure(source, target) { count -> banner.value = "Cloned $count records from $source into ${target.name}." }
            cloning = false
        }
        editingTerm.value?.let { term -> TermDialog(term, years, onDismiss = { editingTerm.value = null }) { saved ->
            viewModel.saveAcademicTerm(saved, saved.status == TermStatus.ACTIVE)
            banner.value = "Term ${saved.name} saved."
            editingTerm.value = null
        } }
        editingSubject.value?.let { subject -> SubjectDialog(subject, onDismiss = { editingSubject.value = null }) { saved ->
            viewModel.saveSchoolSubject(saved)
            banner.value = "Subject ${saved.name} saved."
            editingSubject.value = null
        } }
        editingClassSub.value?.let { assignment ->
            ClassSubjectDialog(assignment, classes.map { it.className }, subjects.filter { !it.isArchived }, onDismiss = { editingClassSub.value = null }) { saved ->
                viewModel.saveClassSubjectAssignmentChecked(saved) { outcome ->
                    banner.value = (listOf(outcome.message) + outcome.warnings).joinToString(" ")
                }
                editingClassSub.value = null
            }
        }
        editingBand.value?.let { band -> BandDialog(band, onDismiss = { editingBand.value = null }) { saved ->
            viewModel.saveGradingScaleBand(saved)
            banner.value = "Grade ${saved.gradeLetter} saved."
            editingBand.value = null
        } }
        editingClass.value?.let { schoolClass -> ClassDialog(schoolClass, onDismiss = { editingClass.value = null }) { saved ->
            if (classes.any { it.id == saved.id }) {
                viewModel.updateSchoolClass(saved) { banner.value = "Class ${it.className} updated." }
            } else {
                viewModel.createSchoolClass(saved.className, saved.section, saved.academicYear, saved.homeroomTeacher, saved.capacity) {
                    banner.value = "Class ${it.className} created."
                }
            }
            editingClass.value = null
        } }
    }
}

private fun LazyListScope.hubHeader(title: String, addText: String, tag: String, onAdd: () -> Unit) {
    item(key = "header_$tag") {
        Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = forestGreenPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = onAdd, modifier = Modifier.testTag(tag)) { Text(addText, fontWeight = FontWeight.Bold) }
        }
    }
}

@Composable
private fun YearDialog(year: AcademicYear, onDismiss: () -> Unit, onSave: (AcademicYear, Boolean) -> Unit) {
    val name = remember { mutableStateOf(year.name) }
    val start = remember { mutableStateOf(year.startDate) }
    val end = remember { mutableStateOf(year.endDate) }
    var current by remember { mutableStateOf(year.isCurrent) }
    AdminFormDialog(
        title = if (year.name.isBlank()) "New Academic Year" else "Edit ${year.name}", confirmText = "Save Year",
        confirmEnabled = name.value.isNotBlank(), onDismiss = onDismiss,
        onConfirm = { onSave(year.copy(name = name.value.trim(), startDate = start.value.trim(), endDate = end.value.trim(), isCurrent = current, updatedAtEpochMs = System.currentTimeMillis()), current) }
    ) {
        AdminField("Year Name (e.g. 2026-2027)", name, tag = "year_name_input")
        AdminField("Start Date", start)
        AdminField("End Date", end)
        LabeledSwitch("Current academic year", current) { current = it }
    }
}

@Composable
private fun CloneYearDialog(years: List<AcademicYear>, onDismiss: () -> Unit, onClone: (String, AcademicYear) -> Unit) {
    var source by remember { mutableStateOf(years.firstOrNull { it.isCurrent }?.name ?: years.firstOrNull()?.name.orEmpty()) }
    val name = remember { mutableStateOf("") }
    val start = remember { mutableStateOf("") }
    val end = remember { mutableStateOf("") }
    AdminFormDialog(
        title = "Clone Year Structure", confirmText = "Clone", confirmEnabled = source.isNotBlank() && name.value.isNotBlank(),
        onDismiss = onDismiss, onConfirm = { onClone(source, AcademicYear(name = name.value.trim(), startDate = start.value.trim(), endDate = end.value.trim())) }
    ) {
        Text("Copy terms and class subjects from:", fontSize = 12.sp)
        ChoiceRow(years.map { it.name }, source) { source = it }
        AdminField("New Year Name", name)
        AdminField("Start Date", start)
        AdminField("End Date", end)
    }
}

@Composable
private fun TermDialog(term: AcademicTerm, years: List<AcademicYear>, onDismiss: () -> Unit, onSave: (AcademicTerm) -> Unit) {
    val name = remember { mutableStateOf(term.name) }
    val yearName = remember { mutableStateOf(term.academicYearName) }
    val start = remember { mutableStateOf(term.startDate) }
    val end = remember { mutableStateOf(term.endDate) }
    var status by remember { mutableStateOf(term.status) }
    AdminFormDialog(
        title = if (term.name.isBlank()) "New Term" else "Edit ${term.name}", confirmText = "Save Term",
        confirmEnabled = name.value.isNotBlank() && yearName.value.isNotBlank(), onDismiss = onDismiss,
        onConfirm = {
            val year = years.firstOrNull { it.name == yearName.value }
            onSave(
                term.copy(
                    name = name.value.trim(), academicYearName = yearName.value, academicYearId = year?.id ?: term.academicYearId,
                    startDate = start.value.trim(), endDate = end.value.trim(), status = status, updatedAtEpochMs = System.currentTimeMillis()
                )
            )
        }
    ) {
        AdminField("Term Name (e.g. Term 1, 2026)", name, tag = "term_name_input")
        Text("Academic year: ${yearName.value}", fontSize = 12.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(years, key = { it.id }) { yr ->
                FilterChip(selected = yearName.value == yr.name, onClick = AcademicTermDialogYearNameAction(yr, yearName), label = { Text(yr.name) })
            }
        }
        AdminField("Start Date", start)
        AdminField("End Date", end)
        ChoiceRow(TermStatus.entries.map { it.name }, status.name, tagPrefix = "term_status_") { status = TermStatus.valueOf(it) }
    }
}

@Composable
private fun SubjectDialog(subject: SchoolSubject, onDismiss: () -> Unit, onSave: (SchoolSubject) -> Unit) {
    val code = remember { mutableStateOf(subject.code) }
    val name = remember { mutableStateOf(subject.name) }
    val department = remember { mutableStateOf(subject.department) }
    val passMark = remember { mutableStateOf(subject.defaultPassMark.toString()) }
    var category by remember { mutableStateOf(subject.category) }
    AdminFormDialog(
        title = if (subject.name.isBlank()) "New Subject" else "Edit ${subject.name}", confirmText = "Save Subject",
        confirmEnabled = code.value.isNotBlank() && name.value.isNotBlank(), onDismiss = onDismiss,
        onConfirm = {
            onSave(
                subject.copy(
                    code = code.value.trim(), name = name.value.trim(), department = department.value.trim(), category = category,
                    defaultPassMark = passMark.value.toDoubleOrNull() ?: subject.defaultPassMark, updatedAtEpochMs = System.currentTimeMillis()
                )
            )
        }
    ) {
        AdminField("Subject Code", code, tag = "subject_code_input")
        AdminField("Subject Name", name, tag = "subject_name_input")
        AdminField("Department", department)
        AdminField("Pass Mark (%)", passMark, keyboard = KeyboardType.Decimal)
        ChoiceRow(SubjectCategory.entries.map { it.name }, category.name) { category = SubjectCategory.valueOf(it) }
    }
}

@Composable
private fun ClassSubjectDialog(
    assignment: ClassSubjectAssignment,
    classNames: List<String>,
    subjects: List<SchoolSubject>,
    onDismiss: () -> Unit,
    onSave: (ClassSubjectAssignment) -> Unit,
) {
    val className = remember { mutableStateOf(assignment.className) }
    var subjectId by remember { mutableStateOf(assignment.subjectId) }
    val teacher = remember { mutableStateOf(assignment.teacherName) }
    val periods = remember { mutableStateOf(assignment.periodsPerWeek.toString()) }
    val yearName = remember { mutableStateOf(assignment.academicYearName) }
    val subject = subjects.firstOrNull { it.id == subjectId }
    AdminFormDialog(
        title = if (assignment.className.isBlank()) "Assign Subject to Class" else "Edit ${assignment.className} ${assignment.subjectName}",
        confirmText = "Save Assignment", confirmEnabled = className.value.isNotBlank() && (subject != null || assignment.subjectName.isNotBlank()),
        onDismiss = onDismiss,
        onConfirm = {
            onSave(
                assignment.copy(
                    className = className.value.trim(), subjectId = subject?.id ?: assignment.subjectId,
                    subjectName = subject?.name ?: assignment.subjectName, subjectCode = subject?.code ?: assignment.subjectCode,
                    teacherName = teacher.value.trim(), periodsPerWeek = periods.value.toIntOrNull() ?: assignment.periodsPerWeek,
                    academicYearName = yearName.value.trim(), updatedAtEpochMs = System.currentTimeMillis()
                )
            )
        }
    ) {
        AdminField("Class", className, tag = "class_subject_class_input")
        ChoiceRow(classNames, className.value) { className.value = it }
        Text("Subject", fontSize = 12.sp)
        ChoiceRow(subjects.map { it.name }, subject?.name ?: assignment.subjectName, tagPrefix = "class_subject_pick_") { picked ->
            subjectId = subjects.first { it.name == picked }.id
        }
        AdminField("Teacher", teacher)
        AdminField("Periods per Week", periods, keyboard = KeyboardType.Number)
        AdminField("Academic Year", yearName)
    }
}

@Composable
private fun BandDialog(band: GradingScaleBand, onDismiss: () -> Unit, onSave: (GradingScaleBand) -> Unit) {
    val letter = remember { mutableStateOf(band.gradeLetter) }
    val min = remember { mutableStateOf(band.minPercent.toString()) }
    val max = remember { mutableStateOf(band.maxPercent.toString()) }
    val point = remember { mutableStateOf(band.gradePoint.toString()) }
    val remark = remember { mutableStateOf(band.remark) }
    AdminFormDialog(
        title = if (band.gradeLetter.isBlank()) "New Grading Band" else "Edit Grade ${band.gradeLetter}", confirmText = "Save Band",
        confirmEnabled = letter.value.isNotBlank(), onDismiss = onDismiss,
        onConfirm = {
            onSave(
                band.copy(
                    gradeLetter = letter.value.trim(), minPercent = min.value.toDoubleOrNull() ?: band.minPercent,
                    maxPercent = max.value.toDoubleOrNull() ?: band.maxPercent, gradePoint = point.value.toDoubleOrNull() ?: band.gradePoint,
                    remark = remark.value.trim(), updatedAtEpochMs = System.currentTimeMillis()
                )
            )
        }
    ) {
        AdminField("Grade Letter", letter)
        AdminField("Minimum %", min, keyboard = KeyboardType.Decimal)
        AdminField("Maximum %", max, keyboard = KeyboardType.Decimal)
        AdminField("Grade Point", point, keyboard = KeyboardType.Decimal)
        AdminField("Remark", remark)
    }
}

@Composable
private fun ClassDialog(schoolClass: SchoolClass, onDismiss: () -> Unit, onSave: (SchoolClass) -> Unit) {
    val name = remember { mutableStateOf(schoolClass.className) }
    val section = remember { mutableStateOf(schoolClass.section) }
    val year = remember { mutableStateOf(schoolClass.academicYear) }
    val teacher = remember { mutableStateOf(schoolClass.homeroomTeacher) }
    val capacity = remember { mutableStateOf(schoolClass.capacity.toString()) }
    AdminFormDialog(
        title = if (schoolClass.className.isBlank()) "New Class" else "Edit ${schoolClass.className}", confirmText = "Save Class",
        confirmEnabled = name.value.isNotBlank(), onDismiss = onDismiss,
        onConfirm = {
            onSave(
                schoolClass.copy(
                    className = name.value.trim(), section = section.value.trim(), academicYear = year.value.trim(),
                    homeroomTeacher = teacher.value.trim(), capacity = capacity.value.toIntOrNull() ?: schoolClass.capacity
                )
            )
        }
    ) {
        AdminField("Class Name", name, tag = "class_name_input")
        AdminField("Section", section)
        AdminField("Academic Year", year)
        AdminField("Homeroom Teacher", teacher)
        AdminField("Capacity", capacity, keyboard = KeyboardType.Number)
    }
}

/**
 * Promote, repeat or graduate the chosen students of a source class: decision, source and target
 * chips, an optional typed target, the class roll with checkboxes, and the latest decisions.
 */
@Composable
private fun StudentProgressionPanel(viewModel: SchoolViewModel, adminName: String, classNames: List<String>, banner: MutableState<String?>) {
    val students by viewModel.allStudents.collectAsState()
    val progressions by viewModel.allStudentProgressions.collectAsState()
    val activeYear by viewModel.activeAcademicYearName.collectAsState()
    val activeTerm by viewModel.activeAcademicTermName.collectAsState()
    val sourceClass = remember { mutableStateOf("") }
    val targetClass = remember { mutableStateOf("") }
    val customTargetClass = remember { mutableStateOf("") }
    val decisionType = remember { mutableStateOf(ProgressionDecision.PROMOTED) }
    val note = remember { mutableStateOf("") }
    val selected = remember { mutableStateListOf<String>() }
    val allClassNames = (classNames + students.map { it.gradeOrClass }).filter { it.isNotBlank() }.distinct().sorted()
    val roll = students.filter { !it.isArchived && it.role == UserRole.STUDENT && it.gradeOrClass.equals(sourceClass.value, ignoreCase = true) }
    val decisions: List<Any?> = ProgressionDecision.entries
    val target = customTargetClass.value.trim().ifBlank { targetClass.value }

    AdminSection("Student Progression") {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(decisions.size) { i -> DecisionChipItems(decisions, targetClass, sourceClass, allClassNames, decisionType, customTargetClass)(this, i) }
        }
        Text("From class", fontSize = 12.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(allClassNames.size, contentType = SourceChipContentType(SourceChipNoKey, allClassNames)) { i -> SourceChipItems(allClassNames, sourceClass)(this, i) }
        }
        Text("To class", fontSize = 12.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(allClassNames.size, contentType = TargetChipContentType(TargetChipNoKey, allClassNames)) { i ->
                TargetChipItems(allClassNames, targetClass, customTargetClass)(this, i)
            }
        }
        AdminField("Or type a target class", customTargetClass)
        AdminField("Reason or note", note)
        roll.forEach { student ->
            val key = student.studentIdNumber.ifBlank { student.id }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = key in selected,
                    onCheckedChange = { if (it) selected.add(key) else selected.remove(key) },
                    modifier = Modifier.testTag("progression_pick_$key")
                )
                Text("${student.fullName} (${student.gradeOrClass})", fontSize = 13.sp)
            }
        }
        if (sourceClass.value.isNotBlank() && roll.isEmpty()) Text("No students in ${sourceClass.value}.", fontSize = 12.sp, color = Color.Gray)
        Button(
            onClick = {
                val ids = roll.map { it.studentIdNumber.ifBlank { it.id } }.filter { it in selected }
                viewModel.promoteOrRepeatStudents(ids, decisionType.value, target, activeYear, activeTerm, note.value, adminName) { count ->
                    banner.value = "${decisionType.value.name.lowercase().replaceFirstChar { it.uppercase() }}: $count student(s) moved to ${target.ifBlank { "their class" }}."
                }
                selected.clear()
            },
            enabled = roll.any { (it.studentIdNumber.ifBlank { it.id }) in selected },
            colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
            modifier = Modifier.testTag("progression_apply_button")
        ) { Text("Apply Decision to ${target.ifBlank { "…" }}") }
        progressions.take(5).forEach { record ->
            Text("${record.studentName}: ${record.fromClass} → ${record.toClass} (${record.decisionType.name}, ${record.academicTerm})", fontSize = 11.sp, color = Color.DarkGray)
        }
    }
}

/** One chip per option; the chosen one is selected. */
@Composable
internal fun ChoiceRow(options: List<String>, chosen: String, tagPrefix: String = "", onChoose: (String) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(options) { option ->
            FilterChip(
                selected = option == chosen, onClick = { onChoose(option) }, label = { Text(option) },
                modifier = if (tagPrefix.isEmpty()) Modifier else Modifier.testTag(tagPrefix + option)
            )
        }
    }
}

@Composable
internal fun LabeledSwitch(label: String, checked: Boolean, tag: String = "", onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, modifier = if (tag.isEmpty()) Modifier else Modifier.testTag(tag))
    }
}
