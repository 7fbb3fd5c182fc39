/*
 * Drives MainActivity's staff dashboards under Robolectric and checks two things: the rendered
 * semantics tree, and the SchoolViewModel flows behind it. The rule chain calls
 * SchoolDatabase.clearInstanceForTesting before the activity launches. Each test seeds accounts
 * through the view model, signs in through the real login screen, and taps tagged nodes. It then
 * waits with await, which pumps the main looper and Compose until a condition holds. Flows read
 * through .value are first passed to observe, and their collectors live in the watch scope until
 * stopWatching cancels them. A few tests call export helpers and report-card builders directly,
 * with no UI.
 */
package com.example.ui

import android.content.Context
import android.os.Looper
import android.print.IPrintManager
import android.print.PrintManager
import java.lang.reflect.Proxy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.database.SchoolDatabase
import com.example.data.export.SbaExcelHelper
import com.example.data.finance.FeeDiscountCalculator
import com.example.data.model.*
import com.example.ui.components.AcademicTranscriptData
import com.example.ui.components.ReportCardDataBuilder
import com.example.ui.components.ReportCardTranscriptAction
import com.example.ui.components.findExisting
import com.example.ui.screens.approvedResultsOf
import com.example.ui.screens.attendanceOf
import com.example.ui.viewmodel.SchoolViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.annotation.Config
import java.time.Duration

