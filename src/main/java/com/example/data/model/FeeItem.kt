/*
 * Models one fee charge as an immutable value: its amount, how often it recurs, who it targets,
 * and its category.
 */
package com.example.data.model

import java.util.UUID

/**
 * Without explicit values, id is a new random UUID, and createdAt and updatedAtEpochMs each read
 * the clock at construction.
 */
data class FeeItem(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val description: String,
    val amount: Double,
    val frequency: FeeFrequency,
    val targetScope: FeeTargetScope,
    val targetClass: String = "",
    val targetStudentId: String = "",
    val dueDate: String,
    val academicTerm: String = "Term 1, 2026",
    val category: FeeCategory = FeeCategory.TUITION,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
