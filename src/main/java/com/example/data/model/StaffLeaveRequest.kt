/*
 * Describes one staff leave request from submission through review: who asked, which leave type,
 * start and end dates stored as strings, an optional substitute and the reviewer's decision.
 */
package com.example.data.model

import java.util.UUID

/**
 * New requests start pending with empty substitute and review fields; copy() reuses current
 * values, so updatedAtEpochMs keeps its old time unless passed explicitly.
 */
data class StaffLeaveRequest(
    val id: String = UUID.randomUUID().toString(),
    val staffId: String,
    val staffName: String,
    val staffRole: String,
    val leaveType: LeaveType,
    val startDate: String,
    val endDate: String,
    val reason: String,
    val status: LeaveStatus = LeaveStatus.PENDING,
    val substituteStaffId: String = "",
    val substituteStaffName: String = "",
    val reviewedBy: String = "",
    val reviewNote: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
