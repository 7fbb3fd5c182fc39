/*
 * A day of lessons as the ward's timetable card shows it. The timetable is stored one slot per
 * VClassTimetable row; the parent screen groups a class's slots by dayOfWeek into these.
 */
package com.example.data.model

/** One lesson: timeSlot is "start - end", room the classroom, status whether it meets online. */
data class VClassLesson(
    val timeSlot: String,
    val subject: String,
    val teacher: String,
    val room: String,
    val status: String
)

/** The lessons of one weekday. */
data class VClassDay(
    val day: String,
    val lessons: List<VClassLesson>
)
