/*
 * Suspends while the repository starts a Paystack checkout for the payer, amount and fee, then
 * hands the result to the callback.
 */
package com.example.ui.viewmodel

import com.example.data.finance.PaystackInitResult

/**
 * Creates a Paystack checkout and passes the result to [onResult].
 */
internal suspend fun SchoolViewModel.runInitializePaystackCheckout(
    payerEmail: String,
    amountMajor: Double,
    studentId: String,
    feeTitle: String,
    onResult: (PaystackInitResult) -> Unit
) {
    onResult(repository.initializePaystackCheckout(payerEmail, amountMajor, studentId, feeTitle))
}
