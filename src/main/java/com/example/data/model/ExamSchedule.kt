/*
 * Describes one exam sitting per class and subject; date, times and term are kept as plain
 * strings.
 */
package com.example.data.model

import java.util.UUID

/**
 * Defaults give each new instance a random UUID id and the current time as its update stamp.
 */
data class ExamSchedule(
    val id: String = UUID.randomUUID().toString(),
    val classGrade: String,
    val subject: String,
    val examDate: String,
    val startTime: String,
    val endTime: String,
    val classroom: String,
    val invigilatorName: String,
    val term: String = "Term 1, 2026",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
)
