/*
 * Holds one class assignment as an immutable record, joining the teacher's posting with submission
 * state, score and feedback.
 */
package com.example.data.model

import java.util.UUID

/**
 * Omitted id and update time default to a random UUID and the current clock; score defaults to
 * null.
 */
data class VClassAssignment(
    val id: String = UUID.randomUUID().toString(),
    val classGrade: String,
    val subject: String,
    val title: String,
    val instructions: String,
    val dueDate: String,
    val teacherName: String,
    val isSubmitted: Boolean = false,
    val submissionNote: String = "",
    val attachmentUri: String = "",
    val score: Double? = null,
    val teacherFeedback: String = "",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
