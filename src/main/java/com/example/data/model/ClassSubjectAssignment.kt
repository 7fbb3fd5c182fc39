/*
 * Links a class, subject and teacher for one academic year, with weekly periods and an archive
 * flag.
 */
package com.example.data.model

import java.util.UUID

/**
 * Only className and subjectName must be given, and every other field has a default.
 */
data class ClassSubjectAssignment(
    val id: String = UUID.randomUUID().toString(),
    val classId: String = "",
    val className: String,
    val subjectId: String = "",
    val subjectName: String,
    val subjectCode: String = "",
    val teacherId: String = "",
    val teacherName: String = "",
    val academicYearName: String = "2026-2027",
    val periodsPerWeek: Int = 4,
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
