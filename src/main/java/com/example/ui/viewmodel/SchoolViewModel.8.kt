/*
 * Forwards actions from the school screens to a single SchoolRepository built from the
 * Application, so every call shares that one repository instance. Most methods launch a coroutine
 * in viewModelScope and return at once, so the work is cancelled when the view model is cleared,
 * and callers learn of completion only through the callbacks some methods take. The push
 * configuration and push dispatch methods instead call the repository directly and finish on the
 * caller's thread before returning.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceStatus
import com.example.data.model.InAppNotification
import com.example.data.model.StudentAdmission
import com.example.data.model.UserAccount
import com.example.data.model.VClassAssignment
import com.example.data.notifications.AbsencePushBatchOutcome
import com.example.data.notifications.PushNotificationConfig
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

class SchoolViewModel(application: Application) : ViewModel() {
    private val repository = SchoolRepository(application)

    fun gradeAssignment(assignment: VClassAssignment, score: Double, feedback: String) {
        viewModelScope.launch {
            repository.gradeAssignment(assignment, score, feedback)
        }
    }

    fun addStudyMaterial(subject: String, classGrade: String, title: String, description: String, fileType: String, link: String) {
        viewModelScope.launch {
            repository.addCurriculumMaterial(subject, classGrade, title, description, fileType, link)
        }
    }

    // In-App Messaging
    fun sendMessage(senderEmail: String, senderName: String, senderRole: String, recipientEmail: String, recipientName: String, text: String) {
        // Trimming first means whitespace-only text such as "  " is dropped before any coroutine
        // starts, and the forwarded text never carries leading or trailing spaces.
        val trimmed = text.trim()
        if (trimmed.isBlank()) return
        viewModelScope.launch {
            repository.sendSecureMessage(senderEmail, senderName, senderRole, recipientEmail, recipientName, trimmed)
        }
    }

    fun markNotificationRead(id: String) {
        viewModelScope.launch {
            repository.markNotificationAsRead(id)
        }
    }

    // Records the admission dossier; onAdmitted receives the stored admission.
    fun admitStudent(
        studentFullName: String,
        dateOfBirth: String,
        gender: String,
        homeAddress: String,
        assignedGrade: String,
        academicTerm: String,
        reportingDate: String,
        customStudentId: String,
        previousSchool: String,
        previousGrade: String,
        bloodGroup: String,
        medicalNotes: String,
        emergencyContactName: String,
        emergencyContactPhone: String,
        guardianName: String,
        guardianRelationship: String,
        guardianPhone: String,
        guardianEmail: String,
        initialPortalPassword: String,
        admittedBy: String,
        admittedByRole: String,
        onAdmitted: (StudentAdmission) -> Unit
    ) {
        viewModelScope.launch {
            val admission = repository.admitStudent(
                studentFullName, dateOfBirth, gender, homeAddress, assignedGrade, academicTerm,
                reportingDate, customStudentId, previousSchool, previousGrade, bloodGroup,
                medicalNotes, emergencyContactName, emergencyContactPhone, guardianName,
                guardianRelationship, guardianPhone, guardianEmail, initialPortalPassword,
                admittedBy, admittedByRole
            )
            // Runs inside the coroutine after the repository call returns, so the callback fires
            // only once admitStudent has produced the admission; if that call throws, onAdmitted
            // is never invoked.
            onAdmitted(admission)
        }
    }

    fun updateStudentSisProfile(
        student: UserAccount,
        admission: StudentAdmission?,
        fullName: String,
        gradeOrClass: String,
        scholarshipName: String,
        scholarshipPercent: Double,
        medicalNotes: String,
        bloodGroup: String,
        guardianName: String,
        guardianPhone: String,
        homeAddress: String
    ) {
        viewModelScope.launch {
            // The admission argument may be null and is passed through unchanged, so this view
            // model does not decide how a student without an admission record is handled.
            repository.updateStudentSisProfile(
                student, admission, fullName, gradeOrClass, scholarshipName, scholarshipPercent,
                medicalNotes, bloodGroup, guardianName, guardianPhone, homeAddress
            )
        }
    }

    // Batch class-session roll call; `onCompleted` runs with the push dispatch outcome.
    fun recordAttendanceBatch(
        entries: List<Triple<UserAccount, AttendanceStatus, String>>,
        date: String,
        mode: AttendanceMode,
        periodOrSubject: String,
        recordedBy: String,
        onCompleted: (AbsencePushBatchOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The repository's outcome goes straight to onCompleted; the empty default lambda lets
            // callers that ignore the outcome omit the parameter.
            onCompleted(repository.recordAttendanceBatch(entries, date, mode, periodOrSubject, recordedBy))
        }
    }

    // Push notifications: configuration and dispatches
    fun savePushConfig(config: PushNotificationConfig) {
        // There is no coroutine here, so the save runs synchronously on the caller's thread.
        repository.savePushConfig(config)
    }

    fun sendTestPushAlert(recipientName: String, onResult: (Boolean, String) -> Unit) {
        // The Boolean result picks one of two fixed messages: true reports tray delivery, false
        // points the user to the missing notification permission.
        val dispatched = repository.sendTestPushAlert(recipientName)
        if (dispatched) {
            onResult(true, "Test push notification delivered to your notification tray.")
        } else {
            onResult(false, "OS notification permission is required to display tray push notifications.")
        }
    }

    // Escalates unread parent-facing alerts to device push notifications.
    fun dispatchUnreadParentPushAlerts(
        parentUser: UserAccount,
        linkedChildren: List<UserAccount>,
        notifications: List<InAppNotification>
    ) {
        // Runs synchronously like the other push methods; the parent, children and notifications
        // are passed unchanged, and no filtering for unread alerts happens in this method.
        repository.dispatchUnreadParentPushAlerts(parentUser, linkedChildren, notifications)
    }

}
