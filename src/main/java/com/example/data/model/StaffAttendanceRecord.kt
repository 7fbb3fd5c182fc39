/*
 * Describes one staff member's attendance entry for a single date as an immutable value.
 */
package com.example.data.model

import java.util.UUID

/**
 * Defaults are evaluated per construction, giving each new record a fresh random id and timestamp;
 * copy() keeps existing ones.
 */
data class StaffAttendanceRecord(
    val id: String = UUID.randomUUID().toString(),
    val staffId: String,
    val staffName: String,
    val date: String,
    val status: AttendanceStatus = AttendanceStatus.PRESENT,
    val checkInTime: String = "07:45 AM",
    val note: String = "",
    val recordedBy: String,
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
