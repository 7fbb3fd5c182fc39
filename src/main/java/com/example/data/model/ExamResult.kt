/*
 * Holds one student's result for a subject and term: component scores, an overall score with its
 * letter grade, a teacher remark, and an approval status that starts as pending approval.
 */
package com.example.data.model

import java.util.UUID

/**
 * Without an explicit id, each instance gets a fresh random UUID, and both timestamps default to
 * the creation time in milliseconds; copy() keeps these values unless new ones are passed.
 */
data class ExamResult(
    val id: String = UUID.randomUUID().toString(),
    val studentId: String,
    val studentName: String,
    val gradeLevel: String,
    val term: String,
    val subject: String,
    val classworkScore: Double = 0.0,
    val midtermProjectScore: Double = 0.0,
    val examScore: Double = 0.0,
    val score: Double,
    val gradeLetter: String,
    val teacherRemark: String,
    val publishedByTeacher: String,
    val status: SbaApprovalStatus = SbaApprovalStatus.PENDING_APPROVAL,
    val headteacherNote: String = "",
    val approvedBy: String = "",
    val publishedAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
    // JSON-encoded component score breakdown.
    val componentScoresJson: String = ""
)
