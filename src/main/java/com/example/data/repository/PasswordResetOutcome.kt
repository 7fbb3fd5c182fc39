/*
 * Result of a password reset: a success flag plus a message.
 */
package com.example.data.repository

data class PasswordResetOutcome(
    val success: Boolean,
    val message: String
)
