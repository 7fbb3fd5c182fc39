/*
 * Plain JUnit tests with no Android runtime, checking the pure scheduling, finance, hashing and
 * SBA scoring code against small hand-built values. Each test traces concrete numbers through one
 * area and asserts exact results, including edge cases such as adjacent time slots, discount caps,
 * negative net pay and clamped legacy scores.
 */
package com.example.data

import com.example.data.finance.FeeDiscountCalculator
import com.example.data.model.DiscountType
import com.example.data.model.ExamResult
import com.example.data.model.ExamSchedule
import com.example.data.model.FeeCategory
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.GradingScaleBand
import com.example.data.model.SbaScoreCodec
import com.example.data.model.SbaWeightColumn
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.VClassTimetable
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ConflictType
import com.example.data.scheduling.ScheduleConflictDetector
import com.example.data.sync.PasswordHashUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of data/ that the jobs rest on: schedule conflicts, fee and payroll arithmetic, hashing, SBA scores. */
class DataRulesTest {
    /**
     * Every slot is on Monday at 08:30–09:45 by default. The room is given as both roomOrLink and
     * classroom, so the room check sees it whichever field it reads.
     */
    private fun slot(grade: String, teacher: String, room: String, start: String = "08:30 AM", end: String = "09:45 AM", subject: String = "Maths") =
        VClassTimetable(classGrade = grade, dayOfWeek = "Monday", startTime = start, endTime = end, subject = subject, teacherName = teacher, roomOrLink = room, classroom = room)

    @Test
    fun classSlotConflictsByTeacherRoomAndClass() {
        val existing = listOf(slot("JHS 1", "Mr Ofori", "Room 101"))
        // Another class with the same teacher and room in the same hours gives a teacher conflict
        // and a classroom conflict, in that order, since the whole list is compared.
        val types = ScheduleConflictDetector.checkClassSlotConflicts(slot("JHS 2", "Mr Ofori", "Room 101", subject = "English"), existing).map { it.type }
        assertEquals(listOf(ConflictType.TEACHER_CONFLICT, ConflictType.CLASSROOM_CONFLICT), types)
        // The same class in the same hours with a different teacher and room gives only a
        // class-slot conflict.
        assertEquals(listOf(ConflictType.CLASS_SLOT_CONFLICT),
            ScheduleConflictDetector.checkClassSlotConflicts(slot("JHS 1", "Ms Addo", "Room 102", subject = "English"), existing).map { it.type })
        // Back to back is free; the same subject the same day is a duplicate whatever the time.
        assertTrue(ScheduleConflictDetector.checkClassSlotConflicts(slot("JHS 2", "Mr Ofori", "Room 101", "09:45 AM", "11:00 AM"), existing).isEmpty())
        // 01:45–03:00 PM overlaps nothing, but it is JHS 1's second Maths that Monday.
        assertEquals(listOf(ConflictType.SUBJECT_DUPLICATE),
            ScheduleConflictDetector.checkClassSlotConflicts(slot("JHS 1", "Ms Addo", "Room 102", "01:45 PM", "03:00 PM"), existing).map { it.type })
    }

    @Test
    fun examSlotConflictsByInvigilatorAndRoom() {
        val hall = ExamSchedule(classGrade = "JHS 1", subject = "Maths", examDate = "Dec 14, 2026", startTime = "09:00 AM", endTime = "11:00 AM", classroom = "Hall A", invigilatorName = "Mr Ofori")
        // Gets its own id and a different class and subject, but keeps the date, hours, hall and
        // invigilator.
        val clash = hall.copy(id = "other", classGrade = "JHS 2", subject = "Science")
        val types = ScheduleConflictDetector.checkExamSlotConflicts(clash, listOf(hall)).map { it.type }
        // containsAll ignores order and allows further conflict types.
        assertTrue(types.containsAll(listOf(ConflictType.TEACHER_CONFLICT, ConflictType.CLASSROOM_CONFLICT)))
        // The same hours on the next day clash with nothing.
        assertTrue(ScheduleConflictDetector.checkExamSlotConflicts(clash.copy(examDate = "Dec 15, 2026"), listOf(hall)).isEmpty())
    }

