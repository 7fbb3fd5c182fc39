/*
 * Exposes a school-management repository to the UI as StateFlows and runs a few coroutine actions
 * against it. Most properties take a repository flow and turn it into a StateFlow with stateIn: it
 * starts from a fixed default and keeps the upstream subscription alive until five seconds after
 * the last collector leaves. Three other values (sync status, outbox count, D1 cursor) are not
 * flows. They are snapshots copied from repository properties after a refresh or an admin claim
 * finishes. The loading flag, receipt selection and child selection are local MutableStateFlows,
 * and only this class's methods write them.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Takes one SchoolRepository and uses no other data source. All coroutines run in viewModelScope,
 * so any unfinished refresh or claim is cancelled when the ViewModel is cleared.
 */
class SchoolViewModel(
    private val repository: SchoolRepository
) : ViewModel() {

    /**
     * flatMapLatest cancels the account flow for the previous user id each time currentUserId
     * emits, then follows the new one. Collectors see null until the first account value arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val currentUser: StateFlow<UserAccount?> = repository.currentUserId
        .flatMapLatest { userId ->
            repository.getUserAccountFlow(userId)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Mirrors the repository's login error. It stays null until the repository emits something.
     */
    val loginError: StateFlow<String?> = repository.loginError
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Written by both refreshFromCloudflareD1 (unless silent) and claimInitialMasterAdmin. Each
     * call sets it to true on start and false on finish, whatever the other is doing.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Holds whichever payment record viewReceipt last received.
     */
    private val _selectedReceipt = MutableStateFlow<PaymentRecord?>(null)
    val selectedReceipt: StateFlow<PaymentRecord?> = _selectedReceipt

    /**
     * Starts as an empty string. It changes only through selectChild.
     */
    private val _selectedChildId = MutableStateFlow("")
    val selectedChildId: StateFlow<String> = _selectedChildId

    /**
     * Null until the repository emits a Google Drive configuration. The same null default applies
     * to the Paystack, SQL Server, SBA and push configurations below.
     */
    val googleDriveConfig: StateFlow<GoogleDriveConfig?> = repository.googleDriveConfig
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val backupsList: StateFlow<List<BackupSnapshot>> = repository.allBackups
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allUsers: StateFlow<List<UserAccount>> = repository.allUsers
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPasswordResetRequests: StateFlow<List<PasswordResetRequest>> = repository.allPasswordResetRequests
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Reads false until the repository reports otherwise, so collectors briefly see false before
     * the first real value.
     */
    val hasAdminAccount: StateFlow<Boolean> = repository.hasAdminAccount
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Starts as true, unlike the other flags, so collectors treat the app as bootstrapping until
     * the repository's first emission says otherwise.
     */
    val isBootstrappingCloud: StateFlow<Boolean> = repository.isBootstrappingCloud
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    /**
     * A snapshot, not a live feed. It is copied from repository.cloudSyncStatus after a refresh,
     * or set to the claim result's message. Between those calls it keeps its last value.
     */
    private val _cloudSyncStatus = MutableStateFlow<String?>(null)
    val cloudSyncStatus: StateFlow<String?> = _cloudSyncStatus

    /**
     * Copied from repository.d1PendingOutboxCount only after a refresh or claim completes. It does
     * not follow later changes to the outbox on its own.
     */
    private val _pendingOutboxCount = MutableStateFlow(0)
    val pendingOutboxCount: StateFlow<Int> = _pendingOutboxCount

    /**
     * Copied from repository.d1CurrentCursor at the same points as the outbox count, so the two
     * are always updated together.
     */
    private val _currentD1Cursor = MutableStateFlow(0L)
    val currentD1Cursor: StateFlow<Long> = _currentD1Cursor

    /**
     * Each list property from here on starts as emptyList(). Collectors cannot tell "nothing
     * loaded yet" from "no rows" until the repository emits.
     */
    val allStudents: StateFlow<List<UserAccount>> = repository.allStudents
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allFees: StateFlow<List<FeeItem>> = repository.allFees
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPayments: StateFlow<List<PaymentRecord>> = repository.allPayments
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val announcements: StateFlow<List<Announcement>> = repository.announcements
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allResults: StateFlow<List<ExamResult>> = repository.allResults
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassTimetable: StateFlow<List<VClassTimetable>> = repository.vclassTimetable
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassAssignments: StateFlow<List<VClassAssignment>> = repository.vclassAssignments
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassMaterials: StateFlow<List<VClassMaterial>> = repository.vclassMaterials
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAdmissions: StateFlow<List<StudentAdmission>> = repository.allAdmissions
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allLessonNotes: StateFlow<List<LessonNote>> = repository.allLessonNotes
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAttendance: StateFlow<List<AttendanceRecord>> = repository.allAttendance
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allExamSchedules: StateFlow<List<ExamSchedule>> = repository.allExamSchedules
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allDiscountRules: StateFlow<List<FeeDiscountRule>> = repository.allDiscountRules
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val paystackConfig: StateFlow<PaystackConfig?> = repository.paystackConfig
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val sqlserverConfig: StateFlow<SqlserverConfig?> = repository.sqlserverConfig
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val allPayroll: StateFlow<List<PayrollRecord>> = repository.allPayroll
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allExpenses: StateFlow<List<ExpenseRecord>> = repository.allExpenses
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allStaffProfiles: StateFlow<List<StaffProfile>> = repository.allStaffProfiles
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allLeaveRequests: StateFlow<List<StaffLeaveRequest>> = repository.allLeaveRequests
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allStaffAttendance: StateFlow<List<StaffAttendanceRecord>> = repository.allStaffAttendance
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPerformanceReviews: StateFlow<List<StaffPerformanceReview>> = repository.allPerformanceReviews
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allCalendarEvents: StateFlow<List<SchoolCalendarEvent>> = repository.allCalendarEvents
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allBulkMessages: StateFlow<List<BulkMessageRecord>> = repository.allBulkMessages
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allChatMessages: StateFlow<List<ChatMessage>> = repository.allChatMessages
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allClasses: StateFlow<List<SchoolClass>> = repository.allClasses
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAcademicYears: StateFlow<List<AcademicYear>> = repository.allAcademicYears
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAcademicTerms: StateFlow<List<AcademicTerm>> = repository.allAcademicTerms
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allSchoolSubjects: StateFlow<List<SchoolSubject>> = repository.allSchoolSubjects
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allClassSubjects: StateFlow<List<ClassSubjectAssignment>> = repository.allClassSubjects
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allGradingScaleBands: StateFlow<List<GradingScaleBand>> = repository.allGradingScaleBands
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allStudentProgressions: StateFlow<List<StudentProgressionRecord>> = repository.allStudentProgressions
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val sbaSettings: StateFlow<SbaSettings?> = repository.sbaSettings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Starts as an empty string until the repository supplies the active year name. The term name
     * below works the same way.
     */
    val activeAcademicYearName: StateFlow<String> = repository.activeAcademicYearName
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    val activeAcademicTermName: StateFlow<String> = repository.activeAcademicTermName
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    /**
     * Pass-through of the repository's in-app notifications, empty until it emits.
     */
    val allNotifications: StateFlow<List<InAppNotification>> = repository.allNotifications
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val pushConfig: StateFlow<PushNotificationConfig?> = repository.pushConfig
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Dispatch logs from the push layer, exposed in the same emptyList-default way as the other
     * lists.
     */
    val pushDispatchLogs: StateFlow<List<PushDispatchLog>> = repository.pushDispatchLogs
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Passing null clears the selection. Any record passed in replaces the previous one.
     */
    fun viewReceipt(record: PaymentRecord?) {
        _selectedReceipt.value = record
    }

    /**
     * Replaces the selected child id with no checks, so any string, including one matching no
     * student, is stored.
     */
    fun selectChild(childId: String) {
        _selectedChildId.value = childId
    }

    /**
     * With silent = true the loading flag is never touched, so a background refresh shows no
     * spinner. Otherwise the flag is raised before the await and lowered at the end.
     */
    fun refreshFromCloudflareD1(silent: Boolean = false) {
        viewModelScope.launch {
            if (!silent) _isLoading.value = true
            // Suspends until the repository refresh finishes. The snapshot copies below must come
            // after this line, or they would show values from before the refresh.
            repository.refreshFromCloudflareD1Async()
            // All three snapshot values are read one after another right after the refresh. This
            // makes status, outbox count and cursor reflect the same finished refresh.
            _cloudSyncStatus.value = repository.cloudSyncStatus
            _pendingOutboxCount.value = repository.d1PendingOutboxCount
            _currentD1Cursor.value = repository.d1CurrentCursor
            if (!silent) {
                // Keeps the loading flag true for 400 ms after the refresh returns. For example, a
                // refresh that takes 50 ms still shows loading for about 450 ms in total.
                delay(400)
                _isLoading.value = false
            }
        }
    }

    /**
     * Unlike refresh, this always raises the loading flag. The callback receives success, message
     * and an optional recovery key from the repository result.
     */
    fun claimInitialMasterAdmin(fullName: String, email: String, phone: String, password: String, onResult: (Boolean, String, String?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            // Suspends until the repository finishes the claim. The flags and the callback are
            // handled only after this returns.
            val result = repository.claimInitialMasterAdmin(fullName, email, phone, password)
            // Refreshes the outbox count and cursor snapshots, since the claim may have changed
            // them even though no refresh ran.
            _pendingOutboxCount.value = repository.d1PendingOutboxCount
            _currentD1Cursor.value = repository.d1CurrentCursor
            // The claim's message replaces the sync status, so the status line then shows the
            // claim outcome instead of the last sync text.
            _cloudSyncStatus.value = result.message
            _isLoading.value = false
            // Called on viewModelScope's main-thread dispatcher after isLoading is already false.
            // The recovery key is passed through as is, including when it is null.
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

}
