/*
 * Turns screen input for staff attendance, performance reviews, calendar events, bulk messages and
 * classes into model records and passes each one to the repository. Every public method starts one
 * coroutine on viewModelScope, so the work runs asynchronously and is cancelled when the ViewModel
 * is cleared. The class keeps no state of its own apart from the repository. Results reach callers
 * only through the optional callbacks on sendBulkMessage and createSchoolClass, which run after
 * the repository call returns.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AttendanceStatus
import com.example.data.model.BulkMessageRecord
import com.example.data.model.CalendarEventCategory
import com.example.data.model.SchoolCalendarEvent
import com.example.data.model.SchoolClass
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffPerformanceReview
import com.example.data.repository.SchoolRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The repository is internal, so other code in the same module can call it directly and skip the
 * trimming and clamping done here.
 */
class SchoolViewModel(internal val repository: SchoolRepository) : ViewModel() {

    // ── Staff Attendance, Performance, Calendar ─────────────────────────────────

    fun recordStaffAttendance(
        staffId: String,
        staffName: String,
        date: String,
        status: AttendanceStatus,
        checkInTime: String,
        note: String,
        recordedBy: String
    ) {
        // Nothing is returned to the caller, and no failure is reported back.
        viewModelScope.launch {
            repository.recordStaffAttendance(
                StaffAttendanceRecord(
                    staffId = staffId,
                    staffName = staffName,
                    date = date,
                    status = status,
                    checkInTime = checkInTime,
                    note = note,
                    recordedBy = recordedBy
                )
            )
        }
    }

    fun savePerformanceReview(
        staffId: String,
        staffName: String,
        reviewPeriod: String,
        ratingOutOfFive: Double,
        strengths: String,
        growthGoals: String,
        evaluatorName: String
    ) {
        viewModelScope.launch {
            // The review date is stamped when the save runs, not when the review period ends. It
            // is formatted with the US locale so month names do not change with the device
            // language.
            val nowStr = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
            // A rating below 1.0 is raised to 1.0 and one above 5.0 is lowered to 5.0, so 7.0 is
            // stored as 5.0.
            repository.savePerformanceReview(
                StaffPerformanceReview(
                    staffId = staffId,
                    staffName = staffName,
                    reviewPeriod = reviewPeriod.trim(),
                    ratingOutOfFive = ratingOutOfFive.coerceIn(1.0, 5.0),
                    strengths = strengths.trim(),
                    growthGoals = growthGoals.trim(),
                    evaluatorName = evaluatorName,
                    reviewDate = nowStr
                )
            )
        }
    }

    fun createCalendarEvent(
        title: String,
        category: CalendarEventCategory,
        eventDate: String,
        timeRange: String,
        location: String,
        targetAudience: String,
        description: String,
        createdBy: String
    ) {
        viewModelScope.launch {
            // A blank time range becomes "All Day" and a blank location becomes "Main Campus". The
            // title is trimmed but not checked for being empty.
            repository.createCalendarEvent(
                SchoolCalendarEvent(
                    title = title.trim(),
                    category = category,
                    eventDate = eventDate.trim(),
                    timeRange = timeRange.trim().ifBlank { "All Day" },
                    location = location.trim().ifBlank { "Main Campus" },
                    targetAudience = targetAudience,
                    description = description.trim(),
                    createdBy = createdBy
                )
            )
        }
    }

    fun deleteCalendarEvent(event: SchoolCalendarEvent) {
        viewModelScope.launch {
            repository.deleteCalendarEvent(event)
        }
    }

    fun sendBulkMessage(subject: String, body: String, audienceFilter: String, senderName: String, senderRole: String, onSent: (BulkMessageRecord) -> Unit = {}) {
        viewModelScope.launch {
            // If the repository call throws, onSent is never invoked. The callback runs on
            // viewModelScope's main dispatcher.
            val sent = repository.sendBulkMessage(subject, body, audienceFilter, senderName, senderRole)
            onSent(sent)
        }
    }

    fun createSchoolClass(
        className: String,
        section: String,
        academicYear: String,
        homeroomTeacher: String,
        capacity: Int,
        onDone: (SchoolClass) -> Unit = {}
    ) {
        viewModelScope.launch {
            // onDone receives the object the repository returns, not the one built here. Capacity
            // is passed through without any check.
            val sc = repository.createSchoolClass(SchoolClass(className = className, section = section, academicYear = academicYear, homeroomTeacher = homeroomTeacher, capacity = capacity))
            onDone(sc)
        }
    }

}
