/*
 * Holds one staff member's performance review as an immutable value whose id and timestamps are
 * set by default when it is built.
 */
package com.example.data.model

import java.util.UUID

/**
 * copy() keeps the id and timestamps unless new values are passed.
 */
data class StaffPerformanceReview(
    val id: String = UUID.randomUUID().toString(),
    val staffId: String,
    val staffName: String,
    val reviewPeriod: String,
    val ratingOutOfFive: Double,
    val strengths: String,
    val growthGoals: String,
    val evaluatorName: String,
    val reviewDate: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
