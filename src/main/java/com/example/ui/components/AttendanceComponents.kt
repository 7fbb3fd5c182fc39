/*
 * Renders the staff screen for taking attendance for one grade and a student-facing attendance
 * summary, both built on the shared status pill. `AttendanceManagementSection` derives the grade
 * list and the students in the chosen grade from its inputs. It keeps per-student status and note
 * maps in Compose state and hands the whole roll to `onRecordAttendanceBatch` when saved. Its
 * recent-log cards open an edit dialog whose result goes out through `onRecordUpdated`.
 * `StudentAttendanceSummaryCard` filters the same kind of record list down to one account and
 * computes an attendance rate. Neither composable writes records itself; all persistence happens
 * through the callbacks.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.UserAccount
import com.example.data.repository.isRecordOf
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateful roll-call screen: the caller supplies students and existing records, and receives saves
 * and edits only through the three callbacks. The date, mode and period fields, the per-student
 * maps and the status message all live in local remembered state.
 */
@Composable
fun AttendanceManagementSection(
    students: List<UserAccount>,
    attendanceRecords: List<AttendanceRecord>,
    recordedBy: String,
    initialGrade: String = "",
    extraGrades: List<String> = emptyList(),
    onRecordAttendanceBatch: (List<Triple<UserAccount, AttendanceStatus, String>>, String, AttendanceMode, String) -> Unit,
    onRecordUpdated: (AttendanceRecord) -> Unit = {},
    onRecordClick: (AttendanceRecord) -> Unit = {}
) {
    // Merges the extra grades with every student's grade, drops blanks, removes exact duplicates
    // and sorts them as strings. For example, extras ["Grade 9B"] and student grades ["Grade 10A",
    // "", "Grade 9B"] give ["Grade 10A", "Grade 9B"], because '1' sorts before '9'. The fallback
    // keeps the list non-empty, so `first()` below cannot throw.
    val availableGrades = remember(students, extraGrades) {
        (extraGrades + students.map { it.gradeOrClass })
            .filter { it.isNotBlank() }
            .distinct()
            .sorted()
            .ifEmpty { listOf("Grade 10A") }
    }

    // Keyed on the grade list and `initialGrade`, so a change to either resets the selection.
    // `initialGrade` is accepted only if it matches an available grade ignoring case; the matching
    // grade from the list is used, so its casing agrees with the grade chips.
    var selectedGrade by remember(availableGrades, initialGrade) {
        mutableStateOf(
            if (initialGrade.isNotBlank() && availableGrades.any { it.equals(initialGrade, true) }) {
                availableGrades.first { it.equals(initialGrade, true) }
            } else availableGrades.first()
        )
    }

    // These four states are not keyed on the grade, so mode, date, period text and the last
    // message survive switching grades.
    var attendanceMode by remember { mutableStateOf(AttendanceMode.DAILY) }
    // Starts as the device's current date in yyyy-MM-dd; Locale.US keeps the digits ASCII. After
    // that it holds whatever the user types and is passed on unchanged.
    var rollDate by remember { mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())) }
    var periodLabel by remember { mutableStateOf("Period 1 · Mathematics") }
    var saveMessage by remember { mutableStateOf<String?>(null) }

    // Case-insensitive match, so "grade 10a" students appear under "Grade 10A".
    val studentsInGrade = remember(selectedGrade, students) {
        students.filter { it.gradeOrClass.equals(selectedGrade, true) }
    }

    // Re-created whenever the grade or its student list changes, which resets every student to
    // PRESENT and discards unsaved choices. The state map lets a status button recompose only what
    // reads it.
    val statuses = remember(selectedGrade, studentsInGrade) {
        mutableStateMapOf<String, AttendanceStatus>().apply {
            studentsInGrade.forEach { put(it.id, AttendanceStatus.PRESENT) }
        }
    }
    // Shares the same keys as `statuses`, so remarks are cleared together with the statuses on a
    // grade change. Students with no entry read as an empty note.
    val notes = remember(selectedGrade, studentsInGrade) {
        mutableStateMapOf<String, String>()
    }

    // Archived records are left out of the recent log.
    val activeRecords = remember(attendanceRecords) {
        attendanceRecords.filter { !it.isArchived }
    }

    // Non-null while the edit dialog is open; set by tapping a log card, cleared by dismiss or
    // save.
    var selectedRecord by remember { mutableStateOf<AttendanceRecord?>(null) }

    // Holds everything in one scrolling list: the header card, the optional message, one card per
    // student, the save button, the recent log and the footer.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Header card holding the title, the mode toggle, the grade chips, the date field and, in
        // per-period mode, the period field.
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted title row takes the spare width so the badge on the right
                        // stays at its natural size.
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Filled.FactCheck, contentDescription = null, tint = forestGreenPrimary)
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Daily & Per-Period Attendance",
                                fontWeight = FontWeight.Bold,
                                fontSize = 15.sp,
                                color = forestGreenPrimary
                            )
                        }
                        // Static badge; it reads no state and does not change with any toggle.
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(forestGreenContainer)
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        ) {
                            Text("Auto-Push ON", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = forestGreenPrimary)
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Two buttons that switch `attendanceMode`; the selected mode is filled in
                        // the primary color and the other is drawn on a pale background.
                        listOf(
                            AttendanceMode.DAILY to "Daily Roll Call",
                            AttendanceMode.PER_PERIOD to "Per-Period Subject"
                        ).forEach { (mode, label) ->
                            Button(
                                onClick = { attendanceMode = mode },
                                modifier = Modifier.weight(1f).heightIn(min = 48.dp),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (attendanceMode == mode) forestGreenPrimary else Color(0xFFEDF2EF),
                                    contentColor = if (attendanceMode == mode) Color.White else forestGreenPrimary
                                )
                            ) {
                                Text(label, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }

                    // Each chip gets the full list, the current selection, a setter for
                    // `selectedGrade` and its own index. Selecting a different grade re-derives
                    // `studentsInGrade` and resets the status and note maps.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(availableGrades.size) { index ->
                            GradeChip(availableGrades, selectedGrade, { selectedGrade = it }, index)
                        }
                    }

                    OutlinedTextField(
                        value = rollDate,
                        onValueChange = { rollDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = `ComposableSingletons$AttendanceComponentsKt`.`lambda$804782921`,
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color(0xFF1B1F1D),
                            unfocusedTextColor = Color(0xFF1B1F1D),
                            focusedBorderColor = forestGreenPrimary
                        )
                    )

                    // The period field appears only in per-period mode, but `periodLabel` keeps
                    // its text while hidden, so toggling back shows the earlier value.
                    if (attendanceMode == AttendanceMode.PER_PERIOD) {
                        OutlinedTextField(
                            value = periodLabel,
                            onValueChange = { periodLabel = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = `ComposableSingletons$AttendanceComponentsKt`.`lambda$_1050629170`,
                            singleLine = true,
                            shape = RoundedCornerShape(10.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Color(0xFF1B1F1D),
                                unfocusedTextColor = Color(0xFF1B1F1D),
                                focusedBorderColor = forestGreenPrimary
                            )
                        )
                    }
                }
            }
        }

        // Shown only after a batch save or a record edit, and it stays until the next one replaces
        // it.
        saveMessage?.let { message ->
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))
                ) {
                    Text(
                        message,
                        modifier = Modifier.padding(12.dp),
                        fontWeight = FontWeight.Bold,
                        color = paidGreen,
                        fontSize = 12.sp
                    )
                }
            }
        }

        // With no students in the grade, only this text is shown and the save button is not built,
        // so the batch callback is never called with an empty roll.
        if (studentsInGrade.isEmpty()) {
            item {
                Text("No students found in $selectedGrade.", color = Color.Gray, fontSize = 13.sp)
            }
        } else {
            // Keyed by student id, so each row keeps its identity across reorders. LazyColumn
            // requires these keys to be unique within the list.
            items(studentsInGrade.size, key = ItemKeyLookup({ (it as UserAccount).id }, studentsInGrade), contentType = ItemContentTypeAt(NullItemContentType, studentsInGrade)) { index ->
                val student = studentsInGrade[index]
                // Falls back to PRESENT when the map has no entry, the same default the save uses.
                val status = statuses[student.id] ?: AttendanceStatus.PRESENT
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(student.fullName, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = forestGreenPrimary)
                                Text(
                                    "ID: ${student.studentIdNumber.ifBlank { "—" }} • ${student.gradeOrClass}",
                                    fontSize = 11.sp,
                                    color = Color.Gray
                                )
                            }
                            // Reflects the map entry, so it updates as soon as a status button is
                            // tapped.
                            AttendanceStatusPill(status)
                        }
                        // Four equal-width buttons; tapping one writes that status into the state
                        // map. The selected button takes that status's color, and the others stay
                        // pale.
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
                            listOf(
                                AttendanceStatus.PRESENT,
                                AttendanceStatus.ABSENT,
                                AttendanceStatus.LATE,
                                AttendanceStatus.EXCUSED
                            ).forEach { option ->
                                Button(
                                    onClick = { statuses[student.id] = option },
                                    modifier = Modifier.weight(1f).testTag("attendance_${option.name}_${student.id}"),
                                    shape = RoundedCornerShape(8.dp),
                                    contentPadding = PaddingValues(0.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = if (status == option) {
                                            when (option) {
                                                AttendanceStatus.PRESENT -> paidGreen
                                                AttendanceStatus.ABSENT -> overdueRed
                                                AttendanceStatus.LATE -> pendingAmber
                                                AttendanceStatus.EXCUSED -> Color(0xFF1565C0)
                                            }
                                        } else Color(0xFFFBFBFF),
                                        contentColor = if (status == option) Color.White else forestGreenPrimary
                                    )
                                ) {
                                    // Shows only the first letter of the enum name: P, A, L or E.
                                    Text(option.name.first().toString(), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                        // Writes each keystroke into the notes map under the student's id; an
                        // empty note is saved as an empty string.
                        OutlinedTextField(
                            value = notes[student.id].orEmpty(),
                            onValueChange = { notes[student.id] = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = `ComposableSingletons$AttendanceComponentsKt`.`lambda$1378828823`,
                            singleLine = true,
                            shape = RoundedCornerShape(8.dp)
                        )
                    }
                }
            }

            // Save button placed after the last student row, inside the non-empty branch.
            item {
                // The save builds one (student, status, note) triple per student in grade order,
                // with the same PRESENT and empty-note defaults as the rows. Daily mode always
                // sends "Homeroom Roll Call" as the label, and per-period mode sends the typed
                // period text. The message is composed locally from the same triples. For example,
                // 30 students with 2 marked ABSENT give "Saved attendance for 30 student(s)… to 2
                // parent(s)". Statuses and notes are not reset after saving.
                Button(
                    onClick = {
                        val items = studentsInGrade.map { student ->
                            Triple(
                                student,
                                statuses[student.id] ?: AttendanceStatus.PRESENT,
                                notes[student.id].orEmpty()
                            )
                        }
                        val periodLbl = if (attendanceMode == AttendanceMode.DAILY) {
                            "Homeroom Roll Call"
                        } else periodLabel
                        onRecordAttendanceBatch(items, rollDate, attendanceMode, periodLbl)
                        val absentCount = items.count { it.second == AttendanceStatus.ABSENT }
                        saveMessage = if (absentCount > 0) {
                            "Saved attendance for ${items.size} student(s) in $selectedGrade. Immediate push alert(s) dispatched to $absentCount parent(s)."
                        } else {
                            "Saved attendance for ${items.size} student(s) in $selectedGrade (no absences flagged)."
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .testTag("save_attendance_batch_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
                ) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("Save Attendance Roll (${studentsInGrade.size} Students)", fontWeight = FontWeight.Bold)
                }
            }
        }

        // The count in this heading comes from the full `attendanceRecords` list.
        item {
            Spacer(Modifier.height(6.dp))
            Text(
                "Recent Attendance Log (${attendanceRecords.size})",
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                color = forestGreenPrimary
            )
        }

        // Takes the first 15 non-archived records in the order the caller supplied them; no
        // sorting is done here.
        val recentRecords = activeRecords.take(15)
        // Keyed by record id, which must be unique among the shown records for LazyColumn.
        items(recentRecords.size, key = { recentRecords[it].id }) { index ->
            val record = recentRecords[index]
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Opens the local edit dialog and also notifies the caller, so both react
                        // to the same tap.
                        selectedRecord = record
                        onRecordClick(record)
                    },
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (record.isArchived) Color(0xFFF4F4F6) else Color.White
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                Row(
                    modifier = Modifier.padding(10.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(record.studentName, fontWeight = FontWeight.Bold, fontSize = 12.sp, color = forestGreenPrimary)
                        Text(
                            "${record.date} · ${record.gradeLevel} · ${record.periodOrSubject}",
                            fontSize = 10.sp,
                            color = Color.Gray
                        )
                        // The note line appears only when the remark has non-blank text.
                        if (record.note.isNotBlank()) {
                            Text(record.note, fontSize = 10.sp, color = Color(0xFF374151))
                        }
                    }
                    AttendanceStatusPill(record.status)
                }
            }
        }

        // Final list item, after the log.
        item(content = `ComposableSingletons$AttendanceComponentsKt`.`lambda$_1937665709`)
    }

    // Drawn outside the LazyColumn, so the dialog does not depend on the tapped card staying
    // composed. A save forwards the edited record, sets a confirmation naming the student and new
    // status, and then closes the dialog.
    selectedRecord?.let { record ->
        EditAttendanceRecordDialog(
            record = record,
            onDismiss = { selectedRecord = null },
            onSave = { updated ->
                onRecordUpdated(updated)
                saveMessage = "Updated attendance for ${updated.studentName} (${updated.status.name})."
                selectedRecord = null
            }
        )
    }
}

