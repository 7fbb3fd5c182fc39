/*
 * Rebuilds an existing assessment row with new scores, grade and remark, and resets it to pending
 * approval with an empty headteacher note. It then submits the row through the repository and
 * passes the outcome to the callback.
 */
package com.example.ui.viewmodel

import com.example.data.model.ExamResult
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.SbaScoreCodec

/** Resubmits an edited assessment row as pending approval. */
internal suspend fun SchoolViewModel.resubmitSba(
    classworkScore: Double,
    midtermProjectScore: Double,
    examScore: Double,
    existing: ExamResult,
    gradeLetter: String,
    teacherRemark: String,
    componentScoresJson: String,
    onResult: (SbaOperationOutcome) -> Unit,
    byTeacher: Boolean
) {
    // Total truncated to one decimal place
    val total = SbaScoreCodec.truncatedTotal(listOf(classworkScore, midtermProjectScore, examScore))
    // The copy keeps the row's other fields. For example, scores of 30.25, 20.3 and 40.19 sum to
    // 90.74, which gives a total of 90.7.
    val resubmitted = existing.copy(
        classworkScore = classworkScore,
        midtermProjectScore = midtermProjectScore,
        examScore = examScore,
        score = total,
        gradeLetter = gradeLetter,
        teacherRemark = teacherRemark,
        status = SbaApprovalStatus.PENDING_APPROVAL,
        headteacherNote = "",
        componentScoresJson = componentScoresJson
    )
    onResult(repository.submitSbaWithOutcome(resubmitted, byTeacher))
}
