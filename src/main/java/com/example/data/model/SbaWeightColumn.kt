/*
 * Defines one score column: an id defaulting to a random UUID, a label and maximum points.
 */
package com.example.data.model

import java.util.UUID

data class SbaWeightColumn(
    val id: String = UUID.randomUUID().toString(),
    val label: String,
    val maxScore: Double
)
