/*
 * Immutable announcement data carrying author, date, priority, audience and an archive flag.
 */
package com.example.data.model

import java.util.UUID

/**
 * When left unset, priority becomes GENERAL and targetAudience "ALL"; id and timestamp are
 * generated per instance.
 */
data class Announcement(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val content: String,
    val authorName: String,
    val authorRole: String,
    val date: String,
    val priority: AnnouncementPriority = AnnouncementPriority.GENERAL,
    val targetAudience: String = "ALL",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
