/*
 * One pulled change, carrying its cursor and source platform alongside the entity payload.
 */
package com.example.data.sync

data class D1PulledDelta(
    val cursor: Long,
    val mutationId: String,
    val entityType: String,
    val entityId: String,
    val operation: String,
    val payloadJson: String,
    val sourcePlatform: String,
    val updatedAtEpochMs: Long,
)
