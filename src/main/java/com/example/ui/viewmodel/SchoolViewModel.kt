/*
 * Keeps the state that school screens read in one ViewModel built on a SchoolRepository. Values
 * this class sets itself, such as login, loading, the chosen receipt or child, and cloud sync
 * progress, are held in a private MutableStateFlow that is shown to callers through a read-only
 * StateFlow. Lists and configs are exposed as bare StateFlow properties. A StateFlow always holds
 * a current value, so a collector gets one at once. Every property without an initializer must be
 * assigned during construction, before anything can read it.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.example.data.database.SqlserverConfig
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.Announcement
import com.example.data.model.AttendanceRecord
import com.example.data.model.BackupSnapshot
import com.example.data.model.BulkMessageRecord
import com.example.data.model.ChatMessage
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.ExamResult
import com.example.data.model.ExamSchedule
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.GoogleDriveConfig
import com.example.data.model.GradingScaleBand
import com.example.data.model.InAppNotification
import com.example.data.model.LessonNote
import com.example.data.model.PasswordResetRequest
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.PaystackConfig
import com.example.data.model.SbaSettings
import com.example.data.model.SchoolCalendarEvent
import com.example.data.model.SchoolClass
import com.example.data.model.SchoolSubject
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffPerformanceReview
import com.example.data.model.StaffProfile
import com.example.data.model.StudentAdmission
import com.example.data.model.StudentProgressionRecord
import com.example.data.model.UserAccount
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import com.example.data.notifications.PushDispatchLog
import com.example.data.notifications.PushNotificationConfig
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Holds the repository reference and the state flows that expose school data,
// login and cloud sync status to the UI.
class SchoolViewModel : ViewModel() {
    /**
     * Private, so screens reach school data only through the flows below, never through the
     * repository itself.
     */
    private val repository: SchoolRepository
    /**
     * Starts as null, and callers see it only through the StateFlow type, which has no setter, so
     * only this class assigns it.
     */
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    val currentUser: StateFlow<UserAccount?> = _currentUser

    /**
     * Starts as null. A StateFlow emits only when the new value differs by equals, so setting the
     * same message twice notifies collectors once.
     */
    private val _loginError = MutableStateFlow<String?>(null)
    val loginError: StateFlow<String?> = _loginError

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Holds at most one PaymentRecord at a time, and replacing it with an equal record sends
     * nothing new to collectors.
     */
    private val _selectedReceipt = MutableStateFlow<PaymentRecord?>(null)
    val selectedReceipt: StateFlow<PaymentRecord?> = _selectedReceipt

    /**
     * A String id that is null at the start.
     */
    private val _selectedChildId = MutableStateFlow<String?>(null)
    val selectedChildId: StateFlow<String?> = _selectedChildId

    /**
     * These have no private mutable twin in this class, so nothing here pushes values into them
     * directly. Each one carries whatever flow it is given during construction.
     */
    val googleDriveConfig: StateFlow<GoogleDriveConfig?>
    val backupsList: StateFlow<List<BackupSnapshot>>
    val allUsers: StateFlow<List<UserAccount>>
    val allPasswordResetRequests: StateFlow<List<PasswordResetRequest>>
    val hasAdminAccount: StateFlow<Boolean>
    /**
     * Starts false, and as with the other underscored pairs, only this class writes the mutable
     * side.
     */
    private val _isBootstrappingCloud = MutableStateFlow(false)
    val isBootstrappingCloud: StateFlow<Boolean> = _isBootstrappingCloud
    private val _cloudSyncStatus = MutableStateFlow("")
    val cloudSyncStatus: StateFlow<String> = _cloudSyncStatus
    /**
     * Starts at zero. A change from 3 to 3 emits nothing, while a change from 3 to 2 reaches
     * collectors.
     */
    private val _pendingOutboxCount = MutableStateFlow(0)
    val pendingOutboxCount: StateFlow<Int> = _pendingOutboxCount
    /**
     * Typed Long and starting at 0L, so it can hold cursor values beyond Int range.
     */
    private val _currentD1Cursor = MutableStateFlow(0L)
    val currentD1Cursor: StateFlow<Long> = _currentD1Cursor
    val allStudents: StateFlow<List<UserAccount>>
    val allFees: StateFlow<List<FeeItem>>
    val allPayments: StateFlow<List<PaymentRecord>>
    val announcements: StateFlow<List<Announcement>>
    val allResults: StateFlow<List<ExamResult>>
    val vclassTimetable: StateFlow<List<VClassTimetable>>
    val vclassAssignments: StateFlow<List<VClassAssignment>>
    val vclassMaterials: StateFlow<List<VClassMaterial>>

    val allAdmissions: StateFlow<List<StudentAdmission>>
    val allLessonNotes: StateFlow<List<LessonNote>>
    val allAttendance: StateFlow<List<AttendanceRecord>>
    val allExamSchedules: StateFlow<List<ExamSchedule>>
    val allDiscountRules: StateFlow<List<FeeDiscountRule>>

    // Paystack Config Flow
    val paystackConfig: StateFlow<PaystackConfig?>
    /**
     * Nullable like paystackConfig, so collectors must handle a null config.
     */
    val sqlserverConfig: StateFlow<SqlserverConfig?>

    val allPayroll: StateFlow<List<PayrollRecord>>
    val allExpenses: StateFlow<List<ExpenseRecord>>

    // HR Professional Features
    val allStaffProfiles: StateFlow<List<StaffProfile>>
    val allLeaveRequests: StateFlow<List<StaffLeaveRequest>>
    val allStaffAttendance: StateFlow<List<StaffAttendanceRecord>>
    val allPerformanceReviews: StateFlow<List<StaffPerformanceReview>>

    // Communication Features
    val allCalendarEvents: StateFlow<List<SchoolCalendarEvent>>
    val allBulkMessages: StateFlow<List<BulkMessageRecord>>
    val allChatMessages: StateFlow<List<ChatMessage>>
    val allClasses: StateFlow<List<SchoolClass>>

    // Modular Compliance & Progression
    val allAcademicYears: StateFlow<List<AcademicYear>>
    val allAcademicTerms: StateFlow<List<AcademicTerm>>
    val allSchoolSubjects: StateFlow<List<SchoolSubject>>
    val allClassSubjects: StateFlow<List<ClassSubjectAssignment>>
    val allGradingScaleBands: StateFlow<List<GradingScaleBand>>
    val allStudentProgressions: StateFlow<List<StudentProgressionRecord>>
    /**
     * A single nullable settings object, unlike the list flows around it, so readers must handle
     * null.
     */
    val sbaSettings: StateFlow<SbaSettings?>

    /**
     * Non-null Strings, so collectors always receive text and never null.
     */
    val activeAcademicYearName: StateFlow<String>
    val activeAcademicTermName: StateFlow<String>

    // In-app and push notifications
    val allNotifications: StateFlow<List<InAppNotification>>
    /**
     * A nullable config next to a list of dispatch logs, so collectors must handle a null config
     * while the logs list is never null.
     */
    val pushConfig: StateFlow<PushNotificationConfig?>
    val pushDispatchLogs: StateFlow<List<PushDispatchLog>>
}
