/*
 * Carries whether claiming admin succeeded, a message, an optional user and a recovery key.
 */
package com.example.data.repository

import com.example.data.model.UserAccount

data class ClaimAdminOutcome(
    val success: Boolean,
    val message: String,
    val user: UserAccount? = null,
    val recoveryKey: String = ""
)
