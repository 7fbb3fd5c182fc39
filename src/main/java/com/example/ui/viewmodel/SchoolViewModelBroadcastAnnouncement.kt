/*
 * Creates an announcement stamped with today's date and stores it through the repository; title
 * and content are trimmed, while other fields pass through unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.Announcement
import com.example.data.model.AnnouncementPriority

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun SchoolViewModel.broadcastAnnouncement(
    title: String,
    content: String,
    authorName: String,
    authorRole: String,
    priority: AnnouncementPriority,
    targetAudience: String
) {
    // Locale.US keeps month abbreviations in English on any device; Date() reads the device clock
    // in the default time zone.
    val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
    val today = sdf.format(Date())
    val ann = Announcement(
        title = title.trim(),
        content = content.trim(),
        authorName = authorName,
        authorRole = authorRole,
        date = today,
        priority = priority,
        targetAudience = targetAudience
    )
    repository.createAnnouncement(ann)
}
