/*
 * Drives SchoolRepository over the shared SchoolDatabase instance from getDatabase and checks the
 * stored rows through the DAOs after each repository call. The tests cover timetable clash checks
 * and generation, and the SBA submission, revision and approval cycle with its entry lock. They
 * also cover archive-or-delete of referenced rows, parent notification from attendance, student
 * admission with login and admission numbering, and role-targeted bulk messages. setUp opens the
 * database and builds the repository; tearDown clears the cached instance so the next test calls
 * getDatabase anew.
 */
package com.example.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SchoolDatabase
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult
import com.example.data.model.FeeCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaSettings
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ConflictType
import com.example.data.scheduling.ScheduleConflictDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AcademicRepositoryTest {
    private lateinit var db: SchoolDatabase
    private lateinit var repo: SchoolRepository

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Goes through the app's singleton path rather than an in-memory build, so the repository
        // sees the same database object the DAO reads below use.
        db = SchoolDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO))
        repo = SchoolRepository(context, db)
    }

    @After
    fun tearDown() = SchoolDatabase.clearInstanceForTesting()

    /**
     * Every slot sits on Monday from 08:30 AM to 09:45 AM, so any two slots overlap in time and a
     * clash depends only on teacher and room. room fills both roomOrLink and classroom.
     */
    private fun slot(grade: String, teacher: String, room: String, subject: String = "Maths") = VClassTimetable(
        classGrade = grade, dayOfWeek = "Monday", startTime = "08:30 AM", endTime = "09:45 AM",
        subject = subject, teacherName = teacher, roomOrLink = room, classroom = room
    )

    @Test
    fun timetableSlotClashingOnTeacherOrRoomIsRefusedAndAFreeOneSaved() = runBlocking {
        // An empty conflict list means the slot was accepted; the first slot has nothing to clash
        // with.
        assertTrue(repo.addClassTimetableSlotWithCheck(slot("Grade 7", "Mr Osei", "Room 101")).isEmpty())
        // Same teacher in another room: exactly one TEACHER_CONFLICT and no room conflict.
        val teacherClash = repo.addClassTimetableSlotWithCheck(slot("Grade 8", "Mr Osei", "Room 102", "Science"))
        assertEquals(listOf(ConflictType.TEACHER_CONFLICT), teacherClash.map { it.type })
        // A different teacher in the room Grade 7 already holds: only CLASSROOM_CONFLICT.
        val roomClash = repo.addClassTimetableSlotWithCheck(slot("Grade 9", "Ms Addo", "Room 101", "English"))
        assertEquals(listOf(ConflictType.CLASSROOM_CONFLICT), roomClash.map { it.type })
        assertTrue(repo.addClassTimetableSlotWithCheck(slot("Grade 9", "Ms Addo", "Room 102", "English")).isEmpty())
        // Only the two accepted slots are stored; the refused Grade 8 slot and the refused first
        // Grade 9 attempt left nothing behind.
        assertEquals(setOf("Grade 7", "Grade 9"), db.vclassDao().getAllTimetableList().map { it.classGrade }.toSet())
    }

    @Test
    fun generatorSavesEveryRequirementWithoutClashes() = runBlocking {
        // Eight requirements, four subjects for each of two grades, all share one teacher and one
        // room, so the generator must spread them over distinct times.
        val reqs = listOf("Maths", "Science", "English", "History").flatMap { subject ->
            listOf("Grade 7", "Grade 8").map { ClassSubjectRequirement(it, subject, "Mr Osei", "Room 101") }
        }
        val result = repo.generateAutomatedClassTimetable(reqs)
        val saved = db.vclassDao().getAllTimetableList()
        // One slot is expected per requirement, all of them saved, and a full scan of the saved
        // slots finds no clash.
        assertEquals(reqs.size, result.generated.size)
        assertEquals(result.generated.map { it.id }.toSet(), saved.map { it.id }.toSet())
        assertTrue(ScheduleConflictDetector.scanAllClassConflicts(saved).isEmpty())
    }

    /**
     * gradeLetter starts empty; the test expects the repository to fill it from the score.
     */
    private fun sba(score: Double, remark: String = "") = ExamResult(
        studentId = "STU-1", studentName = "Ama Mensah", gradeLevel = "Grade 7", term = "Term 1, 2026",
        subject = "Maths", score = score, gradeLetter = "", teacherRemark = remark, publishedByTeacher = "Mr Osei"
    )

    @Test
    fun sbaGoesThroughRevisionToApprovalAndLockedEntryIsRefused() = runBlocking {
        val first = repo.submitSbaWithOutcome(sba(58.0), byTeacher = true)
        assertTrue(first.success)
        // A score of 58 is expected to grade D, and a blank remark to become Pass.
        assertEquals("D" to "Pass", first.result!!.gradeLetter to first.result!!.teacherRemark)
        // Moves the row to REVISION_REQUESTED and stores the reviewer's note as headteacherNote.
        repo.requestSbaRevision(first.result!!, "Mrs Boateng", "Check the exam score")
        val revised = db.examResultDao().getAllResultsList().single()
        assertEquals(SbaApprovalStatus.REVISION_REQUESTED, revised.status)
        assertEquals("Check the exam score", revised.headteacherNote)

        // A resubmission for the same student, subject and term updates the existing row: the id
        // stays, the status returns to PENDING_APPROVAL and 81 grades A.
        val again = repo.submitSbaWithOutcome(sba(81.0, "Much better"), byTeacher = true)
        assertTrue(again.success)
        val pending = db.examResultDao().getAllResultsList().single()
        assertEquals(revised.id, pending.id)
        assertEquals(SbaApprovalStatus.PENDING_APPROVAL, pending.status)
        assertEquals("A", pending.gradeLetter)

        repo.approveAndPublishSba(pending, "Mrs Boateng", "")
        assertEquals(SbaApprovalStatus.APPROVED, db.examResultDao().getAllResultsList().single().status)
        // Once the result is approved, a further submission for the same subject is refused.
        assertFalse(repo.submitSbaWithOutcome(sba(90.0), byTeacher = true).success)

        // Turning SBA entry off through the settings store refuses even a subject that has no row
        // yet, so the table keeps its single result.
        SbaSettingsStore(ApplicationProvider.getApplicationContext()).saveSettings(SbaSettings(isSbaEntryEnabled = false))
        val locked = repo.submitSbaWithOutcome(sba(70.0).copy(subject = "English"), byTeacher = true)
        assertFalse(locked.success)
        assertEquals(1, db.examResultDao().getAllResultsList().size)
    }

    @Test
    fun archiveOrDeleteDeletesFreeRowsArchivesReferencedOnesAndRestores() = runBlocking {
        // FeeItem gets its id by default; the copy below sets fee-paid so the two rows do not
        // share a key.
        val free = FeeItem(title = "Trip", description = "", amount = 50.0, frequency = FeeFrequency.TERMLY,
            targetScope = FeeTargetScope.ALL_STUDENTS, dueDate = "Oct 01, 2026", category = FeeCategory.OTHER)
        val paid = free.copy(id = "fee-paid", title = "Tuition")
        db.feeDao().insertFees(listOf(free, paid))
        // The payment referencing the second fee is what keeps that fee from being deleted
        // outright.
        db.paymentDao().insertPayment(PaymentRecord(feeId = paid.id, feeTitle = paid.title, studentId = "STU-1",
            studentName = "Ama", parentEmail = "p@x.org", parentName = "Kofi", amountPaid = 10.0, totalFeeAmount = 50.0,
            paymentMethod = PaymentMethod.values().first(), receiptNumber = "R1", isFullPayment = false, remainingBalance = 40.0))

        assertTrue(repo.checkEntityDependencies("FEE_ITEM", free.id).canHardDelete)
        assertTrue(repo.archiveOrDeleteEntity("FEE_ITEM", free.id, false) is DeleteOrArchiveOutcome.HardDeleted)
        assertFalse(repo.checkEntityDependencies("FEE_ITEM", paid.id).canHardDelete)
        // A referenced fee is archived instead: its row stays with isArchived true, while the free
        // fee is gone.
        assertTrue(repo.archiveOrDeleteEntity("FEE_ITEM", paid.id, false) is DeleteOrArchiveOutcome.ArchivedSafely)
        assertEquals(listOf(paid.id to true), db.feeDao().getAllFeesList().map { it.id to it.isArchived })

        // Passing true restores the archived fee.
        repo.archiveOrDeleteEntity("FEE_ITEM", paid.id, true)
        assertFalse(db.feeDao().getAllFeesList().single().isArchived)
        // An entity type the repository does not handle is rejected rather than deleted or
        // archived.
        assertTrue(repo.archiveOrDeleteEntity("NO_SUCH_TYPE", "x", false) is DeleteOrArchiveOutcome.Rejected)
    }

    @Test
    fun absentRecordNotifiesTheLinkedParentAndPresentOneDoesNot() = runBlocking {
        // Each student links to a parent through linkedParentPhone, which matches one parent
        // account's phone.
        db.userDao().insertUsers(listOf(
            UserAccount(email = "kofi@home.org", phone = "0244000001", password = "x", fullName = "Kofi Mensah", role = UserRole.PARENT),
            UserAccount(email = "efua@home.org", phone = "0244000002", password = "x", fullName = "Efua Darko", role = UserRole.PARENT),
            UserAccount(studentIdNumber = "STU-1", password = "x", fullName = "Ama Mensah", role = UserRole.STUDENT, linkedParentPhone = "0244000001"),
            UserAccount(studentIdNumber = "STU-2", password = "x", fullName = "Yaw Darko", role = UserRole.STUDENT, linkedParentPhone = "0244000002")
        ))
        fun rec(id: String, name: String, status: AttendanceStatus) =
            AttendanceRecord(studentId = id, studentName = name, gradeLevel = "Grade 7", date = "Oct 05, 2026", status = status, recordedBy = "Mr Osei")
        val outcome = repo.recordAttendanceBatch(listOf(rec("STU-1", "Ama Mensah", AttendanceStatus.ABSENT), rec("STU-2", "Yaw Darko", AttendanceStatus.PRESENT)))

        assertEquals(2, db.attendanceDao().getAllAttendanceList().size)
        // Only the ABSENT record produces a notification, sent to the parent whose phone matches
        // the student's link; both attendance records are still stored.
        assertEquals(listOf("kofi@home.org"), outcome.generatedNotifications.map { it.recipientEmail })
        val stored = db.notificationDao().getAllNotifications().first()
        assertEquals(listOf("kofi@home.org"), stored.map { it.recipientEmail })
    }

    @Test
    fun admittedStudentCanSignInWithTheInitialPassword() = runBlocking {
        // The parent email is given with capitals; the stored account holds it lowercased.
        val admission = repo.admitStudent("Ama Mensah", "2014-03-02", "Female", "Accra", "Grade 7", "Term 1, 2026",
            "Sep 01, 2026", "", "", "", "O+", "", "", "", "Kofi Mensah", "Father", "0244000001", "Kofi@Home.org",
            "Welcome123", "Admin", "ADMIN")
        val account = db.userDao().getAllUsersList().single()
        assertEquals(admission.studentIdNumber, account.studentIdNumber)
        assertEquals("kofi@home.org", account.parentEmail)
        // The stored password must not contain the plain initial password, yet logging in with the
        // student id and that password returns a STUDENT account.
        assertFalse(account.password.contains("Welcome123"))
        val (user, _) = repo.loginWithCloudflareBootstrap(admission.studentIdNumber, "Welcome123")
        assertNotNull(user)
        assertEquals(UserRole.STUDENT, user!!.role)
    }

    @Test
    fun admissionNumberAfterADeletionIsTheYearsHighestPlusOne() = runBlocking {
        suspend fun admit(name: String) = repo.admitStudent(name, "", "", "", "Grade 7", "Term 1, 2026", "", "", "", "", "", "", "", "",
            "Kofi Mensah", "Father", "", "", "Welcome123", "Admin", "ADMIN")
        val first = admit("Ama Mensah")
        val second = admit("Yaw Mensah")
        repo.deleteAdmission(first)
        // After two admissions and deleting the first, the third number keeps the second's prefix
        // and ends in 0003, so numbering continues past the highest stored number instead of
        // reusing the freed one.
        assertEquals(second.admissionNumber.dropLast(4) + "0003", admit("Esi Mensah").admissionNumber)
    }

    @Test
    fun bulkMessageToOneRoleReachesOnlyThatRole() = runBlocking {
        db.userDao().insertUsers(listOf(
            UserAccount(email = "p1@x.org", password = "x", fullName = "P1", role = UserRole.PARENT),
            UserAccount(email = "p2@x.org", password = "x", fullName = "P2", role = UserRole.PARENT),
            UserAccount(email = "t1@x.org", password = "x", fullName = "T1", role = UserRole.TEACHER)
        ))
        // Sent to PARENTS while two parent accounts and one teacher exist, so the recipient count
        // is 2 and only the parents get a notification.
        val sent = repo.sendBulkMessage("PTA", "Meeting on Friday", "PARENTS", "Head", "HEADTEACHER")
        assertEquals(2, sent.recipientCount)
        assertEquals(listOf(sent.id), db.bulkMessageDao().getAllBulkMessagesList().map { it.id })
        assertEquals(setOf("p1@x.org", "p2@x.org"), db.notificationDao().getAllNotifications().first().map { it.recipientEmail }.toSet())
    }
}
