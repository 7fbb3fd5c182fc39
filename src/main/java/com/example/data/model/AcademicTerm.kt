/*
 * Immutable data for one academic term, tied to a year by academicYearId.
 */
package com.example.data.model

import java.util.UUID

/**
 * Only name is required; each instance gets a random UUID id and a creation-time timestamp.
 */
data class AcademicTerm(
    val id: String = UUID.randomUUID().toString(),
    val academicYearId: String = "",
    val academicYearName: String = "2026-2027",
    val name: String,
    val startDate: String = "",
    val endDate: String = "",
    val status: TermStatus = TermStatus.ACTIVE,
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
