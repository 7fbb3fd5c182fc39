/*
 * Turns UI actions for SBA exam records, lesson notes, announcements and virtual-classroom
 * assignments into repository calls. Each call runs as a coroutine in viewModelScope, so the work
 * stops when the view model is cleared. SBA submissions build an ExamResult, computing its total
 * and comment and setting it to pending, then pass it to submitSbaWithOutcome and hand the outcome
 * to a callback. Headmaster decisions and the other features are fire-and-forget and return no
 * result. Lesson notes, announcements and assignments go through separate body functions that take
 * this view model as their last argument.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AnnouncementPriority
import com.example.data.model.ApprovalStatus
import com.example.data.model.ExamResult
import com.example.data.model.LessonNote
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.VClassAssignment
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every method depends only on the injected repository and on
 * viewModelScope.
 */
class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    /** Submits a ready-built SBA record and reports the outcome to [onResult]. */
    fun submitSbaRecord(
        result: ExamResult,
        byTeacher: Boolean,
        onResult: (SbaOperationOutcome) -> Unit
    ) {
        viewModelScope.launch {
            // The record is sent exactly as given: unlike submitSba, no total, comment or approval
            // status is recomputed here.
            val outcome = repository.submitSbaWithOutcome(result, byTeacher)
            // Runs only if the repository call returns; a thrown exception, or cancellation when
            // the view model is cleared, skips the callback.
            onResult(outcome)
        }
    }

    /** Teacher submits a full SBA record (component scores + JSON breakdown). */
    fun submitSba(
        studentId: String,
        studentName: String,
        gradeLevel: String,
        term: String,
        subject: String,
        classworkScore: Double,
        midtermProjectScore: Double,
        examScore: Double,
        gradeLetter: String,
        teacherRemark: String,
        teacherName: String,
        componentScoresJson: String = "",
        byTeacher: Boolean = true,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The total is the plain sum of the three components, so 12.5 + 18 + 45 gives 75.5.
            // The grade letter and remark are packed into one comment such as "SBA Grade: B.
            // Remark: Good", and the teacher is recorded as both author and submitter.
            // also(onResult) hands the outcome to the callback, whose default does nothing.
            repository.submitSbaWithOutcome(
                ExamResult(
                    studentId = studentId,
                    studentName = studentName,
                    gradeLevel = gradeLevel,
                    term = term,
                    subject = subject,
                    classworkScore = classworkScore,
                    midtermProjectScore = midtermProjectScore,
                    examScore = examScore,
                    totalScore = classworkScore + midtermProjectScore + examScore,
                    comment = "SBA Grade: $gradeLetter. Remark: $teacherRemark",
                    teacherName = teacherName,
                    submittedBy = teacherName,
                    approvalStatus = ApprovalStatus.PENDING.value,
                    componentScoresJson = componentScoresJson
                ),
                byTeacher
            ).also(onResult)
        }
    }

    /** Teacher resubmits a revised SBA record. */
    fun resubmitSba(
        existing: ExamResult,
        classworkScore: Double,
        midtermProjectScore: Double,
        examScore: Double,
        gradeLetter: String,
        teacherRemark: String,
        componentScoresJson: String = existing.componentScoresJson,
        byTeacher: Boolean = true,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // Student, class, term, subject, teacher and original submitter come from the existing
            // record, while scores, total and comment are rebuilt from the new values. Status is
            // reset to pending so the revised record goes back through approval. The JSON
            // breakdown keeps the old value unless a new one is passed.
            repository.submitSbaWithOutcome(
                ExamResult(
                    studentId = existing.studentId,
                    studentName = existing.studentName,
                    gradeLevel = existing.gradeLevel,
                    term = existing.term,
                    subject = existing.subject,
                    classworkScore = classworkScore,
                    midtermProjectScore = midtermProjectScore,
                    examScore = examScore,
                    totalScore = classworkScore + midtermProjectScore + examScore,
                    comment = "SBA Grade: $gradeLetter. Remark: $teacherRemark",
                    teacherName = existing.teacherName,
                    submittedBy = existing.submittedBy,
                    approvalStatus = ApprovalStatus.PENDING.value,
                    componentScoresJson = componentScoresJson,
                    resultId = existing.resultId // reuse same doc id (upsert)
                ),
                byTeacher
            ).also(onResult)
        }
    }

    /** Headmaster approves + publishes. */
    fun approveAndPublishSba(
        result: ExamResult,
        headteacherName: String,
        note: String = ""
    ) {
        viewModelScope.launch {
            // No outcome is reported back, so a caller cannot tell from here whether the approval
            // succeeded.
            repository.approveAndPublishSba(result, headteacherName, note)
        }
    }

    /** Headmaster requests revision of an SBA record. */
    fun requestSbaRevision(
        result: ExamResult,
        headteacherName: String,
        feedback: String
    ) {
        viewModelScope.launch {
            // Also fire-and-forget; the headmaster's feedback travels with the unchanged record.
            repository.requestSbaRevision(result, headteacherName, feedback)
        }
    }

    // ── Lesson Notes ──────────────────────────────────────────────────────────

    /** Teacher submits a PDF lesson note. */
    fun uploadLessonNote(
        title: String,
        subject: String,
        gradeLevel: String,
        weekOrTopic: String,
        summary: String,
        pdfFileName: String,
        pdfUri: String,
        teacherName: String,
        teacherEmail: String
    ) {
        viewModelScope.launch {
            // Every argument is a String passed by position, so reordering either signature would
            // silently swap fields; the view model itself goes last.
            uploadLessonNoteBody(
                title,
                subject,
                gradeLevel,
                weekOrTopic,
                summary,
                pdfFileName,
                pdfUri,
                teacherName,
                teacherEmail,
                this@SchoolViewModel
            )
        }
    }

    /** Headmaster approves a lesson note. */
    fun approveLessonNote(
        note: LessonNote,
        headmasterName: String,
        comment: String = ""
    ) {
        viewModelScope.launch {
            // Like the SBA headmaster actions, this reports no result to the caller.
            repository.approveLessonNote(note, headmasterName, comment)
        }
    }

    /** Headmaster requests revision on a lesson note. */
    fun requestLessonNoteRevision(
        note: LessonNote,
        headmasterName: String,
        comment: String
    ) {
        viewModelScope.launch {
            // The comment is required here, unlike approval, where it defaults to empty.
            repository.requestLessonNoteRevision(note, headmasterName, comment)
        }
    }

    // ── Announcements ────────────────────────────────────────────────────────

    /** Broadcasts an announcement to the target audience. */
    fun broadcastAnnouncement(
        title: String,
        content: String,
        priority: AnnouncementPriority,
        targetAudience: String,
        authorName: String,
        authorRole: String
    ) {
        viewModelScope.launch {
            // The order differs from this method's own parameters: author name and role come
            // before priority and target audience.
            broadcastAnnouncementBody(
                title,
                content,
                authorName,
                authorRole,
                priority,
                targetAudience,
                this@SchoolViewModel
            )
        }
    }

    // ── Virtual Classroom ────────────────────────────────────────────────────

    /** Teacher posts an assignment for a class grade. */
    fun postAssignment(
        subject: String,
        classGrade: String,
        title: String,
        instructions: String,
        dueDate: String,
        teacherName: String
    ) {
        viewModelScope.launch {
            // Class grade is passed before subject, which is the reverse of this method's
            // parameter order.
            postAssignmentBody(classGrade, subject, title, instructions, dueDate, teacherName, this@SchoolViewModel)
        }
    }

    /** Student submits an attachment / note for an assignment. */
    fun submitAssignment(
        assignment: VClassAssignment,
        note: String,
        attachmentUri: String = ""
    ) {
        viewModelScope.launch {
            // attachmentUri defaults to an empty string when the student submits only a note.
            repository.submitAssignment(assignment, note, attachmentUri)
        }
    }

}