/**
 * Read-only card for one student: it shows the share of matching records that count as attended
 * and lists up to five of them. A null account yields no records.
 */
@Composable
fun StudentAttendanceSummaryCard(
    account: UserAccount?,
    attendanceRecords: List<AttendanceRecord>
) {
    // A record belongs to the account if its `studentId` equals the account's student ID number,
    // email or account id ignoring case; a record without an ID goes by the full name.
    val studentRecords = remember(account, attendanceRecords) {
        if (account == null) emptyList()
        else attendanceRecords.filter { isRecordOf(it.studentId, it.studentName, account) }
    }
    // LATE and EXCUSED count as attended along with PRESENT; only ABSENT lowers the rate.
    val present = studentRecords.count { it.status == AttendanceStatus.PRESENT || it.status == AttendanceStatus.LATE || it.status == AttendanceStatus.EXCUSED }
    // The rate is attended × 100 / total, with one decimal. For example, 7 attended out of 8 gives
    // 87.5 and shows "87.5%". With no records it shows "100.0%" instead of dividing by zero.
    val rate = if (studentRecords.isEmpty()) "100.0%"
    else "${String.format(Locale.US, "%.1f", (present.toDouble() * 100.0 / studentRecords.size))}%"

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes the remaining width so the rate badge keeps its natural size.
                Text("Attendance Record", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 14.sp, color = forestGreenPrimary)
                Spacer(Modifier.width(8.dp))
                Box(
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(forestGreenContainer)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    Text("$rate Present", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = forestGreenPrimary)
                }
            }
            if (studentRecords.isEmpty()) {
                Text("No daily or per-period roll calls logged yet.", color = Color.Gray, fontSize = 12.sp)
            } else {
                // Lists the first five matches in the order the caller supplied them.
                studentRecords.take(5).forEach { record ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text("${record.date} · ${record.periodOrSubject}", fontSize = 12.sp, color = Color(0xFF1B1F1D), fontWeight = FontWeight.SemiBold)
                            if (record.note.isNotBlank()) Text(record.note, fontSize = 11.sp, color = Color.Gray)
                        }
                        AttendanceStatusPill(record.status)
                    }
                }
            }
        }
    }
}