    @Test
    fun generatorPlacesEveryRequirementWithoutClashes() {
        // Any two requirements share Room 101, the two Maths rows share Mr Ofori, and both JHS 1
        // rows share the class, so no two can run at the same time.
        val reqs = listOf(
            ClassSubjectRequirement("JHS 1", "Maths", "Mr Ofori", "Room 101"),
            ClassSubjectRequirement("JHS 2", "Maths", "Mr Ofori", "Room 101"),
            ClassSubjectRequirement("JHS 1", "English", "Ms Addo", "Room 101")
        )
        val classes = AutomatedScheduleGenerator.generateConflictFreeClassSchedule(reqs)
        assertEquals(3, classes.generated.size)
        assertTrue(classes.unplacedReasons.isEmpty())
        assertTrue(ScheduleConflictDetector.scanAllClassConflicts(classes.generated).isEmpty())
        val exams = AutomatedScheduleGenerator.generateConflictFreeExamSchedule(reqs, "Term 2, 2026")
        assertEquals(3, exams.generated.size)
        // The term string passed in is copied onto each generated exam.
        assertTrue(exams.generated.all { it.term == "Term 2, 2026" })
        assertTrue(ScheduleConflictDetector.scanAllExamConflicts(exams.generated).isEmpty())
    }

    /**
     * Frequency and scope take the first enum constants, whatever those are; only the 1000.0
     * amount matters to the tests.
     */
    private val tuition = FeeItem(title = "Tuition", description = "", amount = 1000.0, frequency = FeeFrequency.values().first(),
        targetScope = FeeTargetScope.values().first(), dueDate = "2026-09-30", category = FeeCategory.TUITION)

    /**
     * The id doubles as the name; every student carries a "Merit" scholarship, at 0% unless given.
     */
    private fun student(id: String, phone: String, scholarship: Double = 0.0) = UserAccount(studentIdNumber = id, password = "x", fullName = id,
        role = UserRole.STUDENT, linkedParentPhone = phone, scholarshipName = "Merit", scholarshipPercent = scholarship)

    @Test
    fun netFeeAppliesSiblingAndScholarshipDiscountsUpToTheCap() {
        val sibling = FeeDiscountRule(name = "Sibling", type = DiscountType.SIBLING_DISCOUNT, percentage = 10.0)
        val a = student("S1", "0801-234"); val b = student("S2", "0801 234"); val c = student("S3", "0999")
        // S1's and S2's phones differ only by a hyphen or space and count as siblings, so 10% off
        // 1000 gives 900. S3 has no match and pays 1000.
        assertEquals(900.0, FeeDiscountCalculator.calculateNetFee(tuition, a, listOf(a, b, c), listOf(sibling)).netAmount, 0.001)
        assertEquals(1000.0, FeeDiscountCalculator.calculateNetFee(tuition, c, listOf(a, b, c), listOf(sibling)).netAmount, 0.001)
        // An inactive rule gives no discount even with a sibling.
        assertEquals(1000.0, FeeDiscountCalculator.calculateNetFee(tuition, a, listOf(a, b), listOf(sibling.copy(isActive = false))).netAmount, 0.001)
        val rich = student("S4", "", scholarship = 75.0)
        val bursary = FeeDiscountRule(name = "Bursary", type = DiscountType.BURSARY, percentage = 25.0, targetStudentId = "S4")
        // A 75% scholarship plus a 25% bursary asks for 1000 off, but the discount stops at 800,
        // leaving 200 to pay.
        val capped = FeeDiscountCalculator.calculateNetFee(tuition, rich, listOf(rich), listOf(bursary))
        assertEquals(800.0, capped.discountAmount, 0.001)
        assertEquals(200.0, capped.netAmount, 0.001)
        // 33.3% of 100 is 33.29999… in binary floating point; the discount is still 33.30.
        val third = FeeDiscountRule(name = "Bursary", type = DiscountType.BURSARY, percentage = 33.3, targetStudentId = "S1")
        // A delta of 0.0 demands the exact double 33.3, so the discount must come out rounded to
        // cents.
        assertEquals(33.3, FeeDiscountCalculator.calculateNetFee(tuition.copy(amount = 100.0), a, listOf(a), listOf(third)).discountAmount, 0.0)
    }

