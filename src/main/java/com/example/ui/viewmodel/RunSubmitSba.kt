/*
 * Builds a new SBA result from three component scores and the submission details, marks it pending
 * approval, and submits it with the byTeacher flag to the repository, which returns an outcome
 * that goes to onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.ExamResult
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.SbaScoreCodec

internal suspend fun SchoolViewModel.runSubmitSba(
    classworkScore: Double,
    midtermProjectScore: Double,
    examScore: Double,
    studentId: String,
    studentName: String,
    gradeLevel: String,
    term: String,
    subject: String,
    gradeLetter: String,
    teacherRemark: String,
    teacherName: String,
    componentScoresJson: String,
    onResult: (SbaOperationOutcome) -> Unit,
    byTeacher: Boolean,
) {
    // The sum is truncated to one decimal, not rounded: 12.5 + 17.25 + 40.08 = 69.83 as an exact
    // decimal sum, cut to one decimal gives total 69.8; negative sums truncate toward zero.
    val totalScore = SbaScoreCodec.truncatedTotal(listOf(classworkScore, midtermProjectScore, examScore))
    val result = ExamResult(
        studentId = studentId,
        studentName = studentName,
        gradeLevel = gradeLevel,
        term = term,
        subject = subject,
        classworkScore = classworkScore,
        midtermProjectScore = midtermProjectScore,
        examScore = examScore,
        score = totalScore,
        gradeLetter = gradeLetter,
        teacherRemark = teacherRemark,
        publishedByTeacher = teacherName,
        status = SbaApprovalStatus.PENDING_APPROVAL,
        componentScoresJson = componentScoresJson,
    )
    val outcome = repository.submitSbaWithOutcome(result, byTeacher)
    onResult(outcome)
}
