/*
 * Carries a fee's gross, discount and net amounts, plus applied discount labels.
 */
package com.example.data.finance

data class NetFeeBreakdown(
    val grossAmount: Double,
    val discountAmount: Double,
    val netAmount: Double,
    val appliedDiscountLabels: List<String>
)