    @Test
    fun payrollDeductsTaxPensionAndOthers() {
        // Gross is 100000 + 20000 = 120000; 10% tax is 12000 and 8% pension is 9600; net is 120000
        // − 12000 − 9600 − 400 = 98000.
        val pay = FeeDiscountCalculator.calculatePayroll(100000.0, 20000.0, 10.0, 8.0, 400.0)
        assertEquals(120000.0, pay.grossPay, 0.001)
        assertEquals(12000.0, pay.taxDeduction, 0.001)
        assertEquals(9600.0, pay.pensionDeduction, 0.001)
        assertEquals(98000.0, pay.netPay, 0.001)
        // Deductions of 10 + 8 + 500 = 518 exceed the gross of 100, and net pay stops at 0 instead
        // of −418.
        assertEquals(0.0, FeeDiscountCalculator.calculatePayroll(100.0, 0.0, 10.0, 8.0, 500.0).netPay, 0.001)
    }

    @Test
    fun passwordHashesVerifyOnlyTheRightPassword() {
        val hash = PasswordHashUtil.hashPassword("s3cret!")
        assertTrue(PasswordHashUtil.isHashed(hash))
        // Two hashes of one password differ, so each hash carries its own salt.
        assertNotEquals(hash, PasswordHashUtil.hashPassword("s3cret!"))
        assertTrue(PasswordHashUtil.verifyPassword("s3cret!", hash))
        assertFalse(PasswordHashUtil.verifyPassword("s3cret?", hash))
        // A value that is already a hash comes back unchanged.
        assertEquals(hash, PasswordHashUtil.hashPassword(hash))
        val code = PasswordHashUtil.generateOneTimeResetCode()
        // The code still verifies when lower-cased and split into hyphenated groups of four, so
        // verification ignores case and those separators.
        assertTrue(PasswordHashUtil.verifySecretToken(code.lowercase().chunked(4).joinToString("-"), PasswordHashUtil.hashSecretToken(code)))
    }

    @Test
    fun sbaScoresRoundTripAndMapToGrades() {
        val cols = listOf(SbaWeightColumn("cw", "Classwork", 30.0), SbaWeightColumn("pr", "Project", 20.0), SbaWeightColumn("ex", "Exam", 50.0))
        // Only classwork and exam are given; the project column is left out.
        val json = SbaScoreCodec.encodeComponentScores(cols, mapOf("cw" to 25.0, "ex" to 40.0))
        val stored = ExamResult(studentId = "S1", studentName = "Ama", gradeLevel = "JHS 1", term = "Term 1", subject = "Maths", score = 65.0,
            gradeLetter = "C", teacherRemark = "", publishedByTeacher = "Mr Ofori", componentScoresJson = json)
        // The missing project score decodes as 0.0.
        assertEquals(mapOf("cw" to 25.0, "pr" to 0.0, "ex" to 40.0), SbaScoreCodec.decodeComponentScores(stored, cols))
        // Without JSON the legacy fields are read, clamped to each column's maximum outside the 30/20/50 layout.
        val legacy = stored.copy(componentScoresJson = "", classworkScore = 28.0, midtermProjectScore = 10.0, examScore = 45.0)
        val other = listOf(SbaWeightColumn("a", "Test", 25.0), SbaWeightColumn("b", "Exam", 75.0))
        // The first column takes classworkScore 28, clamped to its maximum of 25. The second takes
        // midtermProjectScore's 10, not examScore's 45.
        assertEquals(mapOf("a" to 25.0, "b" to 10.0), SbaScoreCodec.decodeComponentScores(legacy, other))
        val bands = listOf(GradingScaleBand(gradeLetter = "A", minPercent = 80.0, maxPercent = 100.0, gradePoint = 4.0, remark = "Excellent"),
            GradingScaleBand(gradeLetter = "B", minPercent = 70.0, maxPercent = 79.0, gradePoint = 3.0, remark = "Good"))
        // 79.5 falls in the gap between B's 79 and A's 80 and is graded B.
        assertEquals("B" to "Good", SbaScoreCodec.computeGradeAndRemark(79.5, bands))
        assertEquals("A" to "Excellent", SbaScoreCodec.computeGradeAndRemark(85.0, bands))
        // 55 lies below both bands, yet yields "D" and "Pass", which come from outside the given
        // bands.
        assertEquals("D" to "Pass", SbaScoreCodec.computeGradeAndRemark(55.0, bands))
        // Gives classwork, project and exam in column order, with the missing project score as
        // 0.0.
        assertEquals(Triple(25.0, 0.0, 40.0), SbaScoreCodec.legacyTripletFromScores(cols, mapOf("cw" to 25.0, "ex" to 40.0)))
    }
}
