/*
 * Immutable record of one submitted lesson note, its PDF reference, review result and archive
 * flag.
 */
package com.example.data.model

import java.util.UUID

/**
 * Each construction draws a fresh random UUID id and current timestamps, starting the note as
 * PENDING_REVIEW with empty review fields.
 */
data class LessonNote(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val subject: String,
    val gradeLevel: String,
    val weekOrTopic: String,
    val summary: String,
    val pdfFileName: String,
    val pdfUri: String,
    val teacherName: String,
    val teacherEmail: String,
    val submittedDate: String,
    val status: LessonNoteStatus = LessonNoteStatus.PENDING_REVIEW,
    val headmasterComment: String = "",
    val reviewedBy: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
