/*
 * Result of issuing a reset code: a success flag, a message, the code and its expiry in epoch
 * milliseconds.
 */
package com.example.data.repository

data class IssueResetCodeOutcome(
    val success: Boolean,
    val message: String,
    val oneTimeCode: String = "",
    val expiresAtEpochMs: Long = 0L
)
