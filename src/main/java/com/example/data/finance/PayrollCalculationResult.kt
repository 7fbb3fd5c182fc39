/*
 * Carries one staff member's rounded gross pay, tax, pension and net pay.
 */
package com.example.data.finance

data class PayrollCalculationResult(
    val grossPay: Double,
    val taxDeduction: Double,
    val pensionDeduction: Double,
    val netPay: Double
)
