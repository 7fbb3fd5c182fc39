/*
 * Checks staff profiles, leave requests, staff attendance and performance reviews on the shared
 * view model. Each test creates one record, waits through state for it to appear, checks the
 * values the view model derived, then edits or removes it and waits for the list to show that.
 */
package com.example.ui.viewmodel

import com.example.data.model.AttendanceStatus
import com.example.data.model.ContractType
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.LeaveStatus
import com.example.data.model.LeaveType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Staff profiles, leave, staff attendance and performance reviews. */
class StaffViewModelTest : ViewModelTestBase() {
    @Test
    fun manageStaffProfiles() {
        // The padded staff id and the blank end date are expected back as T-1 and Ongoing.
        vm.saveStaffProfile(" T-1 ", "ama@school.org", "Ama", "Teacher", "Science", ContractType.FULL_TIME, "Jan 01, 2026", " ", 900.0, "B.Ed")
        val ama = state(vm.allStaffProfiles) { it.isNotEmpty() }.single()
        assertEquals("T-1" to "Ongoing", ama.staffId to ama.endDate)
        vm.updateStaffProfile(ama.copy(department = "Maths"))
        state(vm.allStaffProfiles) { l -> l.single().department == "Maths" }
        // The outcome comes through onResult; here it must be a hard delete.
        assertTrue(reply { vm.archiveOrDeleteStaffProfile(ama, onResult = it) } is DeleteOrArchiveOutcome.HardDeleted)
        state(vm.allStaffProfiles) { it.isEmpty() }
    }

    @Test
    fun submitReviewAndCloseLeaveRequests() {
        // The reason is padded and must be stored trimmed; approving with T-2 Kwame must then set
        // the substitute name.
        vm.submitLeaveRequest("T-1", "Ama", "Teacher", LeaveType.SICK, " Feb 02, 2026 ", "Feb 04, 2026", " Flu ")
        val leave = state(vm.allLeaveRequests) { it.isNotEmpty() }.single()
        assertEquals("Flu", leave.reason)
        vm.reviewLeaveRequest(leave, true, "T-2", "Kwame", "Head", "Get well")
        val reviewed = state(vm.allLeaveRequests) { l -> l.single().status == LeaveStatus.APPROVED }.single()
        assertEquals("Kwame", reviewed.substituteStaffName)
        vm.updateLeaveRequest(reviewed.copy(endDate = "Feb 05, 2026"))
        state(vm.allLeaveRequests) { l -> l.single().endDate == "Feb 05, 2026" }
        vm.deleteLeaveRequest(reviewed)
        state(vm.allLeaveRequests) { it.isEmpty() }
    }

    @Test
    fun recordAndRemoveStaffAttendance() {
        vm.recordStaffAttendance("T-1", "Ama", "Feb 02, 2026", AttendanceStatus.LATE, "08:10 AM", "Traffic", "Head")
        val record = state(vm.allStaffAttendance) { it.isNotEmpty() }.single()
        assertEquals(AttendanceStatus.LATE, record.status)
        vm.deleteStaffAttendance(record)
        state(vm.allStaffAttendance) { it.isEmpty() }
    }

    @Test
    fun saveAndRemovePerformanceReviews() {
        // A rating of 7 is expected to be stored as 5, the maximum, with the review date filled
        // in.
        vm.savePerformanceReview("T-1", "Ama", " Term 1 ", 7.0, "Clear", "Pace", "Head")
        val review = state(vm.allPerformanceReviews) { it.isNotEmpty() }.single()
        assertEquals(5.0, review.ratingOutOfFive, 0.0)
        assertTrue(review.reviewDate.isNotBlank())
        vm.deletePerformanceReview(review)
        state(vm.allPerformanceReviews) { it.isEmpty() }
    }
}
