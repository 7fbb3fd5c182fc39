/*
 * Holds one student's attendance entry for one date, defaulting to a present mark in daily mode
 * for homeroom roll call.
 */
package com.example.data.model

import java.util.UUID

/**
 * id, createdAt and updatedAtEpochMs are set when the object is built, and copy() keeps them
 * unless they are passed in.
 */
data class AttendanceRecord(
    val id: String = UUID.randomUUID().toString(),
    val studentId: String,
    val studentName: String,
    val gradeLevel: String,
    val date: String,
    val mode: AttendanceMode = AttendanceMode.DAILY,
    val periodOrSubject: String = "Homeroom Roll Call",
    val status: AttendanceStatus = AttendanceStatus.PRESENT,
    val note: String = "",
    val recordedBy: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
