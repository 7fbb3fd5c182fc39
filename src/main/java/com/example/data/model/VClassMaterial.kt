/*
 * Describes one item of learning material for a class grade and subject as an immutable record.
 */
package com.example.data.model

import java.util.UUID

/**
 * Omitted id and update time come from a random UUID and the clock at construction, and copy()
 * keeps them unless overridden.
 */
data class VClassMaterial(
    val id: String = UUID.randomUUID().toString(),
    val classGrade: String,
    val subject: String,
    val title: String,
    val description: String,
    val fileType: String,
    val linkOrContent: String,
    val uploadedAt: String = "Nov 2026",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
