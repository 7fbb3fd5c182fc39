/*
 * Names the five categories a calendar event can be filed under.
 */
package com.example.data.model

enum class CalendarEventCategory {
    HOLIDAY, PT_MEETING, EXAM_DATE, CAMPUS_EVENT, DEADLINE
}
