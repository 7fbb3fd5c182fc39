/*
 * Immutable data for an academic year, with dates and current and archived flags.
 */
package com.example.data.model

import java.util.UUID

/**
 * Only name is required; id and timestamp are generated per instance.
 */
data class AcademicYear(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val startDate: String = "",
    val endDate: String = "",
    val isCurrent: Boolean = false,
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
