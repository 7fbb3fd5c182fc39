/*
 * Describes one sent bulk message: its subject and body, audience filter, recipient count, sender
 * name and role, archive flag and timestamps.
 */
package com.example.data.model

import java.util.UUID

data class BulkMessageRecord(
    val id: String = UUID.randomUUID().toString(),
    val subject: String,
    val body: String,
    val audienceFilter: String,
    val recipientCount: Int,
    val senderName: String,
    val senderRole: String,
    val sentDate: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
