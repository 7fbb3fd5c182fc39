/*
 * Shows a full-width dialog where a teacher picks a class, subject and term, then types or imports
 * per-student scores for each configured SBA weight column and submits them as a batch of
 * ExamResult records. The selections form a chain: each list of options is a remember key for its
 * own selected value, so a rebuilt list resets the choice, and the class choice feeds the subject
 * list and the student roster. A LaunchedEffect refills two shared state maps from matching
 * existing results whenever the selection changes: scoreInputs, keyed "studentKey::columnId", and
 * remarkInputs, keyed by studentKey. Import writes into the same maps, and the grid reads and
 * edits them. On Submit, buildBatch checks those maps against column bounds and turns rows that
 * were filled in and are not approved into results marked pending approval.
 */
package com.example.ui.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.export.SbaExcelHelper
import com.example.data.export.SbaImportedRow
import com.example.data.model.AcademicTerm
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.ExamResult
import com.example.data.model.GradingScaleBand
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaScoreCodec
import com.example.data.model.SbaSettings
import com.example.data.model.SbaWeightColumn
import com.example.data.model.SchoolSubject
import com.example.data.model.UserAccount
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import kotlin.text.Charsets

/**
 * onSubmitBatch receives only a batch with no bound errors and at least one result. The dialog
 * never closes itself after submitting; only onDismiss, called from Cancel or an outside dismiss
 * request, is wired to closing.
 */
