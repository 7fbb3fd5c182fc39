/*
 * Renders a student records screen in Compose. Two summary cards, a search field and a row of
 * class chips filter a lazy list of student cards, and tapping a card opens a profile dialog. The
 * section owns two MutableStates, the chosen class and the chosen student, and hands them to
 * classChipItem and studentItem, which write them. The section then re-filters the list or shows
 * the dialog. The dialog derives an attendance rate, a published-result average and a fee balance
 * from the lists it is given. In edit mode it collects draft values that travel back through two
 * nested onSave callbacks, and the section's callback also adds the student and the matched
 * admission record.
 */
package com.example.ui.components

import androidx.compose.ui.text.style.TextOverflow

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.finance.FeeDiscountCalculator
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.ExamResult
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.PaymentRecord
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.StudentAdmission
import com.example.data.model.UserAccount
import com.example.data.repository.isRecordOf
import com.example.ui.theme.collegiateGold
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.theme.paidGreen
import java.util.Locale

/**
 * Stateless toward its data: every list comes from the caller, and edits leave only through
 * onSave, whose default does nothing. With that default, Save just closes the dialog and keeps no
 * changes. canEdit alone decides whether the dialog offers an Edit Profile button. gradeOptions
 * adds class chips even for classes that currently have no students.
 */
