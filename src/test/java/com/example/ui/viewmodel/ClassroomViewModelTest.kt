/*
 * Exercises SchoolViewModel's classroom operations without UI: attendance, assignments, study
 * materials, class timetables and exam schedules. Each test adds a record, then edits it and
 * removes or archives it. Results are read through state on the matching flow, or through reply
 * for methods that report back by callback. One shared requirement list feeds both automated
 * generators.
 */
package com.example.ui.viewmodel

import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceStatus
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamSchedule
import com.example.data.model.UserRole
import com.example.data.model.VClassTimetable
import com.example.data.notifications.AbsencePushBatchOutcome
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ScheduleConflict
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Student attendance, assignments, study materials, class timetables and exam schedules. */
class ClassroomViewModelTest : ViewModelTestBase() {
    /**
     * One requirement: Maths for Grade 7, taught by Ama in Room 1. Each generator is expected to
     * produce one slot from it.
     */
    private val need = listOf(ClassSubjectRequirement("Grade 7", "Maths", "Ama", "Room 1"))

    @Test
    fun recordEditAndRemoveAttendance() {
        vm.createAccount("Kofi", "", "", "ST-1", "pass", UserRole.STUDENT, "", "Grade 7", "0244000000", "")
        val kofi = state(vm.allStudents) { it.isNotEmpty() }.single()
        val outcome = reply<AbsencePushBatchOutcome> {
            // One absent student, in DAILY mode with a blank subject; the outcome lists one
            // generated notification for that absence.
            vm.recordAttendanceBatch(listOf(Triple(kofi, AttendanceStatus.ABSENT, "Sick")), "Feb 02, 2026", AttendanceMode.DAILY, " ", "Ama", it)
        }
        assertEquals(1, outcome.generatedNotifications.size)
        val row = state(vm.allAttendance) { it.isNotEmpty() }.single()
        // With a blank subject in daily mode, the record is filed under Homeroom Roll Call and
        // keeps the note Sick.
        assertEquals(listOf("ST-1", "Grade 7", "Homeroom Roll Call", "Sick"), listOf(row.studentId, row.gradeLevel, row.periodOrSubject, row.note))
        vm.updateAttendanceRecord(row.copy(status = AttendanceStatus.EXCUSED))
        // The status change updates the existing row rather than adding one, as single shows.
        state(vm.allAttendance) { l -> l.single().status == AttendanceStatus.EXCUSED }
        vm.deleteAttendanceRecord(row)
        state(vm.allAttendance) { it.isEmpty() }
    }

    @Test
    fun assignmentsArePostedSubmittedGradedAndArchived() {
        vm.postAssignment("Maths", "Grade 7", "Fractions", "Do 1-10", "Feb 09, 2026", "Ama")
        val task = state(vm.vclassAssignments) { it.isNotEmpty() }.single()
        assertEquals("Maths" to "Grade 7", task.subject to task.classGrade)
        vm.submitAssignment(task, "Done")
        state(vm.vclassAssignments) { l -> l.single().isSubmitted }
        // Grading passes a copy marked submitted, matching the stored record after
        // submitAssignment.
        vm.gradeAssignment(task.copy(isSubmitted = true), 9.0, "Well done")
        val graded = state(vm.vclassAssignments) { l -> l.single().score == 9.0 }.single()
        vm.updateAssignment(graded.copy(dueDate = "Feb 10, 2026"))
        state(vm.vclassAssignments) { l -> l.single().dueDate == "Feb 10, 2026" }
        // Graded work is archived rather than deleted.
        assertTrue(reply { vm.deleteOrArchiveAssignment(graded, onResult = it) } is DeleteOrArchiveOutcome.ArchivedSafely)
        state(vm.vclassAssignments) { l -> l.single().isArchived }
    }

    @Test
    fun studyMaterialsAreAddedEditedAndRemoved() {
        vm.addStudyMaterial("Maths", "Grade 7", "Notes", "Week 1", "PDF", "https://files.example/n.pdf")
        val notes = state(vm.vclassMaterials) { it.isNotEmpty() }.single()
        assertEquals(listOf("Maths", "Grade 7", "https://files.example/n.pdf"), listOf(notes.subject, notes.classGrade, notes.linkOrContent))
        vm.updateMaterial(notes.copy(title = "Notes 1"))
        state(vm.vclassMaterials) { l -> l.single().title == "Notes 1" }
        vm.deleteMaterial(notes)
        state(vm.vclassMaterials) { it.isEmpty() }
    }

    @Test
    fun classTimetableSlotsAreCheckedGeneratedAndRemoved() {
        val slot = VClassTimetable(classGrade = "Grade 8", dayOfWeek = "Friday", startTime = "08:00 AM", endTime = "09:00 AM",
            subject = "Art", teacherName = "Kwame", roomOrLink = "Room 9", classroom = "Room 9")
        // The callback receives the conflicts found; an empty list means the slot was added.
        assertTrue(reply<List<ScheduleConflict>> { vm.addClassTimetableSlot(slot, it) }.isEmpty())
        state(vm.classTimetables) { it.size == 1 }
        // The generated Grade 7 slot is added beside the Grade 8 Friday slot, two in all.
        val made = reply<AutomatedScheduleGenerator.ClassGenerationResult> { vm.generateAutomatedClassTimetable(need, it) }
        assertEquals(1, made.generated.size)
        state(vm.vclassTimetable) { it.size == 2 }
        vm.deleteClassTimetableSlot(slot)
        state(vm.vclassTimetable) { l -> l.none { it.id == slot.id } }
    }

    @Test
    fun examSlotsAreCheckedGeneratedAndRemoved() {
        val exam = ExamSchedule(classGrade = "Grade 8", subject = "Art", examDate = "Mar 02, 2026", startTime = "08:00 AM",
            endTime = "10:00 AM", classroom = "Hall", invigilatorName = "Kwame")
        assertTrue(reply<List<ScheduleConflict>> { vm.addExamScheduleSlot(exam, it) }.isEmpty())
        state(vm.examSchedules) { it.size == 1 }
        val made = reply<AutomatedScheduleGenerator.ExamGenerationResult> { vm.generateAutomatedExamSchedule(need, onResult = it) }
        // No term is passed, so the generated slot is expected to carry Term 1, 2026.
        assertEquals("Term 1, 2026", made.generated.single().term)
        state(vm.allExamSchedules) { it.size == 2 }
        vm.deleteExamScheduleSlot(exam)
        // Removal is checked by id, since the generated slot remains.
        state(vm.allExamSchedules) { l -> l.none { it.id == exam.id } }
    }
}