/**
 * Maps each status to a label, a pale background and a matching text color. Its colors for ABSENT,
 * LATE and PRESENT match the selected status buttons in the roll.
 */
@Composable
fun AttendanceStatusPill(status: AttendanceStatus) {
    // The `when` covers all four statuses, so adding a status to the enum makes this fail to
    // compile until it gets its own branch.
    val (label, bg, fg) = when (status) {
        AttendanceStatus.PRESENT -> Triple("PRESENT", Color(0xFFE8F5E9), paidGreen)
        AttendanceStatus.ABSENT -> Triple("ABSENT", Color(0xFFFFEBEE), overdueRed)
        AttendanceStatus.LATE -> Triple("LATE", Color(0xFFFFF8E1), pendingAmber)
        AttendanceStatus.EXCUSED -> Triple("EXCUSED", Color(0xFFE3F2FD), Color(0xFF1565C0))
    }
    Box(
        Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        Text(label, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = fg)
    }
}

/** One grade chip of the roll's grade row; tapping it hands that grade to onSelect. */
@Composable
internal fun LazyItemScope.GradeChip(grades: List<String>, selectedGrade: String, onSelect: (String) -> Unit, index: Int) {
    val grade = grades[index]
    FilterChip(
        selected = grade == selectedGrade,
        onClick = { onSelect(grade) },
        label = { Text(grade, fontSize = 11.sp) },
        modifier = Modifier.testTag("attendance_grade_chip_$grade"),
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = forestGreenPrimary, selectedLabelColor = Color.White)
    )
}
