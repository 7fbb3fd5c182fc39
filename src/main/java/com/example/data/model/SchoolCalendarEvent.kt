/*
 * Immutable record of one school calendar event, with its date and time range kept as plain
 * strings.
 */
package com.example.data.model

import java.util.UUID

/**
 * Default values apply only when an object is constructed, so copy() reuses the existing id and
 * both timestamps.
 */
data class SchoolCalendarEvent(
  val id: String = UUID.randomUUID().toString(),
  val title: String,
  val category: CalendarEventCategory,
  val eventDate: String,
  val timeRange: String = "All Day",
  val location: String = "Main Campus",
  val targetAudience: String = "ALL",
  val description: String = "",
  val createdBy: String,
  val createdAt: Long = System.currentTimeMillis(),
  val isArchived: Boolean = false,
  val updatedAtEpochMs: Long = System.currentTimeMillis()
)
