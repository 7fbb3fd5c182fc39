/*
 * Holds one password reset request as an immutable value, so any change to it means a copy with
 * new fields.
 */
package com.example.data.model

import java.util.UUID

/**
 * Only userId and the three requester fields lack defaults; a new instance gets a random UUID id,
 * PENDING status, current-time request and update stamps, and zero for the other times.
 */
data class PasswordResetRequest(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val requesterIdentifier: String,
    val requesterName: String,
    val requesterRole: String,
    val requestNote: String = "",
    val status: PasswordResetStatus = PasswordResetStatus.PENDING,
    val resetCodeHash: String = "",
    val requestedAtEpochMs: Long = System.currentTimeMillis(),
    val codeIssuedAtEpochMs: Long = 0L,
    val expiresAtEpochMs: Long = 0L,
    val failedAttempts: Int = 0,
    val issuedByAdmin: String = "",
    val resolvedAtEpochMs: Long = 0L,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
