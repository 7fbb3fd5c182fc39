package com.example.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.database.SchoolDatabase
import com.example.data.export.SbaExcelHelper
import com.example.data.model.ExamResult
import com.example.data.model.LessonNoteStatus
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaScoreCodec
import com.example.data.model.SbaSettings
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.VClassTimetable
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
import org.robolectric.annotation.Config

/** The staff dashboards from MainActivity: headteacher and teacher (issue 10), secretary and accountant (issue 11). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp")
class StaffScreensTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(object : ExternalResource() { override fun before() = SchoolDatabase.clearInstanceForTesting() })
        .around(compose)

    private val vm get() = ViewModelProvider(compose.activity)[SchoolViewModel::class.java]
    private val watch = MainScope()

    @After fun stopWatching() = watch.cancel()

    private fun observe(vararg flows: Flow<*>) = flows.forEach { f -> watch.launch { f.collect {} } }
    private fun exists(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun await(what: () -> Boolean) = compose.waitUntil(15_000) { what() }
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)
    private fun tap(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()

    /** An admin, a teacher and a headteacher, and a student of Grade 7A whose parent has an account. */
    private fun school() {
        var done = false
        vm.claimInitialMasterAdmin("Ama Mensah", "admin@school.test", "0240000001", "Admin#2024") { ok, _, _ -> assertTrue(ok); done = true }
        await { done }
        vm.createAccount("Kofi Boateng", "teacher@school.test", "STF-1", "", "Teach#2024", UserRole.TEACHER, "0240000002", "Grade 7A", "", "")
        vm.createAccount("Esi Owusu", "head@school.test", "STF-2", "", "Head#2024", UserRole.HEADTEACHER, "0240000003", "", "", "")
        vm.createAccount("Yaw Asante", "", "", "STU-1", "Stud#2024", UserRole.STUDENT, "", "Grade 7A", "0240000009", "parent@school.test")
        vm.createAccount("Adwoa Asante", "parent@school.test", "", "", "Par#2024", UserRole.PARENT, "0240000009", "", "", "")
        observe(vm.allUsers, vm.allResults, vm.allLessonNotes, vm.allNotifications)
        await { vm.allUsers.value.size >= 5 }
    }

    private fun signIn(email: String, password: String, screen: String) {
        if (vm.currentUser.value != null) { vm.logout(); await { exists("login_screen") } }
        type("login_identifier", email)
        type("login_password", password)
        tap("login_submit")
        await { exists(screen) }
    }

    private fun asTeacher() = signIn("teacher@school.test", "Teach#2024", "teacher_dashboard")
    private fun asHead() = signIn("head@school.test", "Head#2024", "headteacher_dashboard")
    private fun sba() = vm.allResults.value.single { it.studentId == "STU-1" }

    @Test
    fun sbaIsSubmittedReturnedResubmittedAndPublished() {
        school()
        asTeacher()
        tap("tabular_sba_button")
        await { exists("sba_cell_STU-1_exam") }
        type("sba_cell_STU-1_cw", "20")
        type("sba_cell_STU-1_proj", "15")
        type("sba_cell_STU-1_exam", "40")
        tap("submit_tabular_sba_button")
        await { vm.allResults.value.any { it.studentId == "STU-1" } }
        assertEquals(SbaApprovalStatus.PENDING_APPROVAL, sba().status)
        assertEquals(75.0, sba().score, 0.001)

        asHead()
        tap("return_sba_STU-1")
        type("revision_feedback", "Recheck the exam mark")
        tap("revision_confirm")
        await { sba().status == SbaApprovalStatus.REVISION_REQUESTED }
        assertEquals("Recheck the exam mark", sba().headteacherNote)

        asTeacher()
        tap("teacher_sba_edit_STU-1")
        compose.onNodeWithTag("sba_dialog_score").performTextClearance()
        type("sba_dialog_score", "80")
        tap("sba_dialog_submit")
        await { sba().status == SbaApprovalStatus.PENDING_APPROVAL && sba().score == 80.0 }
        // The components were rescaled to the new total.
        val parts = SbaScoreCodec.decodeComponentScores(sba(), SbaSettings.defaultColumns())
        assertEquals(80.0, parts.values.sum(), 0.01)

        asHead()
        tap("approve_sba_STU-1")
        await { sba().status == SbaApprovalStatus.APPROVED }
        assertEquals("Esi Owusu", sba().approvedBy)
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
        val note = vm.allLessonNotes.value.single()
        assertEquals("Grade 7A", note.gradeLevel)
        assertEquals(LessonNoteStatus.PENDING_REVIEW, note.status)

        asHead()
        tap("approve_note_${note.id}")
        await { vm.allLessonNotes.value.single().status == LessonNoteStatus.APPROVED }
        assertEquals("Esi Owusu", vm.allLessonNotes.value.single().reviewedBy)
    }

    @Test
    fun rollWithOneAbsenceAlertsTheParentInApp() {
        school()
        vm.createAccount("Akua Mensah", "", "", "STU-2", "Stud#2024", UserRole.STUDENT, "", "Grade 7A", "0240000010", "other@school.test")
        asTeacher()
        tap("staff_tab_5")
        await { shows("Yaw Asante") && shows("Akua Mensah") }
        tap("attendance_ABSENT_" + vm.allUsers.value.single { it.studentIdNumber == "STU-1" }.id)
        tap("save_attendance_batch_button")
        await { vm.allNotifications.value.any { it.recipientEmail == "parent@school.test" } }
        assertTrue(vm.allNotifications.value.none { it.recipientEmail == "other@school.test" })
        assertTrue(shows("Immediate push alert(s) dispatched to 1 parent(s)"))
    }

    @Test
    fun clashingTimetableSlotShowsTheConflict() {
        school()
        var saved = false
        vm.addClassTimetableSlot(VClassTimetable(classGrade = "Grade 7B", dayOfWeek = "Monday", startTime = "08:30 AM", endTime = "09:45 AM", subject = "Physics", teacherName = "Mr Owusu", roomOrLink = "", classroom = "Lab 1")) { saved = it.isEmpty() }
        await { saved }
        asHead()
        tap("staff_tab_1")
        tap("add_schedule_slot_button")
        type("class_slot_subject", "Chemistry")
        type("class_slot_teacher", "Mr Owusu")
        tap("save_class_slot_button")
        await { shows("Teacher conflict: Mr Owusu is already teaching Grade 7B") }
        assertTrue(exists("save_class_slot_button"))
    }

    @Test
    fun sbaSheetExportedAsCsvAndExcelImportsBackTheSameScores() {
        val columns = SbaSettings.defaultColumns()
        val student = UserAccount(password = "x", fullName = "Ama & Kwesi <Jr>", role = UserRole.STUDENT, studentIdNumber = "S-9", gradeOrClass = "Grade 8")
        val scores = mapOf("cw" to 27.5, "proj" to 12.25, "exam" to 41.0)
        val result = ExamResult(studentId = "S-9", studentName = student.fullName, gradeLevel = "Grade 8", term = "Term 1, 2026", subject = "Science",
            score = 80.7, gradeLetter = "A", teacherRemark = "Solid, \"careful\" work", publishedByTeacher = "T",
            componentScoresJson = SbaScoreCodec.encodeComponentScores(columns, scores))
        val csv = SbaExcelHelper.buildCsvTemplate("Grade 8", "Science", "Term 1, 2026", listOf(student), columns, listOf(result))
        val xls = SbaExcelHelper.buildExcelXmlTemplate("Grade 8", "Science", "Term 1, 2026", listOf(student), columns, listOf(result))
        for (file in listOf(csv, xls)) {
            val row = SbaExcelHelper.parseImportedFile(file, columns).single()
            assertEquals("S-9", row.studentId)
            assertEquals(student.fullName, row.studentName)
            assertEquals(scores, row.scoresByColId)
        }
        val name = SbaExcelHelper.suggestedFileName("Grade 8", "Science", "Term 1, 2026", "csv")
        assertTrue(name, Regex("Grade_8_Science_Term_1_2026_\\d{8}\\.csv").matches(name))
    }

    @Test
    fun reportCardShowsTheStudentsAverageAndGrade() {
        school()
        for ((subject, score) in listOf("Mathematics" to 90.0, "English" to 80.0, "Science" to 70.0)) {
            var id: String? = null
            vm.submitSbaRecord(ExamResult(studentId = "STU-1", studentName = "Yaw Asante", gradeLevel = "Grade 7A", term = "Term 1, 2026", subject = subject,
                score = score, gradeLetter = "", teacherRemark = "", publishedByTeacher = "Kofi Boateng"), byTeacher = false) { id = it.result?.id }
            await { id != null && vm.allResults.value.any { it.id == id } }
            vm.approveAndPublishSba(vm.allResults.value.single { it.id == id }, "Esi Owusu")
        }
        await { vm.allResults.value.count { it.status == SbaApprovalStatus.APPROVED } == 3 }
        asHead()
        tap("report_cards_button")
        tap("report_card_button_STU-1")
        val summary = compose.onNodeWithTag("report_card_summary").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        assertTrue(summary, summary.contains("Overall average 80.0%") && summary.contains("Grade A"))
        compose.onNodeWithText("Position 1st of 1", substring = true).assertExists()
    }
}
