/*
 * Describes a fee discount rule as an immutable value with defaulted fields.
 */
package com.example.data.model

import java.util.UUID

/**
 * A rule built without an id gets a new random UUID string, while copy() keeps the existing one.
 */
data class FeeDiscountRule(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: DiscountType,
    val percentage: Double,
    val applicableCategory: String = "ALL",
    val minSiblingsRequired: Int = 2,
    val targetStudentId: String = "",
    val isActive: Boolean = true,
    val description: String = "",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
