/*
 * Exercises SchoolViewModel's academic operations without UI. Each test calls a view model method,
 * then reads the outcome either from the callback through reply or reply2, or from a flow through
 * state with a predicate the value must meet. Steps are chained on the same records, so each call
 * works on the state the previous one left. For example, one SBA result goes through submission,
 * revision, resubmission, approval, override and archiving.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.EntityDependencyCheck
import com.example.data.model.ExamResult
import com.example.data.model.GradingScaleBand
import com.example.data.model.LessonNoteStatus
import com.example.data.model.ProgressionDecision
import com.example.data.model.SaveClassSubjectOutcome
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.SbaSettings
import com.example.data.model.SchoolClass
import com.example.data.model.SchoolSubject
import com.example.data.model.TermStatus
import com.example.data.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Academic years and terms, subjects, classes, progression, SBA and lesson notes. */
class AcademicsViewModelTest : ViewModelTestBase() {
    /**
     * Shorthand for reading vm.allResults through state with the given predicate.
     */
    private fun results(ready: (List<ExamResult>) -> Boolean) = state(vm.allResults, ready)

    @Test
    fun yearsAndTermsNameTheActiveOnesAndClone() {
        vm.saveAcademicYear(AcademicYear(name = "2027-2028"), true)
        // The second argument true is expected to make the saved year active.
        assertEquals("2027-2028", state(vm.activeAcademicYearName) { it == "2027-2028" })
        vm.saveAcademicTerm(AcademicTerm(academicYearName = "2027-2028", name = "Term 2", status = TermStatus.UPCOMING), true)
        // The active term name joins the term with the first year of its academic year: Term 2 of
        // 2027-2028 reads Term 2, 2027.
        assertEquals("Term 2, 2027", state(vm.activeAcademicTermName) { it.startsWith("Term 2") })
        // One term exists under 2027-2028, so cloning into 2028-2029 reports 1, and the copy then
        // appears under the new year.
        assertEquals(1, reply<Int> { vm.cloneYearStructure("2027-2028", AcademicYear(name = "2028-2029"), it) })
        state(vm.allAcademicTerms) { l -> l.any { it.academicYearName == "2028-2029" } }
    }

    @Test
    fun subjectsClassSubjectsAndGradingBands() {
        vm.saveSchoolSubject(SchoolSubject(code = "MTH", name = "Maths"))
        state(vm.allSchoolSubjects) { it.size == 1 }
        val maths7 = ClassSubjectAssignment(className = "Grade 7", subjectName = "Maths")
        vm.saveClassSubjectAssignment(maths7)
        state(vm.allClassSubjects) { it.size == 1 }
        // The same class and subject under another id should be refused rather than saved as a
        // second assignment.
        val clash = reply<SaveClassSubjectOutcome> { vm.saveClassSubjectAssignmentChecked(maths7.copy(id = "other"), it) }
        assertFalse(clash.success)
        vm.saveGradingScaleBand(GradingScaleBand(gradeLetter = "A", minPercent = 80.0, maxPercent = 100.0, gradePoint = 4.0))
        state(vm.allGradingScaleBands) { it.size == 1 }
    }

    @Test
    fun checkThenArchiveOrDeleteARecord() {
        vm.saveSchoolSubject(SchoolSubject(code = "ART", name = "Art"))
        val art = state(vm.allSchoolSubjects) { it.isNotEmpty() }.single()
        // A subject nothing depends on may be hard deleted, so archiveOrDeleteEntity removes it
        // instead of archiving it.
        assertTrue(reply<EntityDependencyCheck> { vm.checkEntityDependencies("SCHOOL_SUBJECT", art.id, it) }.canHardDelete)
        assertTrue(reply { vm.archiveOrDeleteEntity("SCHOOL_SUBJECT", art.id, onResult = it) } is DeleteOrArchiveOutcome.HardDeleted)
        state(vm.allSchoolSubjects) { it.isEmpty() }
    }

    @Test
    fun manageSchoolClasses() {
        val made = reply<SchoolClass> { vm.createSchoolClass("Grade 7", "A", "2026", "Ama", 30, it) }
        state(vm.allClasses) { it.size == 1 }
        // The updated class comes back through the callback with capacity raised from 30 to 40.
        assertEquals(40, reply<SchoolClass> { vm.updateSchoolClass(made.copy(capacity = 40), it) }.capacity)
        vm.deleteSchoolClass(made)
        state(vm.allClasses) { it.isEmpty() }
    }