@Composable
fun StudentInformationSystemSection(
    students: List<UserAccount>,
    admissions: List<StudentAdmission>,
    attendanceRecords: List<AttendanceRecord>,
    results: List<ExamResult>,
    fees: List<FeeItem>,
    payments: List<PaymentRecord>,
    discountRules: List<FeeDiscountRule>,
    canEdit: Boolean,
    gradeOptions: List<String> = emptyList(),
    onSave: (
        student: UserAccount,
        admission: StudentAdmission?,
        fullName: String,
        gradeOrClass: String,
        scholarshipName: String,
        scholarshipPercent: Double,
        medicalNotes: String,
        bloodGroup: String,
        guardianName: String,
        linkedParentPhone: String,
        homeAddress: String
    ) -> Unit = { _, _, _, _, _, _, _, _, _, _, _ -> }
) {
    // Kept as a MutableState object rather than a delegated var because classChipItem receives it
    // and writes the chosen class into it. "All Classes" is a sentinel that turns the class filter
    // off, and it always heads classOptions.
    val selectedClass = remember { mutableStateOf("All Classes") }
    var searchQuery by remember { mutableStateOf("") }
    // Null means no dialog is shown. studentItem sets this on tap, and the dialog's dismiss and
    // save paths reset it to null.
    val selectedStudent = remember { mutableStateOf<UserAccount?>(null) }

    // Builds the chip labels: the sentinel first, then configured grades merged with the classes
    // students actually have, with blanks dropped, duplicates removed and the rest sorted. For
    // example, gradeOptions ["Grade 2", "Grade 1"] with student classes ["Grade 1", ""] gives
    // ["All Classes", "Grade 1", "Grade 2"].
    val classOptions = remember(students, gradeOptions) {
        (listOf("All Classes") + (gradeOptions + students.map { it.gradeOrClass })
            .filter { it.isNotBlank() }
            .distinct()
            .sorted())
    }

    // Recomputed only when the student list, the chosen class or the query changes. Because the
    // key is selectedClass.value, a write from a chip triggers a new filter pass.
    val filteredStudents = remember(students, selectedClass.value, searchQuery) {
        // A student is kept only if both filters pass. The class comparison ignores case, so a
        // chip "grade 1" also matches students stored as "Grade 1".
        students.filter { student ->
            val classMatch = selectedClass.value == "All Classes" ||
                student.gradeOrClass.equals(selectedClass.value, ignoreCase = true)
            // A blank query matches everyone. Otherwise the query only has to appear as a
            // case-insensitive substring of any one of the four fields, so typing part of a
            // parent's phone number finds that child.
            val searchMatch = searchQuery.isBlank() || listOf(
                student.fullName,
                student.studentIdNumber,
                student.gradeOrClass,
                student.linkedParentPhone
            ).any { it.contains(searchQuery, ignoreCase = true) }
            classMatch && searchMatch
        }
    }

    // Vertical layout: counters, search, chips, then the list. The list takes weight(1f), so it
    // fills whatever height is left and scrolls on its own.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Counts the whole students list, not filteredStudents, so this number does not change
            // while searching or picking a class.
            Card(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = forestGreenContainer)
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        text = "Enrolled Students",
                        fontSize = 11.sp,
                        color = forestGreenPrimary
                    )
                    Text(
                        text = students.size.toString(),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        color = forestGreenPrimary
                    )
                }
            }

            // Counts students whose scholarshipPercent is above zero, again over the unfiltered
            // list.
            Card(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8E1))
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        text = "Scholarship Holders",
                        fontSize = 11.sp,
                        color = Color(0xFF795548)
                    )
                    val scholarshipGoldColor = Color(0xFF5D4037)
                    Text(
                        text = students.count { it.scholarshipPercent > 0 }.toString(),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        color = scholarshipGoldColor
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        OutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("sis_search_input"),
            label = { Text("Search by name, ID, class or phone", fontSize = 12.sp) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = forestGreenPrimary) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1B1F1D),
                unfocusedTextColor = Color(0xFF1B1F1D),
                focusedBorderColor = forestGreenPrimary,
                focusedLabelColor = forestGreenPrimary
            )
        )

        Spacer(modifier = Modifier.height(6.dp))

        // One chip per class option. Each chip reads and writes the shared selectedClass state.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            items(classOptions) { className ->
                classChipItem(className = className, selectedClass = selectedClass)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // With nothing matching, a single message row replaces the cards. The trailing spacer
            // below is still added in both cases.
            if (filteredStudents.isEmpty()) {
                item {
                    Text(
                        text = "No students match the current filters.",
                        fontSize = 12.sp,
                        color = Color(0xFF5C6B63)
                    )
                }
            } else {
                // Rows are built by index, and each one reads filteredStudents[index]. The key
                // lambda supplies a student's id, and the content-type lambda returns null for
                // every student.
                items(filteredStudents.size, key = ItemsDefaultKey18({ it.id }, filteredStudents), contentType = ItemContentTypeLookup({ null }, filteredStudents)) { index ->
                    val student = filteredStudents[index]
                    studentItem(
                        student = student,
                        admissions = admissions,
                        attendanceRecords = attendanceRecords,
                        results = results,
                        selectedStudent = selectedStudent
                    )
                }
            }
            // Adds 24dp of blank space after the last item so the final card is not flush with the
            // bottom edge.
            item {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }

    }

    // The dialog is composed outside the Column, only while a student is selected. When
    // selectedStudent returns to null the dialog leaves composition, so its local state, including
    // isEditing, starts fresh next time.
    val student = selectedStudent.value
    if (student != null) {
        // Finds the admission record: match on studentIdNumber ignoring case when the student has
        // an ID, and fall back to an exact full-name match ignoring case only when the ID is
        // blank. If several match, the first in list order wins, and no match gives null.
        // studentItem uses the same rule.
        val admission = admissions.firstOrNull {
            (student.studentIdNumber.isNotBlank() &&
                it.studentIdNumber.equals(student.studentIdNumber, ignoreCase = true)) ||
                (student.studentIdNumber.isBlank() && it.studentFullName.equals(student.fullName, ignoreCase = true))
        }
        // The inner onSave carries only the edited fields. This wrapper adds the student and
        // admission captured here, forwards everything to the caller, and only then clears the
        // selection so the dialog closes.
        StudentSisProfileDialog(
            student = student,
            admission = admission,
            students = students,
            attendanceRecords = attendanceRecords,
            results = results,
            fees = fees,
            payments = payments,
            discountRules = discountRules,
            canEdit = canEdit,
            onDismiss = { selectedStudent.value = null },
            onSave = { fullName, gradeOrClass, scholarshipName, scholarshipPercent, medicalNotes, bloodGroup, guardianName, linkedParentPhone, homeAddress ->
                onSave(
                    student,
                    admission,
                    fullName,
                    gradeOrClass,
                    scholarshipName,
                    scholarshipPercent,
                    medicalNotes,
                    bloodGroup,
                    guardianName,
                    linkedParentPhone,
                    homeAddress
                )
                selectedStudent.value = null
            }
        )
    }
}