/** The staff dashboards from MainActivity: headteacher and teacher, secretary and accountant. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StaffScreensTest {
    /**
     * Carries no rule annotation of its own; it runs only as the inner rule of the chain below, so
     * MainActivity launches after the database reset.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule runs before the compose rule starts the activity, so the activity and its
     * view model are created only after clearInstanceForTesting has run; reversing the order would
     * let the activity open the database first.
     */
    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(object : ExternalResource() { override fun before() = SchoolDatabase.clearInstanceForTesting() })
        .around(compose)

    /**
     * Looked up on every access from the activity's ViewModelProvider, which hands back the
     * instance stored for that activity rather than making a new one.
     */
    private val vm get() = ViewModelProvider(compose.activity)[SchoolViewModel::class.java]
    /**
     * Scope for the collectors started by observe; MainScope runs on the main dispatcher, which
     * advances here as await idles the main looper.
     */
    private val watch = MainScope()

    /**
     * Cancels every collector launched by observe so none outlives its test.
     */
    @After fun stopWatching() = watch.cancel()

    /**
     * Starts one coroutine per flow that collects and discards its values, keeping each flow
     * subscribed while the test polls its .value.
     */
    private fun observe(vararg flows: Flow<*>) = flows.forEach { f -> watch.launch { f.collect {} } }
    /**
     * Fetches matches instead of asserting on them, so a missing node gives false rather than an
     * error and can be polled by await.
     */
    private fun exists(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Substring match: shows("Balance $300.00") is true for any node whose text contains that
     * phrase.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /** Runs the main looper, its clock and Compose until [what] holds. */
    private fun await(what: () -> Boolean) {
        // A 15-second wall-clock limit; once it passes, check throws IllegalStateException with
        // "timed out".
        val end = System.currentTimeMillis() + 15_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the paused main-looper clock forward by 50 ms and runs the tasks due
            // in that time, so delayed posts and main-dispatcher coroutines progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Lets Compose recompose and settle after those tasks.
            compose.waitForIdle()
            // A short real sleep gives work on other threads, which the looper clock doesn't
            // drive, time to finish before the next check.
            Thread.sleep(5)
        }
    }
    /**
     * Replaces the field's whole text, so a default or earlier value never stays in front of the
     * new one.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextReplacement(text)
    /** Taps the first node [m] finds, scrolling it into view first. */
    private fun tap(m: SemanticsMatcher) {
        // Re-evaluated after each scroll attempt.
        val found = { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        // When nothing matches yet, for example an item a lazy list hasn't composed, each
        // scrollable container in turn is asked to scroll to a match. Failures are ignored because
        // most containers don't hold the node, and attempts stop once it appears.
        if (!found()) compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            if (!found()) runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(m) }
        }
        // Uses the first match. performScrollTo is tried and its failure ignored for nodes without
        // a scrollable ancestor. The click is then sent as the OnClick semantics action instead of
        // a touch, so hit testing doesn't matter. If nothing matched, indexing [0] fails the test.
        compose.onAllNodes(m)[0].apply { runCatching { performScrollTo() } }.performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun tap(tag: String) = tap(hasTestTag(tag))

    /** An admin, a teacher and a headteacher, and a student of Grade 7A whose parent has an account. */
    private fun claimAdmin() {
        // Set from the callback's first argument; only a true value ends the wait, so a refused
        // claim runs into await's timeout.
        var done = false
        vm.claimInitialMasterAdmin("Ama Mensah", "admin@school.test", "0240000001", "Admin#2024") { ok, _, _ -> done = ok }
        await { done }
    }

    private fun school() {
        claimAdmin()
        vm.createAccount("Kofi Boateng", "teacher@school.test", "STF-1", "", "Teach#2024", UserRole.TEACHER, "0240000002", "Grade 7A", "", "")
        vm.createAccount("Esi Owusu", "head@school.test", "STF-2", "", "Head#2024", UserRole.HEADTEACHER, "0240000003", "", "", "")
        vm.createAccount("Yaw Asante", "", "", "STU-1", "Stud#2024", UserRole.STUDENT, "", "Grade 7A", "0240000009", "parent@school.test")
        vm.createAccount("Adwoa Asante", "parent@school.test", "", "", "Par#2024", UserRole.PARENT, "0240000009", "", "", "")
        // These are the flows the tests poll through .value, so they are observed before polling.
        observe(vm.allUsers, vm.allResults, vm.allLessonNotes, vm.allNotifications)
        // Five accounts: the admin from claimAdmin plus the four created here; the count is polled
        // rather than assumed.
        await { vm.allUsers.value.size >= 5 }
    }

    private fun signIn(email: String, password: String, screen: String?) {
        // Logging out first brings back the login screen, whose fields the next steps fill.
        if (vm.currentUser.value != null) { vm.logout(); await { exists("login_screen") } }
        type("login_identifier", email)
        type("login_password", password)
        tap("login_submit")
        // A null screen means the caller only needs a signed-in user, as for the student sign-in
        // whose landing screen isn't checked.
        await { if (screen == null) vm.currentUser.value != null else exists(screen) }
    }

    private fun asTeacher() = signIn("teacher@school.test", "Teach#2024", "teacher_dashboard")
    private fun asHead() = signIn("head@school.test", "Head#2024", "headteacher_dashboard")
    /**
     * single throws when STU-1 has no result or more than one, so each use also checks that edits
     * update the same record instead of adding one.
     */
    private fun sba() = vm.allResults.value.single { it.studentId == "STU-1" }

    @Test
    fun sbaIsSubmittedReturnedResubmittedAndPublished() {
        school()
        asTeacher()
        tap("tabular_sba_button")
        // Waits for STU-1's exam cell, the last of the three cells typed below.
        await { exists("sba_cell_STU-1_exam") }
        // 24.9 + 7.8 + 40 is 72.69999… in binary floating point; the total is still 72.7.
        type("sba_cell_STU-1_cw", "24.9")
        type("sba_cell_STU-1_proj", "7.8")
        type("sba_cell_STU-1_exam", "40")
        tap("submit_tabular_sba_button")
        await { vm.allResults.value.any { it.studentId == "STU-1" } }
        // Submission goes to the headteacher for approval rather than straight to publication.
        assertEquals(SbaApprovalStatus.PENDING_APPROVAL, sba().status)
        assertEquals(72.7, sba().score, 0.001)

        asHead()
        // Returning the record opens a feedback dialog, and the typed text is expected back as
        // headteacherNote.
        tap("return_sba_STU-1")
        type("revision_feedback", "Recheck the exam mark")
        tap("revision_confirm")
        await { sba().status == SbaApprovalStatus.REVISION_REQUESTED }
        assertEquals("Recheck the exam mark", sba().headteacherNote)

        asTeacher()
        tap("teacher_sba_edit_STU-1")
        type("sba_dialog_score", "80")
        tap("sba_dialog_submit")
        // The score is compared exactly with 80.0, while the rescaled parts below are only checked
        // to within 0.01.
        await { sba().status == SbaApprovalStatus.PENDING_APPROVAL && sba().score == 80.0 }
        // The components were rescaled to the new total.
        val parts = SbaScoreCodec.decodeComponentScores(sba(), SbaSettings.defaultColumns())
        assertEquals(80.0, parts.values.sum(), 0.01)

        asHead()
        tap("approve_sba_STU-1")
        await { sba().status == SbaApprovalStatus.APPROVED }
        // approvedBy is expected to hold the headteacher's full name, not the email used to sign
        // in.
        assertEquals("Esi Owusu", sba().approvedBy)
        // The parent is reached through the email stored on STU-1's account.
        await { vm.allNotifications.value.any { it.recipientEmail == "parent@school.test" && it.title.contains("Result published") } }
    }

    @Test
    fun lessonNoteUploadedByTeacherIsApprovedByHeadteacher() {
        school()
        asTeacher()
        tap("staff_tab_1")
        tap("upload_lesson_note_button")
        type("lesson_note_title", "Fractions week 3")
        type("lesson_note_subject", "Mathematics")
        tap("lesson_note_save")
        await { vm.allLessonNotes.value.any { it.title == "Fractions week 3" } }
        // single also checks that saving added exactly one note.
        val note = vm.allLessonNotes.value.single()
        // No grade was typed, so this expects the note to take Grade 7A, the class on the
        // teacher's account.
        assertEquals("Grade 7A", note.gradeLevel)
        assertEquals(LessonNoteStatus.PENDING_REVIEW, note.status)

        asHead()
        // The button tag carries the note's id, so the headteacher acts on this exact note.
        tap("approve_note_${note.id}")
        await { vm.allLessonNotes.value.single().status == LessonNoteStatus.APPROVED }
        assertEquals("Esi Owusu", vm.allLessonNotes.value.single().reviewedBy)
    }

    @Test
    fun rollWithOneAbsenceAlertsTheParentInApp() {
        school()
        // A namesake of STU-1 with another parent.
        vm.createAccount("Yaw Asante", "", "", "STU-2", "Stud#2024", UserRole.STUDENT, "", "Grade 7A", "0240000010", "other@school.test")
        asTeacher()
        tap("staff_tab_5")
        // The namesake was created after school() returned, so the test waits until STU-2 is in
        // the user list before tapping its row.
        await { vm.allUsers.value.any { it.studentIdNumber == "STU-2" } }
        // The absence button is addressed by STU-2's account id, since both students show the same
        // name.
        tap("attendance_ABSENT_" + vm.allUsers.value.single { it.studentIdNumber == "STU-2" }.id)
        tap("save_attendance_batch_button")
        await { vm.allNotifications.value.any { it.recipientEmail == "other@school.test" } }
        assertTrue(vm.allNotifications.value.none { it.recipientEmail == "parent@school.test" })
        // The headteacher deletes one of the two records from the Attendance tab's list.
        observe(vm.allAttendance)
        asHead()
        tap("staff_tab_2")
        // Counts the delete buttons shown in the Attendance list, one per record.
        val deletes = { compose.onAllNodes(hasContentDescription("Delete Attendance")).fetchSemanticsNodes().size }
        // Two records: the saved roll held both students, and only the namesake was marked absent.
        await { deletes() == 2 }
        tap(hasContentDescription("Delete Attendance"))
        // Both the stored list and the rendered buttons must drop to one, so the screen is known
        // to follow the deletion.
        await { vm.allAttendance.value.size == 1 && deletes() == 1 }
    }

    @Test
    fun teacherReadsTheAdminsBroadcastFromTheHeaderAndMarksItRead() {
        school()
        // Sent through the view model as the admin, addressed to the TEACHERS group, before the
        // teacher signs in.
        vm.sendBulkMessage("Staff meeting", "Friday at 2 pm", "TEACHERS", "Ama Mensah", UserRole.ADMIN.name)
        await { vm.allNotifications.value.any { it.title == "Staff meeting" } }
        val notice = vm.allNotifications.value.single { it.title == "Staff meeting" }
        asTeacher()
        // The header button is matched by its content description, since the test addresses it by
        // no tag.
        tap(hasContentDescription("Notifications"))
        await { shows("Friday at 2 pm") }
        // Tapping the notice by its id is expected to set isRead on the stored notification.
        tap("notification_${notice.id}")
        await { vm.allNotifications.value.single { it.id == notice.id }.isRead }
    }

    @Test
    fun clashingTimetableSlotShowsTheConflict() {
        school()
        var saved = false
        // Seeds a Monday 08:30–09:45 slot for Mr Owusu in Grade 7B. The callback receives the
        // conflict list, and an empty list counts as saved.
        vm.addClassTimetableSlot(VClassTimetable(classGrade = "Grade 7B", dayOfWeek = "Monday", startTime = "08:30 AM", endTime = "09:45 AM", subject = "Physics", teacherName = "Mr Owusu", roomOrLink = "", classroom = "Lab 1")) { saved = it.isEmpty() }
        await { saved }
        asHead()
        tap("staff_tab_1")
        // Only subject and teacher are typed; day and times stay at the form's defaults, so the
        // expected conflict depends on those defaults overlapping the seeded Monday slot.
        tap("add_schedule_slot_button")
        type("class_slot_subject", "Chemistry")
        type("class_slot_teacher", "Mr Owusu")
        tap("save_class_slot_button")
        // The message names the other class the teacher is already booked in.
        await { shows("Teacher conflict: Mr Owusu is already teaching Grade 7B") }
        // The save button is still present, so the dialog stayed open instead of closing on save.
        assertTrue(exists("save_class_slot_button"))
    }

    @Test
    fun sbaSheetExportedAsCsvAndExcelImportsBackTheSameScores() {
        val columns = SbaSettings.defaultColumns()
        // The name holds &, < and >, which must be escaped in the XML sheet; the remark below
        // holds quotes and a comma, which must be quoted in CSV.
        val student = UserAccount(password = "x", fullName = "Ama & Kwesi <Jr>", role = UserRole.STUDENT, studentIdNumber = "S-9", gradeOrClass = "Grade 8")
        // Same name, a different student ID, and no result.
        val namesake = UserAccount(password = "x", fullName = student.fullName, role = UserRole.STUDENT, studentIdNumber = "S-10", gradeOrClass = "Grade 8")
        // Keyed by the default column ids and encoded into componentScoresJson, so each template
        // can fill the cw, proj and exam columns.
        val scores = mapOf("cw" to 27.5, "proj" to 12.25, "exam" to 41.0)
        val t = "Term 1, 2026"
        val result = ExamResult(studentId = "S-9", studentName = student.fullName, gradeLevel = "Grade 8", term = t, subject = "Science",
            score = 80.7, gradeLetter = "A", teacherRemark = "Solid, \"careful\" work", publishedByTeacher = "T",
            componentScoresJson = SbaScoreCodec.encodeComponentScores(columns, scores))
        // A namesake without a result gets a blank row, which the import skips.
        for (file in listOf(SbaExcelHelper.buildCsvTemplate("Grade 8", "Science", t, listOf(student, namesake), columns, listOf(result)),
                SbaExcelHelper.buildExcelXmlTemplate("Grade 8", "Science", t, listOf(student, namesake), columns, listOf(result)))) {
            // single checks both that the namesake's blank row is skipped and that the student's
            // row survives the round trip.
            val row = SbaExcelHelper.parseImportedFile(file, columns).single()
            assertEquals("S-9", row.studentId)
            assertEquals(student.fullName, row.studentName)
            // The map is compared exactly, so 27.5, 12.25 and 41.0 must come back without rounding
            // in both formats.
            assertEquals(scores, row.scoresByColId)
        }
        // The entry sheet finds no result for the namesake either.
        assertEquals(null, findExisting(listOf(result), "Grade 8", "Science", t, namesake))
        val name = SbaExcelHelper.suggestedFileName("Grade 8", "Science", t, "csv")
        // The space and the comma in "Term 1, 2026" become single underscores, then eight digits
        // and the extension follow, giving Grade_8_Science_Term_1_2026_ plus eight digits plus
        // .csv.
        assertTrue(name, Regex("Grade_8_Science_Term_1_2026_\\d{8}\\.csv").matches(name))
    }

    @Test
    fun reportCardShowsTheStudentsAverageAndGrade() {
        school()
        // The scores average (90 + 80 + 70) / 3 = 80.0, which the summary should show as Grade A.
        for ((subject, score) in listOf("Mathematics" to 90.0, "English" to 80.0, "Science" to 70.0)) {
            var id: String? = null
            // byTeacher is false here. The callback's outcome carries the saved record, whose id
            // is awaited in allResults before it is approved.
            vm.submitSbaRecord(ExamResult(studentId = "STU-1", studentName = "Yaw Asante", gradeLevel = "Grade 7A", term = "Term 1, 2026", subject = subject,
                score = score, gradeLetter = "", teacherRemark = "", publishedByTeacher = "Kofi Boateng"), byTeacher = false) { id = it.result?.id }
            await { id != null && vm.allResults.value.any { it.id == id } }
            vm.approveAndPublishSba(vm.allResults.value.single { it.id == id }, "Esi Owusu")
        }
        // All three must be approved before the report card is opened.
        await { vm.allResults.value.count { it.status == SbaApprovalStatus.APPROVED } == 3 }
        asHead()
        tap("report_cards_button")
        tap("report_card_button_STU-1")
        // The Text property is a list of strings; joinToString merges them so the substring checks
        // see the whole summary.
        val summary = compose.onNodeWithTag("report_card_summary").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        assertTrue(summary, summary.contains("Overall average 80.0%") && summary.contains("Grade A"))
        // Only STU-1 has results in Grade 7A, so the position is 1st of 1.
        assertTrue(shows("Grade 7A · Term 1, 2026 · Position 1st of 1"))
    }

    @Test
    fun namesakesKeepTheirOwnResultsAndAttendance() {
        val first = UserAccount(password = "x", fullName = "Yaw Asante", role = UserRole.STUDENT, studentIdNumber = "STU-1", gradeOrClass = "Grade 7A")
        // Same name and class; only id and studentIdNumber differ.
        val second = first.copy(id = "second", studentIdNumber = "STU-2")
        val results = listOf(first to 90.0, second to 60.0).map { (who, score) ->
            ExamResult(studentId = who.studentIdNumber, studentName = who.fullName, gradeLevel = "Grade 7A", term = "Term 1, 2026",
                subject = "Mathematics", score = score, gradeLetter = "", teacherRemark = "", publishedByTeacher = "T", status = SbaApprovalStatus.APPROVED)
        }
        // The only admission, and it belongs to STU-1.
        val admission = StudentAdmission(admissionNumber = "ADM-1", studentIdNumber = "STU-1", studentFullName = "Yaw Asante", dateOfBirth = "",
            gender = "", homeAddress = "", assignedGrade = "Grade 7A", academicTerm = "", admissionDate = "Jan 05, 2026", reportingDate = "",
            guardianName = "", guardianPhone = "", admittedBy = "", admittedByRole = "")
        // The headteacher's transcript of the second row's student, and the parent portal's lists.
        val card = ReportCardDataBuilder.buildClassReportCards(listOf(first, second), results).single { it.studentId == "STU-2" }
        // The action writes its result into this state instead of returning it.
        val transcript = mutableStateOf<AcademicTranscriptData?>(null)
        ReportCardTranscriptAction(listOf(first, second), listOf(admission), card, results, transcript).invoke()
        assertEquals("STU-2", transcript.value!!.studentId)
        // Only STU-2's own 60 enters the average; taking in the namesake's 90 as well would give
        // 75.
        assertEquals(60.0, transcript.value!!.cumulativeAverage, 0.0)
        // The transcript must not carry STU-1's admission date.
        assertTrue(transcript.value!!.admissionDate != admission.admissionDate)
        assertEquals(listOf(60.0), approvedResultsOf(results, second).map { it.score })
        val absence = AttendanceRecord(studentId = "STU-1", studentName = "Yaw Asante", gradeLevel = "Grade 7A", date = "Jan 12, 2026",
            status = AttendanceStatus.ABSENT, recordedBy = "T")
        // STU-1's absence must not appear under STU-2.
        assertEquals(emptyList<AttendanceRecord>(), attendanceOf(listOf(absence), second))
    }

    /**
     * Creates one staff account of the given role beside the admin, then signs it in and waits for
     * the given dashboard tag.
     */
    private fun staffOf(role: UserRole, email: String, password: String, screen: String) {
        claimAdmin()
        vm.createAccount("Staff Member", email, "STF-9", "", password, role, "0240000020", "", "", "")
        // The flows the office and finance tests poll.
        observe(vm.allUsers, vm.allAdmissions, vm.allPayments, vm.allFees, vm.allPayroll, vm.allLeaveRequests, vm.allStaffProfiles)
        // The admin plus the new staff member.
        await { vm.allUsers.value.size >= 2 }
        signIn(email, password, screen)
    }

    @Test
    fun secretaryAdmitsAStudentWhoCanSignInAndIsInTheLetterAndTheCsv() {
        staffOf(UserRole.SECRETARY, "sec@school.test", "Sec#2024", "secretary_dashboard")
        val jobs = mutableListOf<String>()
        // A dynamic proxy takes the place of the print service: it records each print call's first
        // argument, the job name, and answers every call with null.
        val service = Proxy.newProxyInstance(IPrintManager::class.java.classLoader, arrayOf(IPrintManager::class.java)) { _, m, args ->
            if (m.name == "print") jobs += args[0] as String
            null
        } as IPrintManager
        // The activity's base-context shadow now returns this PrintManager for PRINT_SERVICE, so
        // the app's print call reaches the proxy.
        Shadow.extract<ShadowContextImpl>(compose.activity.baseContext).setSystemService(Context.PRINT_SERVICE, PrintManager(compose.activity, service, 0, 0))
        // Each entry fills the field tagged form_ followed by its key.
        mapOf("name" to "Kwame Nkrumah", "grade" to "Grade 8", "studentId" to "STU-9", "guardian" to "Ama Nkrumah",
            "guardianPhone" to "0240000099", "guardianEmail" to "ama@school.test", "password" to "Kwame#2024").forEach { (k, v) -> type("form_$k", v) }
        tap("admit_student_button")
        await { vm.allAdmissions.value.any { it.studentIdNumber == "STU-9" } }
        tap(hasText("Admission Records", substring = true))
        tap("admission_letter_STU-9")
        // The letter is expected to print under a job name ending in Admission_Letter_STU-9.
        await { jobs.any { it.endsWith("Admission_Letter_STU-9") } }

        // A namesake without an admission is listed without the admitted student's guardian.
        vm.createAccount("Kwame Nkrumah", "", "", "STU-10", "Kwame#2025", UserRole.STUDENT, "", "Grade 8", "", "")
        await { vm.allUsers.value.any { it.studentIdNumber == "STU-10" } }
        tap("staff_tab_3")
        tap("export_CSV")
        // Reads the CSV written under the cache's exports folder; single fails if there is none or
        // more than one.
        val csv = java.io.File(compose.activity.cacheDir, "exports").listFiles()!!.single { it.name.endsWith(".csv") }.readText()
        assertTrue(csv, csv.contains("Kwame Nkrumah") && csv.contains("STU-9") && csv.contains("Ama Nkrumah"))
        // Exactly one line may mention the guardian, the admitted student's row, and not the
        // namesake's.
        assertEquals(csv, 1, csv.lines().count { it.contains("Ama Nkrumah") })

        // The identifier is the student ID rather than an email; null accepts any landing screen.
        signIn("STU-9", "Kwame#2024", null)
        assertEquals(UserRole.STUDENT, vm.currentUser.value?.role)
        // The class chosen on the admission form is expected on the student's account.
        assertEquals("Grade 8", vm.currentUser.value?.gradeOrClass)
    }

    @Test
    fun sisProfileEditIsSaved() {
        staffOf(UserRole.SECRETARY, "sec@school.test", "Sec#2024", "secretary_dashboard")
        var admitted = false
        // Admits STU-7 through the view model with guardian Kojo Osei; the callback only marks
        // completion.
        vm.admitStudent("Abena Osei", "2014-02-01", "Female", "Accra", "Grade 6", "Term 1, 2026", "", "STU-7", "", "", "O+", "None", "", "",
            "Kojo Osei", "Father", "0240000077", "", "Abena#2024", "Sec", "SECRETARY") { admitted = true }
        await { admitted }
        val student = { vm.allUsers.value.single { it.studentIdNumber == "STU-7" } }
        // Sets a fractional scholarship of 12.5 before the screen edit, so the later save can be
        // checked for keeping it.
        vm.updateStudentSisProfile(student(), null, "Abena Osei", "Grade 6", "Merit", 12.5, "", "", "", "0240000077", "")
        await { student().scholarshipPercent == 12.5 }
        tap("staff_tab_2")
        await { shows("Abena Osei") }
        tap(hasText("Abena Osei"))
        tap(hasText("Edit Profile"))
        // Adding hasSetTextAction picks the editable field whose text includes the Guardian Name
        // label, not a plain label node.
        compose.onNode(hasSetTextAction() and hasText("Guardian Name")).performTextReplacement("Adjoa Osei")
        tap(hasText("Save Changes"))
        // single also checks that the edit changed the one admission rather than adding another.
        await { vm.allAdmissions.value.single().guardianName == "Adjoa Osei" }
        // Saving an edit of another field keeps the fractional scholarship.
        assertEquals(12.5, student().scholarshipPercent, 0.0)
        // A namesake without an admission doesn't show the admitted student's details.
        vm.createAccount("Abena Osei", "", "", "STU-8", "Abena#2025", UserRole.STUDENT, "", "Grade 6", "", "")
        // Searching by the namesake's ID narrows the list to it.
        type("sis_search_input", "STU-8")
        await { shows("STU-8 · Grade 6") }
        // The admitted student's date of birth must not show for STU-8.
        assertTrue(!shows("DOB: 2014-02-01"))
    }

    @Test
    fun accountantPartPaymentShowsBalanceReceiptAndVoid() {
        staffOf(UserRole.ACCOUNTANT, "acc@school.test", "Acc#2024", "accountant_dashboard")
        // The student who will owe the fee.
        vm.createAccount("Yaw Asante", "", "", "STU-1", "Stud#2024", UserRole.STUDENT, "", "Grade 7A", "0240000009", "parent@school.test")
        tap("new_fee_button")
        mapOf("title" to "Term 1 Tuition", "amount" to "500", "due" to "2026-09-30").forEach { (k, v) -> type("form_$k", v) }
        tap("form_confirm")
        await { vm.allFees.value.any { it.title == "Term 1 Tuition" } }
        tap("staff_tab_1")
        // The payment form needs the student list loaded; with one student and one fee, only the
        // amount is typed.
        await { vm.allStudents.value.isNotEmpty() }
        tap("record_payment_button")
        type("form_amount", "200")
        tap("form_confirm")
        await { vm.allPayments.value.isNotEmpty() }
        val payment = vm.allPayments.value.single()
        // A part payment of 200 against the fee of 500 leaves 300.
        assertEquals(300.0, payment.remainingBalance, 0.001)
        await { shows("Balance $300.00") }

        tap("receipt_${payment.receiptNumber}")
        await { exists("digital_receipt_${payment.receiptNumber}") }
        // The receipt shows the 200 paid and, since a balance remains, marks it as a part payment.
        assertTrue(shows("$200.00") && shows("PART PAYMENT"))
        tap("receipt_done")
        // Closing the receipt clears the view model's selected receipt.
        await { vm.selectedReceipt.value == null }

        tap("edit_void_${payment.receiptNumber}")
        // The edit dialog offers actions, and Void Payment leads to the reason field.
        tap("form_action_Void Payment")
        type("form_reason", "Bounced transfer")
        tap("form_confirm")
        await { vm.allPayments.value.single().isVoided }
        // startsWith allows the stored reason to carry more text after the typed one.
        assertTrue(vm.allPayments.value.single().voidReason.startsWith("Bounced transfer"))
    }

    @Test
    fun newFeeIsStoredUnderTheActiveTerm() {
        staffOf(UserRole.ACCOUNTANT, "acc@school.test", "Acc#2024", "accountant_dashboard")
        // The second argument is expected to make Term 2 the active term, since the fee form below
        // names no term and the fee must still land under it.
        vm.saveAcademicTerm(AcademicTerm(name = "Term 2"), true)
        observe(vm.allAcademicTerms)
        await { vm.allAcademicTerms.value.isNotEmpty() }
        tap("new_fee_button")
        mapOf("title" to "JHS 1 Fees", "amount" to "1200", "due" to "2026-09-30").forEach { (k, v) -> type("form_$k", v) }
        tap("form_confirm")
        await { vm.allFees.value.isNotEmpty() }
        assertEquals("Term 2", vm.allFees.value.single().academicTerm)
    }

    @Test
    fun payrollGivesTheCalculatorsNetPayAndThePayslip() {
        staffOf(UserRole.ACCOUNTANT, "acc@school.test", "Acc#2024", "accountant_dashboard")
        // Profile STF-1 for Kofi Boateng, picked below by name in the payroll form.
        vm.saveStaffProfile("STF-1", "teacher@school.test", "Kofi Boateng", "Teacher", "Sciences", ContractType.FULL_TIME, "2024-09-01", "", 3000.0, "B.Ed")
        await { vm.allStaffProfiles.value.isNotEmpty() }
        tap("staff_tab_4")
        tap("run_payroll_button")
        tap("form_staff_Kofi Boateng")
        // Only base 3000, allowances 500 and other 50 are typed. The calculator call below passes
        // 12.0 and 8.0 for its two remaining inputs, so the screen must apply the same values to
        // match.
        mapOf("base" to "3000", "allowances" to "500", "other" to "50").forEach { (k, v) -> type("form_$k", v) }
        tap("form_confirm")
        await { vm.allPayroll.value.isNotEmpty() }
        val record = vm.allPayroll.value.single()
        assertEquals("STF-1", record.staffId)
        // The expected net pay comes from the calculator, so the stored record is checked against
        // its result rather than a literal.
        assertEquals(FeeDiscountCalculator.calculatePayroll(3000.0, 500.0, 12.0, 8.0, 50.0).netPay, record.netPay, 0.001)
        tap("payslip_STF-1")
        await { exists("payslip_dialog") }
        // The payslip shows the net pay with a dollar sign, a thousands separator and two
        // decimals.
        assertTrue(shows("Net pay $2,750.00"))
    }

    @Test
    fun approvedLeaveRequestCarriesItsSubstitute() {
        staffOf(UserRole.ACCOUNTANT, "acc@school.test", "Acc#2024", "accountant_dashboard")
        vm.saveStaffProfile("STF-1", "", "Kofi Boateng", "Teacher", "Sciences", ContractType.FULL_TIME, "2024-09-01", "", 3000.0, "")
        vm.saveStaffProfile("STF-3", "", "Efua Sam", "Teacher", "Sciences", ContractType.FULL_TIME, "2024-09-01", "", 3000.0, "")
        // Two profiles: the one going on leave and the substitute.
        await { vm.allStaffProfiles.value.size == 2 }
        tap("staff_tab_6")
        tap("new_leave_button")
        // Staff are picked from tags built from the profile name.
        tap("form_staff_Kofi Boateng")
        type("form_start", "2026-10-01")
        type("form_end", "2026-10-05")
        tap("form_confirm")
        await { vm.allLeaveRequests.value.isNotEmpty() }
        // The review dialog is opened by the applicant's name.
        tap("review_leave_Kofi Boateng")
        tap("form_substitute_Efua Sam")
        tap("form_confirm")
        await { vm.allLeaveRequests.value.single().status == LeaveStatus.APPROVED }
        assertEquals("Efua Sam", vm.allLeaveRequests.value.single().substituteStaffName)
        // The substitute is stored by both name and staff ID; STF-3 is Efua Sam's profile ID.
        assertEquals("STF-3", vm.allLeaveRequests.value.single().substituteStaffId)
    }
}
