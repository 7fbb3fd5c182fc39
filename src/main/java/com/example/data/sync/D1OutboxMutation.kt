/*
 * One outbox entry describing a change to an entity, defaulting to a random UUID id, UPSERT and
 * the current time.
 */
package com.example.data.sync

import java.util.UUID

data class D1OutboxMutation(
    val mutationId: String = UUID.randomUUID().toString(),
    val entityType: String,
    val entityId: String,
    val operation: String = "UPSERT",
    val payloadJson: String,
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
)