    @Test
    fun promoteOrRepeatStudents() {
        vm.createAccount("Kofi", "kofi@school.org", "", "ST-1", "pass", UserRole.STUDENT, "", "Grade 7", "", "")
        state(vm.allStudents) { it.isNotEmpty() }
        // Both calls report how many students they handled, one each here.
        assertEquals(1, reply<Int> { vm.promoteStudents(listOf("ST-1"), "Grade 8", "Term 3", "Head", it) })
        state(vm.allStudents) { l -> l.single().gradeOrClass == "Grade 8" }
        assertEquals(1, reply<Int> { vm.promoteOrRepeatStudents(listOf("ST-1"), ProgressionDecision.REPEATED, "", "2026-2027", "Term 3", "Absent", "Head", it) })
        // Each of the two calls is expected to add one progression record, giving two.
        state(vm.allStudentProgressions) { it.size == 2 }
    }

    @Test
    fun sbaSettingsAreSavedOrRefused() {
        // reply2 yields the callback's two values as a pair: the success flag and the message.
        assertEquals(true to "SBA configuration updated.", reply2 { vm.saveSbaSettings(SbaSettings(isSbaEntryEnabled = false), "Admin", it) })
        assertFalse(vm.sbaSettings.value.isSbaEntryEnabled)
        // Settings with no columns are refused.
        assertFalse(reply2 { vm.saveSbaSettings(SbaSettings(columns = emptyList()), "Admin", it) }.first)
    }

    @Test
    fun sbaRecordGoesFromSubmissionToApproval() {
        // Component marks 12.5 + 17.25 + 40.08 add up to 69.83.
        val sent = reply<SbaOperationOutcome> { vm.submitSba("ST-1", "Kofi", "Grade 7", "Term 1", "Maths", 12.5, 17.25, 40.08, "B", "Good", "Ama", onResult = it) }
        assertTrue(sent.success)
        val pending = results { l -> l.size == 1 }.single()
        // The stored score is 69.8, which is 69.83 rounded to one decimal, and the teacher name is
        // the one passed last.
        assertEquals(69.8 to "Ama", pending.score to pending.publishedByTeacher)
        vm.requestSbaRevision(pending, "Head", "Check exam")
        val revise = results { l -> l.single().status == SbaApprovalStatus.REVISION_REQUESTED }.single()
        assertTrue(reply<SbaOperationOutcome> { vm.resubmitSba(revise, 20.0, 20.0, 40.0, "A", "Better", onResult = it) }.success)
        // Resubmitting 20 + 20 + 40 replaces the score with 80.0 and returns the record to pending
        // approval.
        val again = results { l -> l.single().status == SbaApprovalStatus.PENDING_APPROVAL && l.single().score == 80.0 }.single()
        vm.approveAndPublishSba(again, "Head")
        val approved = results { l -> l.single().status == SbaApprovalStatus.APPROVED }.single()
        // With true as the third argument, the change to an approved record succeeds and leaves it
        // APPROVED at 82.
        assertTrue(reply<SbaOperationOutcome> { vm.updateOrOverrideSba(approved.copy(score = 82.0), "Head", true, it) }.success)
        results { l -> l.single().score == 82.0 && l.single().status == SbaApprovalStatus.APPROVED }
        // An approved result is archived rather than deleted, so it stays in the list with
        // isArchived set.
        assertTrue(reply { vm.deleteOrArchiveSba(approved, onResult = it) } is DeleteOrArchiveOutcome.ArchivedSafely)
        results { l -> l.single().isArchived }
        // A copy under id r2 with another subject, so it becomes a second record beside the
        // archived one.
        val other = pending.copy(id = "r2", subject = "Science")
        assertTrue(reply<SbaOperationOutcome> { vm.submitSbaRecord(other, true, it) }.success)
        results { it.size == 2 }
    }

    @Test
    fun lessonNotesAreReviewedEditedAndArchived() {
        // The title's surrounding spaces are trimmed, and a submission date is filled in on
        // upload.
        vm.uploadLessonNote(" Fractions ", "Maths", "Grade 7", "Week 1", "Intro", "f.pdf", "content://f", "Ama", "ama@school.org")
        val note = state(vm.allLessonNotes) { it.isNotEmpty() }.single()
        assertEquals("Fractions", note.title)
        assertTrue(note.submittedDate.isNotBlank())
        vm.requestLessonNoteRevision(note, "Head", "Add examples")
        state(vm.allLessonNotes) { l -> l.single().status == LessonNoteStatus.NEEDS_REVISION }
        vm.approveLessonNote(note, "Head")
        state(vm.allLessonNotes) { l -> l.single().status == LessonNoteStatus.APPROVED }
        // The update passes an APPROVED copy, so only the summary is expected to change.
        vm.updateLessonNote(note.copy(status = LessonNoteStatus.APPROVED, summary = "Intro to fractions"))
        val edited = state(vm.allLessonNotes) { l -> l.single().summary == "Intro to fractions" }.single()
        assertTrue(reply { vm.deleteOrArchiveLessonNote(edited, onResult = it) } is DeleteOrArchiveOutcome.ArchivedSafely)
        state(vm.allLessonNotes) { l -> l.single().isArchived }
    }
}
