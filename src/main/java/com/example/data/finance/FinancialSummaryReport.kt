/*
 * Holds rounded totals from active payments, payroll and expenses. The surplus may be negative.
 */
package com.example.data.finance

data class FinancialSummaryReport(
    val totalFeeCollections: Double,
    val totalPayrollNet: Double,
    val totalTaxRemittance: Double,
    val totalPensionContribution: Double,
    val totalPayrollGross: Double,
    val totalOperatingExpenses: Double,
    val netSurplusOrDeficit: Double
)
