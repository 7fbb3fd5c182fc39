package com.example.data.model

/**
 * Result of a delete-permission check for a single entity.
 *
 * [canHardDelete] tells whether the record may be permanently removed;
 * [blockingSummary] describes what blocks removal.
 */
data class EntityDependencyCheck(
    val entityType: String,
    val entityId: String,
    val displayLabel: String,        // human-friendly name shown in the UI
    val canHardDelete: Boolean,
    val blockingCount: Int,
    val blockingSummary: String,     // rendered message for UI and logs
)
