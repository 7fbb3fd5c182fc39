/*
 * Passes school-record edits from the UI to SchoolRepository, one coroutine per call in
 * viewModelScope. Each method returns at once without waiting for the write. Only the staff
 * archive action reports a result, through a callback. Unfinished calls are cancelled when the
 * ViewModel is cleared.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AcademicYear
import com.example.data.model.Announcement
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.SchoolCalendarEvent
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffPerformanceReview
import com.example.data.model.StaffProfile
import com.example.data.model.VClassMaterial
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

/**
 * The repository is the only data source; this class keeps no state of its own.
 */
class SchoolViewModel(
    private val repository: SchoolRepository
) : ViewModel() {
    fun deleteMaterial(material: VClassMaterial) {
        viewModelScope.launch { repository.deleteMaterial(material) }
    }

    fun updateAnnouncement(announcement: Announcement) {
        viewModelScope.launch { repository.updateAnnouncement(announcement) }
    }

    fun deleteAnnouncement(announcement: Announcement) {
        viewModelScope.launch { repository.deleteAnnouncement(announcement) }
    }

    fun updateCalendarEvent(event: SchoolCalendarEvent) {
        viewModelScope.launch { repository.updateCalendarEvent(event) }
    }

    /**
     * The update goes through the repository's save method, not a separate update call.
     */
    fun updateStaffProfile(profile: StaffProfile) {
        viewModelScope.launch { repository.saveStaffProfile(profile) }
    }

    /**
     * If restore is true, unarchiveStaffProfile runs; otherwise (the default)
     * archiveOrDeleteStaffProfile runs. Either way, the outcome the repository returns goes to
     * onResult.
     */
    fun archiveOrDeleteStaffProfile(
        profile: StaffProfile,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = if (restore) repository.unarchiveStaffProfile(profile)
                          else repository.archiveOrDeleteStaffProfile(profile)
            // This runs on viewModelScope's main dispatcher after the repository call ends, and is
            // skipped if the scope is cancelled first.
            onResult(outcome)
        }
    }

    fun updateLeaveRequest(request: StaffLeaveRequest) {
        viewModelScope.launch { repository.updateLeaveRequest(request) }
    }

    fun deleteLeaveRequest(request: StaffLeaveRequest) {
        viewModelScope.launch { repository.deleteLeaveRequest(request) }
    }

    fun deleteStaffAttendance(record: StaffAttendanceRecord) {
        viewModelScope.launch { repository.deleteStaffAttendance(record) }
    }

    fun deletePerformanceReview(review: StaffPerformanceReview) {
        viewModelScope.launch { repository.deletePerformanceReview(review) }
    }

    /**
     * setCurrent is passed through unchanged.
     */
    fun saveAcademicYear(year: AcademicYear, setCurrent: Boolean) {
        viewModelScope.launch { repository.saveAcademicYear(year, setCurrent) }
    }

}
