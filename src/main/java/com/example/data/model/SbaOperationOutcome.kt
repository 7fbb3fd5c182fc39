/*
 * Carries an operation's success flag, a message and an optional resulting ExamResult.
 */
package com.example.data.model

data class SbaOperationOutcome(
    val success: Boolean,
    val message: String,
    val result: ExamResult? = null
)