/**
 * Shows a read-only profile with computed summaries. When isEditing is true it swaps that for a
 * form of draft fields. Summaries are recomputed on every recomposition from the lists passed in,
 * and the drafts live only in this composable until Save hands them to onSave.
 */
@Composable
private fun StudentSisProfileDialog(
    student: UserAccount,
    admission: StudentAdmission?,
    students: List<UserAccount>,
    attendanceRecords: List<AttendanceRecord>,
    results: List<ExamResult>,
    fees: List<FeeItem>,
    payments: List<PaymentRecord>,
    discountRules: List<FeeDiscountRule>,
    canEdit: Boolean,
    onDismiss: () -> Unit,
    onSave: (
        fullName: String,
        gradeOrClass: String,
        scholarshipName: String,
        scholarshipPercent: Double,
        medicalNotes: String,
        bloodGroup: String,
        guardianName: String,
        linkedParentPhone: String,
        homeAddress: String
    ) -> Unit
) {
    // Starts in view mode. Edit Profile sets it true, and Cancel sets it false.
    var isEditing by remember { mutableStateOf(false) }
    // Draft fields are keyed on student (or admission), so they reload from the record when a
    // different one is passed. Cancel does not reset them, so reopening the form in the same
    // dialog shows the earlier unsaved edits.
    var fullName by remember(student) { mutableStateOf(student.fullName) }
    var gradeOrClass by remember(student) { mutableStateOf(student.gradeOrClass) }
    var scholarshipName by remember(student) { mutableStateOf(student.scholarshipName) }
    // Formats the stored percentage for the text field: whole numbers lose the decimal part and
    // fractions keep it. So 25.0 becomes "25", 12.5 becomes "12.5", and zero or a negative value
    // becomes "0".
    var scholarshipPercent by remember(student) {
        mutableStateOf(
            if (student.scholarshipPercent > 0.0) student.scholarshipPercent.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() } else "0"
        )
    }
    // With no admission record these drafts start from placeholder texts such as "None reported",
    // "O+", "Parent / Guardian" and "On file". Saving without touching them sends those texts
    // through onSave.
    var medicalNotes by remember(admission) { mutableStateOf(admission?.medicalNotes ?: "None reported") }
    var bloodGroup by remember(admission) { mutableStateOf(admission?.bloodGroup ?: "O+") }
    var guardianName by remember(admission) { mutableStateOf(admission?.guardianName ?: "Parent / Guardian") }
    // Uses the account's own parent phone and falls back to the admission guardian phone only when
    // that is blank. With neither, the field starts empty.
    var linkedParentPhone by remember(student, admission) {
        mutableStateOf(student.linkedParentPhone.ifBlank { admission?.guardianPhone ?: "" })
    }
    var homeAddress by remember(admission) { mutableStateOf(admission?.homeAddress ?: "On file") }

    // Selects the attendance records that isRecordOf pairs with this student, using each record's
    // studentId and studentName.
    val studentAttendance = attendanceRecords.filter { isRecordOf(it.studentId, it.studentName, student) }
    // Counts PRESENT, LATE and EXCUSED as attended. Locale.US keeps a dot as the decimal mark. For
    // example, 7 attended out of 8 records gives "87.5% (7/8)". With no records it shows text
    // instead, which also avoids dividing by zero.
    val attendanceRate = if (studentAttendance.isEmpty()) {
        "No records yet"
    } else {
        val present = studentAttendance.count {
            it.status == AttendanceStatus.PRESENT ||
                it.status == AttendanceStatus.LATE ||
                it.status == AttendanceStatus.EXCUSED
        }
        "${"%.1f".format(Locale.US, present * 100.0 / studentAttendance.size)}% ($present/${studentAttendance.size})"
    }

    // A fee applies if it targets all students, targets this student's class (ignoring case), or
    // targets this student's ID (ignoring case). Any one of these is enough.
    val applicableFees = fees.filter {
        it.targetScope == FeeTargetScope.ALL_STUDENTS ||
            it.targetClass.equals(student.gradeOrClass, ignoreCase = true) ||
            it.targetStudentId.equals(student.studentIdNumber, ignoreCase = true)
    }
    // Sums, per applicable fee, the netAmount that FeeDiscountCalculator returns for this student.
    // It receives the full students list and the discount rules, so the amount can depend on other
    // students as well.
    val totalFee = applicableFees.sumOf {
        FeeDiscountCalculator.calculateNetFee(it, student, students, discountRules).netAmount
    }
    // Takes every payment isRecordOf assigns to this student. Payments are not tied to particular
    // fees here.
    val totalPaid = payments.filter { isRecordOf(it.studentId, it.studentName, student) }.sumOf { it.amountPaid }
    // Clamped at zero so overpayment never shows as a negative balance. For example, 500.00 due
    // with 650.00 paid shows 0.00 outstanding.
    val outstanding = (totalFee - totalPaid).coerceAtLeast(0.0)

    // Only APPROVED results that belong to this student count toward the published subjects and
    // the average.
    val approvedResults = results.filter {
        it.status == SbaApprovalStatus.APPROVED && isRecordOf(it.studentId, it.studentName, student)
    }

    // Turning off the platform default width lets the card span the screen width minus its 14dp
    // padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // The whole card body scrolls, so the longer edit form stays reachable on short
            // screens.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(forestGreenPrimary)
                        .padding(16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "STUDENT 360° SIS PROFILE",
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                color = collegiateGold
                            )
                            Text(
                                text = student.fullName,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.White
                            )
                            Text(
                                text = "${student.studentIdNumber} · ${student.gradeOrClass}",
                                fontSize = 12.sp,
                                color = Color(0xFFD8F3DC)
                            )
                        }
                        IconButton(onClick = onDismiss) {
                            Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
                        }
                    }
                }

                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // View mode shows data taken from the student and admission objects, not from
                    // the drafts, so edits appear only after the caller saves and supplies new
                    // data.
                    if (!isEditing) {
                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = forestGreenContainer)
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    "Academic & Attendance Snapshot",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp,
                                    color = forestGreenPrimary
                                )
                                Text(
                                    "Attendance Rate: $attendanceRate",
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                // The empty case prints a dash because averaging an empty list
                                // yields NaN. For example, scores 80, 90 and 75 show "3 subjects ·
                                // Avg 81.7%".
                                Text(
                                    "Published SBAs: ${approvedResults.size} subjects · Avg " +
                                        (if (approvedResults.isEmpty()) "—" else "${"%.1f".format(Locale.US, approvedResults.map { it.score }.average())}%"),
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                // toInt truncates, so a 12.5 percent scholarship is shown as
                                // "12%".
                                Text(
                                    "Scholarship: ${
                                        if (student.scholarshipPercent > 0) "${student.scholarshipName} (${student.scholarshipPercent.toInt()}%)"
                                        else "None assigned"
                                    }",
                                    fontSize = 12.sp,
                                    color = forestGreenPrimary,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }

                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFF6F8F7))
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    "Bio, Health & Guardian Details",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp,
                                    color = forestGreenPrimary
                                )
                                Text(
                                    "DOB / Gender: ${admission?.dateOfBirth ?: "On file"} · ${admission?.gender ?: "Student"}",
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                // Only blood group treats a blank value like a missing one and
                                // shows "N/A". The other lines fall back only when admission or
                                // the field is null.
                                Text(
                                    "Blood Group: ${admission?.bloodGroup?.ifBlank { "N/A" } ?: "N/A"}",
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                Text(
                                    "Medical Notes: ${admission?.medicalNotes ?: "None reported"}",
                                    fontSize = 12.sp,
                                    color = overdueRed
                                )
                                Text(
                                    "Guardian: ${admission?.guardianName ?: "Parent"} (${admission?.guardianRelationship ?: "Parent"})",
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                // Phone and email each prefer the account's own value and use the
                                // admission guardian contact when that is blank, then "N/A".
                                Text(
                                    "Phone: ${student.linkedParentPhone.ifBlank { admission?.guardianPhone ?: "N/A" }} · Email: ${student.parentEmail.ifBlank { admission?.guardianEmail ?: "N/A" }}",
                                    fontSize = 12.sp,
                                    color = Color(0xFF5C6B63)
                                )
                                Text(
                                    "Address: ${admission?.homeAddress ?: "On file"}",
                                    fontSize = 12.sp,
                                    color = Color(0xFF5C6B63)
                                )
                            }
                        }

                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8E1)),
                            border = BorderStroke(1.dp, collegiateGold)
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    "Tuition & Fee Ledger Summary",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp,
                                    color = Color(0xFF6D4C41)
                                )
                                // In "$${...}" the first dollar sign is literal text and the
                                // second starts the template, so amounts print as a dollar sign
                                // followed by two decimals.
                                Text(
                                    "Net Payable (after Discounts): $${"%.2f".format(Locale.US, totalFee)}",
                                    fontSize = 12.sp,
                                    color = Color(0xFF1B1F1D)
                                )
                                Text(
                                    "Total Paid: $${"%.2f".format(Locale.US, totalPaid)}",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = paidGreen
                                )
                                // Red signals money still due, and green signals a zero balance.
                                Text(
                                    "Outstanding Balance: $${"%.2f".format(Locale.US, outstanding)}",
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = if (outstanding > 0.0) overdueRed else paidGreen
                                )
                            }
                        }

                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(
                                onClick = onDismiss,
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = 48.dp)
                            ) {
                                Text("Close")
                            }
                            // Edit mode can be entered only through this button, so without
                            // canEdit the form is never shown.
                            if (canEdit) {
                                Button(
                                    onClick = { isEditing = true },
                                    modifier = Modifier
                                        .weight(1.3f)
                                        .heightIn(min = 48.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
                                ) {
                                    Text("Edit Profile")
                                }
                            }
                        }
                    } else {
                        // One colour set is shared by every field in the form.
                        val fieldColors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color(0xFF1B1F1D),
                            unfocusedTextColor = Color(0xFF1B1F1D),
                            focusedBorderColor = forestGreenPrimary
                        )
                        OutlinedTextField(
                            value = fullName,
                            onValueChange = { fullName = it },
                            label = { Text("Student Full Name", fontSize = 12.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = fieldColors
                        )
                        OutlinedTextField(
                            value = gradeOrClass,
                            onValueChange = { gradeOrClass = it },
                            label = { Text("Assigned Grade/Class", fontSize = 12.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = fieldColors
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                value = scholarshipName,
                                onValueChange = { scholarshipName = it },
                                label = { Text("Scholarship Name", fontSize = 12.sp) },
                                modifier = Modifier.weight(1.4f),
                                colors = fieldColors
                            )
                            // The number keyboard is only a hint, so any text can still be typed
                            // here. It is parsed when Save is pressed.
                            OutlinedTextField(
                                value = scholarshipPercent,
                                onValueChange = { scholarshipPercent = it },
                                label = { Text("%", fontSize = 12.sp) },
                                modifier = Modifier.weight(0.8f),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                colors = fieldColors
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                value = bloodGroup,
                                onValueChange = { bloodGroup = it },
                                label = { Text("Blood Group", fontSize = 12.sp) },
                                modifier = Modifier.weight(0.8f),
                                colors = fieldColors
                            )
                            OutlinedTextField(
                                value = linkedParentPhone,
                                onValueChange = { linkedParentPhone = it },
                                label = { Text("Parent Phone", fontSize = 12.sp) },
                                modifier = Modifier.weight(1.4f),
                                colors = fieldColors
                            )
                        }
                        OutlinedTextField(
                            value = guardianName,
                            onValueChange = { guardianName = it },
                            label = { Text("Guardian Name", fontSize = 12.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = fieldColors
                        )
                        OutlinedTextField(
                            value = medicalNotes,
                            onValueChange = { medicalNotes = it },
                            label = { Text("Medical Notes", fontSize = 12.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = fieldColors
                        )
                        OutlinedTextField(
                            value = homeAddress,
                            onValueChange = { homeAddress = it },
                            label = { Text("Residential Address", fontSize = 12.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = fieldColors
                        )
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Returns to view mode without calling onSave. The drafts keep their
                            // typed values.
                            OutlinedButton(
                                onClick = { isEditing = false },
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = 48.dp)
                            ) {
                                Text("Cancel")
                            }
                            Button(
                                onClick = {
                                    onSave(
                                        fullName,
                                        gradeOrClass,
                                        scholarshipName,
                                        scholarshipPercent.toDoubleOrNull() ?: 0.0,
                                        medicalNotes,
                                        bloodGroup,
                                        guardianName,
                                        linkedParentPhone,
                                        homeAddress
                                    )
                                },
                                modifier = Modifier
                                    .weight(1.3f)
                                    .heightIn(min = 48.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
                            ) {
                                Text("Save Changes")
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun classChipItem(
    className: String,
    selectedClass: MutableState<String>
) {
    // Tapping writes this label into the shared state, and the parent's filter keyed on that value
    // reruns. A chip counts as selected only when its label equals the stored value exactly.
    Card(
        modifier = Modifier
            .clickable { selectedClass.value = className },
        shape = RoundedCornerShape(50.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selectedClass.value == className) forestGreenPrimary else Color(0xFFF5F6F5)
        )
    ) {
        Text(
            text = className,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (selectedClass.value == className) Color.White else Color(0xFF3A3B3C)
        )
    }
}

/**
 * Draws one list card. It looks up the same admission record the dialog would use and shows up to
 * three attendance entries. Tapping anywhere on the card stores the student in selectedStudent,
 * which opens the section's dialog.
 */
@Composable
private fun studentItem(
    student: UserAccount,
    admissions: List<StudentAdmission>,
    attendanceRecords: List<AttendanceRecord>,
    results: List<ExamResult>,
    selectedStudent: MutableState<UserAccount?>
) {
    val admission = admissions.firstOrNull {
        (student.studentIdNumber.isNotBlank() &&
            it.studentIdNumber.equals(student.studentIdNumber, ignoreCase = true)) ||
            (student.studentIdNumber.isBlank() && it.studentFullName.equals(student.fullName, ignoreCase = true))
    }
    val attendanceHistory = attendanceRecords.filter { isRecordOf(it.studentId, it.studentName, student) }
    // Takes the first three matching records in the order the list was supplied; no sorting is
    // done here.
    val recentAttendance = attendanceHistory.take(3)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectedStudent.value = student },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = student.fullName,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        color = Color(0xFF161717)
                    )
                    Text(
                        text = "${student.studentIdNumber} · ${student.gradeOrClass}",
                        fontSize = 11.sp,
                        color = Color(0xFF767778)
                    )
                }
                // Any percentage above zero marks the student as a scholar. The badge truncates it
                // with toInt, so 12.5 shows as 12.
                val isScholar = student.scholarshipPercent > 0.0
                val scholarColor = if (isScholar) Color(0xFF573307) else overdueRed
                Text(
                    text = if (isScholar) "${student.scholarshipPercent.toInt()}% Scholar Holder" else "Regular Tuition Fee",
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    color = scholarColor,
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // These chips fall back only when the admission record is missing, so a blank
                // blood group shows as "Blood: " here, unlike the dialog's "N/A".
                val date = admission?.dateOfBirth ?: "On file"
                InfoChipItem(text = "DOB: $date", modifier = Modifier.weight(1f))
                val blood = admission?.bloodGroup ?: "N/A"
                InfoChipItem(text = "Blood: $blood", modifier = Modifier.weight(1f))
                val medical = admission?.medicalNotes ?: "None"
                InfoChipItem(text = "Health: $medical", modifier = Modifier.weight(1f))
            }

            // Entries join with the default ", " separator, each as the date followed by the
            // status enum name, for example "<date>: PRESENT, <date>: LATE".
            Text(
                text = "Attendance Log: ${if (recentAttendance.isEmpty()) "No records yet" else recentAttendance.joinToString { "${it.date}: ${it.status.name}" }}",
                fontSize = 10.sp,
                color = Color(0xFF767778),
                fontWeight = FontWeight.Medium
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only a visual cue; the click handler sits on the whole card, not on this text.
                Text(
                    text = "View Full 360° Profile ➔",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = forestGreenPrimary
                )
            }
        }
    }
}

/** A small grey pill with one line of profile information, e.g. "Blood: O+". */
@Composable
private fun InfoChipItem(text: String, modifier: Modifier) {
    // Each chip gets a third of its row through weight, so one line with an ellipsis stops long
    // medical notes from growing the card.
    Text(
        text = text,
        modifier = modifier
            .background(Color(0xFFF3F5F4), RoundedCornerShape(8.dp))
            .padding(horizontal = 6.dp, vertical = 4.dp),
        fontSize = 9.sp,
        color = Color(0xFF3A3B3C),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
