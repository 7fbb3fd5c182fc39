/*
 * Holds one staff member's pay for one pay period as an immutable value: percentage rates,
 * deduction amounts, gross and net totals, and payment status.
 */
package com.example.data.model

import java.util.UUID

/**
 * Each new instance gets a random UUID id and timestamps from construction time, while copy()
 * keeps existing values unless given new ones.
 */
data class PayrollRecord(
    val id: String = UUID.randomUUID().toString(),
    val staffId: String,
    val staffName: String,
    val staffRole: String,
    val payPeriod: String,
    val baseSalary: Double,
    val allowances: Double = 0.0,
    val taxRatePercent: Double = 12.0,
    val pensionRatePercent: Double = 8.0,
    val taxDeduction: Double,
    val pensionDeduction: Double,
    val otherDeductions: Double = 0.0,
    val grossPay: Double,
    val netPay: Double,
    val status: PayrollStatus = PayrollStatus.DRAFT,
    val paidDate: String = "",
    val processedBy: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
