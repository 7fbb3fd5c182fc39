package com.example.data.scheduling

/**
 * One scheduling conflict found between a candidate entry and an existing
 * one, with a human-readable description.
 */
data class ScheduleConflict(
    val type: ConflictType,
    val message: String
)
