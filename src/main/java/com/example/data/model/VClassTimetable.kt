/*
 * Holds one class timetable slot with free-text day and times; id and update time are filled in at
 * creation unless given.
 */
package com.example.data.model

import java.util.UUID

data class VClassTimetable(
    val id: String = UUID.randomUUID().toString(),
    val classGrade: String,
    val dayOfWeek: String,
    val startTime: String,
    val endTime: String,
    val subject: String,
    val teacherName: String,
    val roomOrLink: String,
    val classroom: String = "Room 101",
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