@Composable
fun SbaTabularEntryDialog(
    students: List<UserAccount>,
    existingResults: List<ExamResult> = emptyList(),
    classAssignments: List<ClassSubjectAssignment> = emptyList(),
    subjects: List<SchoolSubject> = emptyList(),
    terms: List<AcademicTerm> = emptyList(),
    gradingBands: List<GradingScaleBand> = emptyList(),
    settings: SbaSettings = SbaSettings(),
    canEdit: Boolean = true,
    classOptions: List<String> = emptyList(),
    initialClass: String = "",
    initialSubject: String = "",
    initialTerm: String = "Term 1, 2026",
    teacherName: String = "",
    onDismiss: () -> Unit,
    onSubmitBatch: (List<ExamResult>) -> Unit
) {
    // True only when the caller may edit and the settings turn SBA entry off. It disables every
    // score and remark field, Import and Submit, while both exports stay available.
    val entryLocked = canEdit && !settings.isSbaEntryEnabled
    val context = LocalContext.current
    // Falls back to the default column set when settings define no columns, so an empty column
    // list from settings never reaches the grid, the import parser or buildBatch.
    val columns = remember(settings) {
        settings.columns.ifEmpty { SbaSettings.defaultColumns() }
    }

    // Archived assignments are dropped here once, and every list built later from
    // activeAssignments inherits that filter.
    val activeAssignments = remember(classAssignments) {
        classAssignments.filterNot { it.isArchived }
    }

    // Editors see the configured class options plus the classes of active assignments, and
    // initialClass is added only when both of those sources are empty. Others see assignment
    // classes, the classes of non-archived students and initialClass. Blank names are removed,
    // duplicates are removed by exact text and the rest is sorted, so names differing only in case
    // both remain.
    val classNames = remember(activeAssignments, classOptions, students, initialClass, canEdit) {
        if (canEdit) {
            (classOptions + activeAssignments.map { it.className } + listOfNotNull(initialClass.takeIf { it.isNotBlank() && classOptions.isEmpty() && activeAssignments.isEmpty() }))
                .filter { it.isNotBlank() }
                .distinct()
                .sorted()
        } else {
            (activeAssignments.map { it.className } + students.filterNot { it.isArchived }.map { it.gradeOrClass } + listOfNotNull(initialClass.takeIf { it.isNotBlank() }))
                .filter { it.isNotBlank() }
                .distinct()
                .sorted()
        }
    }
    // Keyed on classNames, so a rebuilt class list resets the choice. initialClass is used if it
    // matches any name ignoring case, keeping initialClass's own casing; otherwise the first
    // sorted name is used, or "" when there are none. An empty selection leaves studentsForClass
    // empty.
    var selectedClass by remember(classNames) {
        mutableStateOf(initialClass.takeIf { it.isNotBlank() && classNames.any { name -> name.equals(it, ignoreCase = true) } } ?: classNames.firstOrNull().orEmpty())
    }
    // Subjects come first from active assignments for the selected class, or from all active
    // assignments when no class is selected. Blank and duplicate names are removed.
    val subjectNames = remember(activeAssignments, selectedClass, subjects, initialSubject, canEdit) {
        val assigned = activeAssignments
            .filter { selectedClass.isBlank() || it.className.equals(selectedClass, ignoreCase = true) }
            .map { it.subjectName }
            .filter { it.isNotBlank() }
            .distinct()
        // When the class has no assigned subjects, an editor with any assignments gets every
        // assigned subject. Otherwise the non-archived school subjects are used. If those are
        // empty too, a single entry of initialSubject, or the fixed fallback name when it is
        // blank, keeps the list non-empty.
        assigned.ifEmpty {
            if (canEdit && activeAssignments.isNotEmpty()) {
                activeAssignments.map { it.subjectName }.distinct()
            } else {
                subjects.filterNot { it.isArchived }
                    .map { it.name }
                    .ifEmpty { listOf(initialSubject.ifBlank { "Mathematics" }) }
                    .distinct()
            }
        }
    }
    // Uses the same reset rule as selectedClass: initialSubject if it is present ignoring case,
    // else the first subject. Because subjectNames depends on selectedClass, picking another class
    // can rebuild the list and reset this choice.
    val selectedSubjectState = remember(subjectNames) {
        mutableStateOf(initialSubject.takeIf { it.isNotBlank() && subjectNames.any { name -> name.equals(it, ignoreCase = true) } } ?: subjectNames.firstOrNull().orEmpty())
    }
    var selectedSubject by selectedSubjectState

    // Each term label joins the term name with the trimmed text before the first hyphen of its
    // academic year name. For example, a term "Term 2" with year name "X-Y" becomes "Term 2, X". A
    // blank year part leaves just the term name.
    val termNames = remember(terms, initialTerm) {
        val active = terms.filterNot { it.isArchived }
            .map { term ->
                val year = term.academicYearName.substringBefore("-").trim()
                if (year.isNotBlank()) "${term.name}, $year" else term.name
            }
        (listOf(initialTerm) + active).filter { it.isNotBlank() }.distinct()
    }
    // termNames starts with initialTerm whenever it is not blank, so that is the default choice.
    // The literal is used only when the list is empty, which needs a blank initialTerm and no
    // active terms.
    var selectedTerm by remember(termNames) {
        mutableStateOf(termNames.firstOrNull() ?: "Term 1, 2026")
    }

    // A blank class yields no students, which disables Export, Import and Submit and shows the
    // empty-class placeholder. Students match the class by gradeOrClass ignoring case and are
    // sorted by full name and then by ID number, which fixes the grid row order.
    val studentsForClass = remember(students, selectedClass) {
        if (selectedClass.isBlank()) {
            emptyList()
        } else {
            students.filter { !it.isArchived && it.gradeOrClass.equals(selectedClass, ignoreCase = true) }
                .sortedWith(compareBy({ it.fullName }, { it.studentIdNumber }))
        }
    }

    // Scores are kept as raw text, so partial entries survive until something parses them: the
    // live total on each recomposition, or buildBatch on Submit.
    val scoreInputs = remember { mutableStateMapOf<String, String>() }
    // Keyed by studentKey alone, giving one remark per student row.
    val remarkInputs = remember { mutableStateMapOf<String, String>() }
    // Holds the single feedback line written by export, import and Submit; null hides it.
    var statusMessage by remember { mutableStateOf<String?>(null) }

    // Runs whenever the selection, the class roster or the columns change. It wipes both maps
    // first so nothing typed for one class, subject or term carries over to another, which also
    // means unsaved edits are lost on such a switch.
    LaunchedEffect(selectedClass, selectedSubject, selectedTerm, studentsForClass, columns) {
        scoreInputs.clear()
        remarkInputs.clear()
        studentsForClass.forEach { student ->
            val studentKey = studentKey(student)
            val existing = findExisting(
                existingResults = existingResults,
                gradeLevel = selectedClass,
                subject = selectedSubject,
                term = selectedTerm,
                student = student
            )
            // Only a matched existing result is decoded; every other student gets blank cells.
            val componentScores = if (existing != null) {
                SbaScoreCodec.decodeComponentScores(existing, columns)
            } else {
                emptyMap()
            }
            columns.forEach { column ->
                val value = componentScores[column.id]
                // Whole numbers drop the trailing ".0", so 15.0 becomes "15" while 7.5 stays
                // "7.5". A column missing from the decoded map shows blank.
                scoreInputs["$studentKey::${column.id}"] = if (existing != null && value != null) {
                    if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()
                } else {
                    ""
                }
            }
            // Seeds the remark from the matched result's teacherRemark, or blank when there is no
            // match.
            remarkInputs[studentKey] = existing?.teacherRemark.orEmpty()
        }
    }

    // Opens the system create-document picker with the Excel MIME type; the callback gets null if
    // the user cancels, and then nothing happens. The template is built from state read at
    // callback time, so it reflects the current selection and existingResults but not grid edits
    // that have not been submitted.
    val exportXls = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/vnd.ms-excel")
    ) { uri ->
        if (uri != null) {
            // runCatching turns any exception from building or writing the file into a status
            // message instead of a crash.
            runCatching {
                val xml = SbaExcelHelper.buildExcelXmlTemplate(
                    selectedClass,
                    selectedSubject,
                    selectedTerm,
                    studentsForClass,
                    columns,
                    existingResults,
                    gradingBands
                )
                // use closes the stream after writing, including when the write throws. When the
                // resolver returns no stream, nothing is written.
                context.contentResolver.openOutputStream(uri)?.use { output ->
                    output.write(xml.toByteArray(Charsets.UTF_8))
                }
            }.onSuccess {
                statusMessage = "Exported Excel (.xls) SBA template for $selectedClass ($selectedSubject)."
            }.onFailure { error ->
                statusMessage = "Export failed: ${error.localizedMessage ?: "Unable to write file"}"
            }
        }
    }

    // Follows the same flow as the Excel export, but writes CSV text under the text/csv type.
    val exportCsv = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ) { uri ->
        if (uri != null) {
            runCatching {
                val csv = SbaExcelHelper.buildCsvTemplate(
                    selectedClass,
                    selectedSubject,
                    selectedTerm,
                    studentsForClass,
                    columns,
                    existingResults,
                    gradingBands
                )
                context.contentResolver.openOutputStream(uri)?.use { output ->
                    output.write(csv.toByteArray(Charsets.UTF_8))
                }
            }.onSuccess {
                statusMessage = "Exported CSV template for $selectedClass ($selectedSubject)."
            }.onFailure { error ->
                statusMessage = "CSV export failed: ${error.localizedMessage ?: "Unable to write file"}"
            }
        }
    }

    // Opens a document picker. The chosen file is read whole as UTF-8 text and parsed against the
    // current columns, then matched rows are merged into the grid maps.
    val importFile = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            runCatching {
                // A missing input stream becomes empty text, which the parser receives like an
                // empty file.
                val text = context.contentResolver.openInputStream(uri)?.use { input ->
                    input.bufferedReader(Charsets.UTF_8).readText()
                } ?: ""
                SbaExcelHelper.parseImportedFile(text, columns)
            }.onSuccess { rows ->
                if (rows.isEmpty()) {
                    statusMessage = "No score rows found in selected file."
                } else {
                    // loaded counts students whose rows were applied; skippedApproved counts rows
                    // refused because the record is approved.
                    var loaded = 0
                    var skippedApproved = 0
                    rows.forEach { row ->
                        val student = existingStudentFor(row, studentsForClass) ?: return@forEach
                        val existing = findExisting(
                            existingResults = existingResults,
                            gradeLevel = selectedClass,
                            subject = selectedSubject,
                            term = selectedTerm,
                            student = student
                        )
                        // Approved results are locked, so their rows are counted as skipped and
                        // leave that student's cells untouched.
                        if (existing?.status == SbaApprovalStatus.APPROVED) {
                            skippedApproved += 1
                            return@forEach
                        }
                        val key = studentKey(student)
                        val scores = row.scoresByColId
                        // Only the columns present in the row overwrite cells, and other cells
                        // keep their current text. Values get the same whole-number formatting as
                        // the LaunchedEffect, with no bounds check here, so out-of-range values
                        // surface on Submit.
                        scores.forEach { (columnId, value) ->
                            scoreInputs["$key::$columnId"] = if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()
                        }
                        // A blank remark in the file leaves the remark already in the field.
                        if (row.remark.isNotBlank()) {
                            remarkInputs[key] = row.remark
                        }
                        loaded += 1
                    }
                    // For example, 12 matched rows of which 2 are approved produce "Loaded 10
                    // student row(s) from Excel/CSV (2 locked approved row(s) skipped)."
                    buildString {
                        append("Loaded $loaded student row(s) from Excel/CSV")
                        if (skippedApproved > 0) append(" ($skippedApproved locked approved row(s) skipped)")
                        append(".")
                    }.also { statusMessage = it }
                }
            }.onFailure { error ->
                statusMessage = "Import failed: ${error.localizedMessage ?: "Invalid Excel/CSV file"}"
            }
        }
    }

    // One colors object is shared by every score and remark field in the grid.
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color(0xFF1B1F1D),
        unfocusedTextColor = Color(0xFF1B1F1D),
        focusedBorderColor = ForestGreenPrimary
    )

    // usePlatformDefaultWidth = false lifts the platform's dialog width limit, so the card's
    // fillMaxWidth(0.96f) can span 96% of the available width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.96f)
                .padding(vertical = 12.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "GES Tabular SBA Sheet",
                    color = ForestGreenPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                Text("1. Select Assigned Class", color = Color(0xFF5C6B63), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                if (classNames.isEmpty()) {
                    Text("No class assignments found for this account.", color = OverdueRed, fontSize = 12.sp)
                } else {
                    // Each button only sets selectedClass; subjects, students and the refilled
                    // grid all follow from that state.
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        modifier = Modifier.testTag("sba_class_selector")
                    ) {
                        items(classNames) { className ->
                            OutlinedButton(onClick = { selectedClass = className }) {
                                Text(className)
                            }
                        }
                    }
                }

                // Shows a dash in the heading when no class is selected.
                Text("2. Select Subject (${selectedClass.ifBlank { "—" }})", color = Color(0xFF5C6B63), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.testTag("sba_subject_selector")
                ) {
                    val subjectChips = SubjectChipItem(subjectNames, selectedSubjectState)
                    items(subjectNames.size, key = OtherItemsKey({ it }, subjectNames), contentType = OtherItemsContentType(OtherItemsNullContentType, subjectNames)) { index ->
                        subjectChips.content(this, index)
                    }
                }

                // Picks the term. Changing selectedTerm re-runs the LaunchedEffect and refreshes
                // the status column through findExisting.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.testTag("sba_term_selector")
                ) {
                    items(termNames) { termName ->
                        OutlinedButton(onClick = { selectedTerm = termName }) {
                            Text(termName)
                        }
                    }
                }

                // Shown only under entryLocked, explaining why the fields, Import and Submit are
                // disabled.
                if (entryLocked) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFFFEBEE))
                            .padding(10.dp)
                    ) {
                        Text(
                            "SBA Entry Locked: Administration has turned off teacher SBA entry.",
                            color = OverdueRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The helper's suggested file name is passed as the launcher input. Export
                    // stays enabled when entry is locked, because it only reads data.
                    OutlinedButton(
                        onClick = { exportXls.launch(SbaExcelHelper.suggestedFileName(selectedClass, selectedSubject, selectedTerm, "xls")) },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 42.dp)
                            .testTag("sba_export_xls_button"),
                        enabled = studentsForClass.isNotEmpty(),
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
                    ) {
                        Text("Export Excel")
                    }
                    OutlinedButton(
                        onClick = { exportCsv.launch(SbaExcelHelper.suggestedFileName(selectedClass, selectedSubject, selectedTerm, "csv")) },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 42.dp)
                            .testTag("sba_export_csv_button"),
                        enabled = studentsForClass.isNotEmpty(),
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
                    ) {
                        Text("Export CSV")
                    }
                    OutlinedButton(
                        onClick = {
                            importFile.launch(
                                arrayOf(
                                    "application/vnd.ms-excel",
                                    "text/csv",
                                    "text/comma-separated-values",
                                    "application/xml",
                                    "text/xml",
                                    "*/*"
                                )
                            )
                        },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 42.dp)
                            .testTag("sba_import_excel_button"),
                        enabled = studentsForClass.isNotEmpty() && !entryLocked,
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
                    ) {
                        Text("Import Excel/CSV")
                    }
                }

                statusMessage?.let { message ->
                    Text(
                        text = message,
                        color = ForestGreenPrimary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Shows either the empty-class placeholder or the score grid.
                if (studentsForClass.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(140.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0xFFF5F7F6)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "No students enrolled in ${selectedClass.ifBlank { "this class" }}.",
                            color = Color.Gray,
                            fontSize = 13.sp
                        )
                    }
                } else {
                    // Header and rows sit in one horizontally scrolled Column and share this
                    // scroll state. Every cell has a fixed width (92, 136, 88 per score column,
                    // then 64, 52, 90 and 148 dp) so the header lines up with each row.
                    val hScroll = rememberScrollState()
                    // weight(1f, fill = false) with a 320 dp height cap lets the table shrink to
                    // its content but never push the action buttons out of the card. The
                    // LazyColumn inside scrolls vertically.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .heightIn(max = 320.dp)
                            .fillMaxWidth()
                            .border(1.dp, Color(0xFFE0E5E2), RoundedCornerShape(10.dp))
                            .horizontalScroll(hScroll)
                    ) {
                        Row(
                            modifier = Modifier
                                .background(ForestGreenContainer)
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("Student ID", modifier = Modifier.width(92.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text("Student Name", modifier = Modifier.width(136.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            // Each header label ends with the column's maximum, formatted like the
                            // scores: a maxScore of 15.0 gives "/15".
                            columns.forEach { column ->
                                val max = if (column.maxScore % 1.0 == 0.0) column.maxScore.toInt().toString() else column.maxScore.toString()
                                Text(
                                    text = "${column.label} /$max",
                                    modifier = Modifier
                                        .width(88.dp)
                                        .padding(horizontal = 3.dp),
                                    color = ForestGreenPrimary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            Text("Total", modifier = Modifier.width(64.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text("Grade", modifier = Modifier.width(52.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text("Status", modifier = Modifier.width(90.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text("Remark", modifier = Modifier.width(148.dp), color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }

                        LazyColumn(modifier = Modifier.fillMaxWidth()) {
                            // Keying rows by account id keeps each row's composition tied to its
                            // student when the roster changes.
                            items(studentsForClass.size, key = ItemsDefaultKey14({ it.id }, studentsForClass), contentType = ItemsContentType19(ItemsDefaultContentType17, studentsForClass)) { index ->
                                val student = studentsForClass[index]
                                val studentKey = studentKey(student)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The first cell shows studentKey, so a student without an ID
                                    // number shows their account id.
                                    Text(studentKey, modifier = Modifier.width(92.dp), fontSize = 11.sp)
                                    Text(student.fullName, modifier = Modifier.width(136.dp), fontSize = 11.sp)
                                    columns.forEach { column ->
                                        val inputKey = "$studentKey::${column.id}"
                                        // Each edit writes straight into scoreInputs, which
                                        // recomposes this row's total and grade.
                                        OutlinedTextField(
                                            value = scoreInputs[inputKey].orEmpty(),
                                            onValueChange = { scoreInputs[inputKey] = it },
                                            enabled = !entryLocked,
                                            singleLine = true,
                                            modifier = Modifier.width(88.dp).testTag("sba_cell_${studentKey}_${column.id}"),
                                            colors = textFieldColors
                                        )
                                    }
                                    // The live total treats blank or non-numeric cells as 0 and
                                    // clamps each value to 0..maxScore, so an entry above the
                                    // maximum counts here at the maximum. buildBatch checks bounds
                                    // separately on Submit.
                                    // Truncates to one decimal the same way buildBatch does: 47.86
                                    // gives 47.8.
                                    val roundedTotal = SbaScoreCodec.truncatedTotal(columns.map { column ->
                                        (scoreInputs["$studentKey::${column.id}"]?.toDoubleOrNull() ?: 0.0).coerceIn(0.0, column.maxScore)
                                    })
                                    Text(
                                        if (roundedTotal % 1.0 == 0.0) roundedTotal.toInt().toString() else roundedTotal.toString(),
                                        modifier = Modifier.width(64.dp),
                                        fontSize = 11.sp
                                    )
                                    // Only the grade letter is shown here. The automatic remark is
                                    // used only at submit time, and only when the remark field is
                                    // blank.
                                    val (grade, _) = SbaScoreCodec.computeGradeAndRemark(roundedTotal, gradingBands)
                                    Text(grade, modifier = Modifier.width(52.dp), fontSize = 11.sp)
                                    // Looked up for each row on every recomposition so the status
                                    // cell tracks the current class, subject and term.
                                    val existing = findExisting(
                                        existingResults = existingResults,
                                        gradeLevel = selectedClass,
                                        subject = selectedSubject,
                                        term = selectedTerm,
                                        student = student
                                    )
                                    // Any status other than the three named ones, or no record at
                                    // all, shows as "Not Submitted".
                                    Text(
                                        text = when (existing?.status) {
                                            SbaApprovalStatus.APPROVED -> "Locked"
                                            SbaApprovalStatus.PENDING_APPROVAL -> "Pending"
                                            SbaApprovalStatus.REVISION_REQUESTED -> "Revision Requested"
                                            else -> "Not Submitted"
                                        },
                                        modifier = Modifier.width(90.dp),
                                        fontSize = 11.sp
                                    )
                                    // Remark edits go to remarkInputs under studentKey and are
                                    // read by buildBatch on Submit.
                                    OutlinedTextField(
                                        value = remarkInputs[studentKey].orEmpty(),
                                        onValueChange = { remarkInputs[studentKey] = it },
                                        enabled = !entryLocked,
                                        singleLine = true,
                                        modifier = Modifier.width(148.dp),
                                        colors = textFieldColors
                                    )
                                }
                            }
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 48.dp)
                    ) {
                        Text("Cancel")
                    }
                    // Any bound error blocks the whole submission, valid rows included, and lists
                    // the failing students by name. An empty batch, for example when every row is
                    // blank or approved, only sets a hint. onSubmitBatch is called only when
                    // neither case applies.
                    Button(
                        onClick = {
                            val batch = buildBatch(
                                studentsForClass = studentsForClass,
                                columns = columns,
                                existingResults = existingResults,
                                selectedClass = selectedClass,
                                selectedSubject = selectedSubject,
                                selectedTerm = selectedTerm,
                                scoreInputs = scoreInputs,
                                remarkInputs = remarkInputs,
                                teacherName = teacherName,
                                gradingBands = gradingBands
                            )
                            when {
                                batch.errors.isNotEmpty() -> {
                                    statusMessage = "Check score bounds for: ${batch.errors.joinToString(", ")}."
                                }
                                batch.results.isEmpty() -> {
                                    statusMessage = "Enter at least one editable student score before submitting."
                                }
                                else -> onSubmitBatch(batch.results)
                            }
                        },
                        modifier = Modifier
                            .weight(1.3f)
                            .heightIn(min = 48.dp)
                            .testTag("submit_tabular_sba_button"),
                        enabled = !entryLocked && studentsForClass.isNotEmpty(),
                        colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary)
                    ) {
                        Text("Submit")
                    }
                }
            }
        }
    }
}

/**
 * Identifies a student by studentIdNumber, or by account id when that is blank. This key joins
 * grid cells, remarks and imported rows, and it is the studentId written to submitted results.
 */
internal fun studentKey(account: UserAccount): String =
    account.studentIdNumber.ifBlank { account.id }

/**
 * Returns the first non-archived result in list order whose class, subject and term all equal the
 * given ones, ignoring case. The student matches by studentKey, by email stored as studentId, or,
 * for a result stored without an ID, by full name.
 */
internal fun findExisting(
    existingResults: List<ExamResult>,
    gradeLevel: String,
    subject: String,
    term: String,
    student: UserAccount
): ExamResult? {
    val key = studentKey(student)
    return existingResults.firstOrNull { result ->
        !result.isArchived &&
            (result.studentId.equals(key, ignoreCase = true) ||
                result.studentId.equals(student.email, ignoreCase = true) ||
                (result.studentId.isBlank() && result.studentName.equals(student.fullName, ignoreCase = true))) &&
            result.gradeLevel.equals(gradeLevel, ignoreCase = true) &&
            result.subject.equals(subject, ignoreCase = true) &&
            result.term.equals(term, ignoreCase = true)
    }
}

/**
 * Matches an imported row to a student in the class by ID against studentKey, else by full name,
 * ignoring case. A blank field never matches, and the first student in roster order wins.
 */
private fun existingStudentFor(row: SbaImportedRow, students: List<UserAccount>): UserAccount? {
    return students.firstOrNull { student ->
        (row.studentId.isNotBlank() && studentKey(student).equals(row.studentId, ignoreCase = true))
    } ?: students.firstOrNull { student ->
        (row.studentName.isNotBlank() && student.fullName.equals(row.studentName, ignoreCase = true))
    }
}

/**
 * Holds the results ready to submit, plus the full names of students whose rows failed the bounds
 * check.
 */
private data class SbaBatch(
    val results: List<ExamResult>,
    val errors: List<String>
)

/**
 * Produces at most one result per student in roster order, reading the raw text maps that the grid
 * and import fill.
 */
private fun buildBatch(
    studentsForClass: List<UserAccount>,
    columns: List<SbaWeightColumn>,
    existingResults: List<ExamResult>,
    selectedClass: String,
    selectedSubject: String,
    selectedTerm: String,
    scoreInputs: Map<String, String>,
    remarkInputs: Map<String, String>,
    teacherName: String,
    gradingBands: List<GradingScaleBand>
): SbaBatch {
    val results = mutableListOf<ExamResult>()
    val errors = mutableListOf<String>()

    studentsForClass.forEach { student ->
        val studentKey = studentKey(student)
        val existing = findExisting(
            existingResults = existingResults,
            gradeLevel = selectedClass,
            subject = selectedSubject,
            term = selectedTerm,
            student = student
        )
        // Approved results are never resubmitted, whatever the grid holds for that student.
        if (existing?.status == SbaApprovalStatus.APPROVED) return@forEach

        val entered = columns.map { column ->
            column to (scoreInputs["$studentKey::${column.id}"].orEmpty())
        }
        // A row whose cells are all blank counts as not entered and is skipped, so it neither
        // errors nor submits.
        val touchedRow = entered.any { (_, raw) -> raw.isNotBlank() }
        if (!touchedRow) return@forEach

        val scoreValues = mutableMapOf<String, Double>()
        var invalid = false
        entered.forEach { (column, raw) ->
            val parsed = if (raw.isBlank()) 0.0 else raw.toDoubleOrNull()
            if (parsed == null || !(parsed >= 0.0 && parsed <= column.maxScore)) {
                invalid = true
            } else {
                scoreValues[column.id] = parsed
            }
        }
        // An invalid row adds the student's name to errors and yields no result, while later rows
        // are still processed.
        if (invalid) {
            errors.add(student.fullName)
            return@forEach
        }

        // Truncated to one decimal place
        val total = SbaScoreCodec.truncatedTotal(columns.map { column -> scoreValues[column.id] ?: 0.0 })
        // The grade and default remark come from the truncated total and the grading bands.
        // Example with maxima 15, 15 and 70 and entries "12", "" and "55.55": 12 + 0 + 55.55 =
        // 67.55, which is truncated to 67.5.
        val (grade, autoRemark) = SbaScoreCodec.computeGradeAndRemark(total, gradingBands)
        // The three legacy score fields are filled from the component scores, while
        // componentScores carries the value for every column.
        val (cw1, cw2, exam) = SbaScoreCodec.legacyTripletFromScores(columns, scoreValues)
        val componentScores = SbaScoreCodec.encodeComponentScores(columns, scoreValues)
        // A typed remark wins; otherwise the band's automatic remark is used.
        val remark = remarkInputs[studentKey].orEmpty().ifBlank { autoRemark }
        // The publisher is teacherName, then the matched record's publisher, then "Teacher".
        val publisher = teacherName.ifBlank { existing?.publishedByTeacher ?: "Teacher" }

        // A matched record serves as the base so its other fields carry over; otherwise a new
        // result is built from this row.
        val baseResult = existing ?: ExamResult(
            studentId = studentKey,
            studentName = student.fullName,
            gradeLevel = selectedClass,
            term = selectedTerm,
            subject = selectedSubject,
            score = total,
            gradeLetter = grade,
            teacherRemark = remark,
            publishedByTeacher = publisher
        )

        // The copy rewrites the identity fields to this dialog's values, so a record found by
        // email or name gets its studentId replaced with studentKey. The status returns to pending
        // approval and any rejection reason is cleared, including for records where a revision was
        // requested.
        results.add(
            baseResult.copy(
                studentId = studentKey,
                studentName = student.fullName,
                gradeLevel = selectedClass,
                term = selectedTerm,
                subject = selectedSubject,
                classworkScore = cw1,
                midtermProjectScore = cw2,
                examScore = exam,
                score = total,
                gradeLetter = grade,
                teacherRemark = remark,
                publishedByTeacher = publisher,
                status = SbaApprovalStatus.PENDING_APPROVAL,
                headteacherNote = "",
                componentScoresJson = componentScores
            )
        )
    }

    return SbaBatch(results, errors)
}
