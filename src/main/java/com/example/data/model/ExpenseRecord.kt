/*
 * Describes one spending entry with its category, vendor, amount and who recorded it; archiving is
 * a flag on the record.
 */
package com.example.data.model

import java.util.UUID

/**
 * createdAt and updatedAtEpochMs each read the clock separately, so their defaults may differ
 * slightly.
 */
data class ExpenseRecord(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val category: ExpenseCategory,
    val amount: Double,
    val vendor: String,
    val expenseDate: String,
    val description: String = "",
    val recordedBy: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
