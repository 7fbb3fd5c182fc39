/*
 * Maps a percentage range to a grade letter and grade point.
 */
package com.example.data.model

import java.util.UUID

/**
 * Unless supplied, the id is a random UUID and the update time is now.
 */
data class GradingScaleBand(
    val id: String = UUID.randomUUID().toString(),
    val gradeLetter: String,
    val minPercent: Double,
    val maxPercent: Double,
    val gradePoint: Double,
    val remark: String = "",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
