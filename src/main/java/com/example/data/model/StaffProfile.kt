/*
 * Holds a staff member's employment and pay record as an immutable value with a generated id and
 * an update stamp taken when it is built.
 */
package com.example.data.model

import java.util.UUID

/**
 * An open-ended contract is marked by the string "Ongoing" in endDate rather than by null.
 */
data class StaffProfile(
    val id: String = UUID.randomUUID().toString(),
    val staffId: String,
    val userEmail: String,
    val fullName: String,
    val roleTitle: String,
    val department: String,
    val contractType: ContractType = ContractType.FULL_TIME,
    val startDate: String,
    val endDate: String = "Ongoing",
    val baseMonthlySalary: Double,
    val qualification: String = "B.Ed / M.Sc",
    val taxIdMasked: String = "TIN-****89",
    val pensionIdMasked: String = "PEN-****42",
    val contractStatus: String = "ACTIVE",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
