package com.example.data.model

import java.util.UUID

/**
 * Holds one payment against a fee, with its void and archive flags. Each new instance defaults to
 * a fresh random UUID id and to the current epoch milliseconds for paymentDate and
 * updatedAtEpochMs, but copy() keeps the existing values.
 */
data class PaymentRecord(
    val id: String = UUID.randomUUID().toString(),
    val feeId: String,
    val feeTitle: String,
    val studentId: String,
    val studentName: String,
    val parentEmail: String,
    val parentPhone: String = "",
    val parentName: String,
    val amountPaid: Double,
    val totalFeeAmount: Double,
    val paymentDate: Long = System.currentTimeMillis(),
    val paymentMethod: PaymentMethod,
    val receiptNumber: String,
    val isFullPayment: Boolean,
    val remainingBalance: Double,
    val recordedByAccountant: String = "Alex Morgan (Bursar)",
    val isVoided: Boolean = false,
    val voidReason: String = "",
    val adjustedFromAmount: Double? = null,
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
