/*
 * Holds the score-column layout and whether entry is enabled, defaulting to a 30/20/50 split.
 */
package com.example.data.model

import kotlin.math.abs

data class SbaSettings(
    val isSbaEntryEnabled: Boolean = true,
    val columns: List<SbaWeightColumn> = defaultColumns(),
    val updatedBy: String = "",
    val updatedAtEpochMs: Long = System.currentTimeMillis()
) {
    val totalWeight: Double
        get() = columns.sumOf { it.maxScore }

    /**
     * Valid only with at least one column, every label non-blank, every max positive, and maxima
     * summing to 100 within 0.01.
     */
    val isValidTotal: Boolean
        get() = columns.isNotEmpty() &&
            columns.all { it.label.isNotBlank() && it.maxScore > 0.0 } &&
            abs(totalWeight - 100.0) <= 0.01

    companion object {
        fun defaultColumns(): List<SbaWeightColumn> = listOf(
            SbaWeightColumn(id = "cw", label = "Classwork", maxScore = 30.0),
            SbaWeightColumn(id = "proj", label = "Mid-Term Project", maxScore = 20.0),
            SbaWeightColumn(id = "exam", label = "End-of-Term Exam", maxScore = 50.0)
        )
    }
}
