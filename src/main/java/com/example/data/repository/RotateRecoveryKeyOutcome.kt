/*
 * Result of a recovery-key rotation: a success flag, a message and a key string.
 */
package com.example.data.repository

data class RotateRecoveryKeyOutcome(
    val success: Boolean,
    val message: String,
    val recoveryKey: String = ""
)
