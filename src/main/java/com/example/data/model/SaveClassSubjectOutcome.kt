/*
 * Result of a class-subject save; saved defaults to null, warnings empty.
 */
package com.example.data.model

data class SaveClassSubjectOutcome(
    val saved: ClassSubjectAssignment? = null,
    val success: Boolean,
    val message: String,
    val warnings: List<String> = emptyList()
)
