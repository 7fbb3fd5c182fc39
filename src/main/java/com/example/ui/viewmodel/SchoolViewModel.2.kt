/*
 * Holds one view model that turns repository streams into lifecycle-scoped StateFlows for the
 * screens, and keeps a few pieces of session state of its own. Most lists are read-only mirrors of
 * repository flows, shared through stateIn so that every collector sees one upstream collection.
 * Session values such as the current user, login error and selected receipt sit in private
 * MutableStateFlows that only this class can write. The cloud counters are read once from the
 * repository when the object is built. A refresh runs at construction and then on a fixed loop in
 * viewModelScope.
 */
package com.example.ui.viewmodel

import android.os.Build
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every property initializer runs in declaration order during construction, so the repository must
 * be usable from the moment it is passed in.
 */
class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    // Current logged-in user
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    /**
     * asStateFlow gives callers a read-only view, so only code inside this class can change who is
     * logged in.
     */
    val currentUser = _currentUser.asStateFlow()

    /**
     * A null value stands for "no error to show", so a screen should display a message only while
     * this holds a non-null string.
     */
    private val _loginError = MutableStateFlow<String?>(null)
    val loginError = _loginError.asStateFlow()

    /**
     * Starts false, so nothing shows as loading until code in this class sets it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    // Selected receipt
    private val _selectedReceipt = MutableStateFlow<PaymentRecord?>(null)
    /**
     * Starts null, so a screen reading this before any receipt is chosen must handle the absence.
     */
    val selectedReceipt = _selectedReceipt.asStateFlow()

    // Settings states
    val googleDriveConfig: StateFlow<GoogleDriveConfig> = repository.getGoogleDriveConfig()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), GoogleDriveConfig())

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a brief gap such as a screen rotation does not restart the repository
     * query. The emptyList seed is what collectors see before the first emission.
     */
    val backupsList: StateFlow<List<BackupSnapshot>> = repository.getBackupsList()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // -------- CHILD SELECTION FOR PARENT PORTAL --------
    private val _selectedChildId = MutableStateFlow("")
    /**
     * Starts as an empty id, and only code in this class can replace it.
     */
    val selectedChildId = _selectedChildId.asStateFlow()

    // -------- IN-BUILT AUTH --------
    val allUsers: StateFlow<List<UserAccount>> = repository.getAllUsers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Like the other list mirrors, this shows emptyList until the repository's first emission
     * arrives.
     */
    val allPasswordResetRequests: StateFlow<List<PasswordResetRequest>> = repository.getAllPasswordResetRequests()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This calls getAllUsers again instead of mapping allUsers, so it runs its own upstream
     * collection. The role check is an exact, case-sensitive match. For example, users with roles
     * ["TEACHER", "admin"] give false. Both an empty list and the time before the first emission
     * read as false.
     */
    val hasAdminAccount: StateFlow<Boolean> = repository.getAllUsers().map { list ->
        list.any { it.role == "ADMIN" }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Cloudflare D1 synchronization status
    private val _isBootstrappingCloud = MutableStateFlow(false)
    /**
     * Starts false, and only code in this class can flip it.
     */
    val isBootstrappingCloud = _isBootstrappingCloud.asStateFlow()

    /**
     * The starting text is what the status shows until code in this class writes a new one.
     */
    private val _cloudSyncStatus = MutableStateFlow("Central School Server")
    val cloudSyncStatus = _cloudSyncStatus.asStateFlow()

    /**
     * The value is read synchronously, once, when the view model is built. It is not a repository
     * stream, so it changes only when code in this class assigns a new value.
     */
    private val _pendingOutboxCount = MutableStateFlow(repository.getD1PendingOutboxCount())
    val pendingOutboxCount = _pendingOutboxCount.asStateFlow()

    /**
     * Like the outbox count, this is a snapshot taken once at construction. It changes only when
     * this class assigns it.
     */
    private val _currentD1Cursor = MutableStateFlow(repository.getD1CurrentCursor())
    val currentD1Cursor = _currentD1Cursor.asStateFlow()

    // -------- CORE DATA --------
    val allStudents: StateFlow<List<UserAccount>> = repository.getAllStudents()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allFees: StateFlow<List<FeeItem>> = repository.getAllFees()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPayments: StateFlow<List<PaymentRecord>> = repository.getAllPayments()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val announcements: StateFlow<List<Announcement>> = repository.getAllAnnouncements()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allResults: StateFlow<List<ExamResult>> = repository.getAllResults()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassTimetable: StateFlow<List<VClassTimetable>> = repository.getTimetable()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassAssignments: StateFlow<List<VClassAssignment>> = repository.getAssignments()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val vclassMaterials: StateFlow<List<VClassMaterial>> = repository.getMaterials()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Admissions
    val allAdmissions: StateFlow<List<StudentAdmission>> = repository.getAllAdmissions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Lesson notes
    val allLessonNotes: StateFlow<List<LessonNote>> = repository.getAllLessonNotes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Daily attendance records
    val allAttendance: StateFlow<List<AttendanceRecord>> = repository.getAllAttendance()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Exam schedules
    val allExamSchedules: StateFlow<List<ExamSchedule>> = repository.getAllExamSchedules()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Fee discount rules
    val allDiscountRules: StateFlow<List<FeeDiscountRule>> = repository.getAllDiscountRules()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Paystack payment gateway config
    val paystackConfig: StateFlow<PaystackConfig> = repository.getPaystackConfig()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PaystackConfig())

    /**
     * Until the repository emits, collectors see a default-constructed SqlserverConfig.
     */
    val sqlserverConfig: StateFlow<SqlserverConfig> = repository.getSqlserverConfig()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SqlserverConfig())

    // Payroll records
    val allPayroll: StateFlow<List<PayrollRecord>> = repository.getAllPayroll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Expense records
    val allExpenses: StateFlow<List<ExpenseRecord>> = repository.getAllExpenses()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ==========================================================================
    // SCHOOL MANAGEMENT STATES
    // ==========================================================================
    val allStaffProfiles: StateFlow<List<StaffProfile>> = repository.getAllStaffProfiles()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The staff-management lists below all follow the same pattern: an emptyList seed, and
     * upstream that stays active five seconds past the last subscriber.
     */
    val allLeaveRequests: StateFlow<List<StaffLeaveRequest>> = repository.getAllLeaveRequests()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allStaffAttendance: StateFlow<List<StaffAttendanceRecord>> = repository.getAllStaffAttendance()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPerformanceReviews: StateFlow<List<StaffPerformanceReview>> = repository.getAllPerformanceReviews()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allCalendarEvents: StateFlow<List<SchoolCalendarEvent>> = repository.getAllCalendarEvents()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allBulkMessages: StateFlow<List<BulkMessageRecord>> = repository.getAllBulkMessages()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allChatMessages: StateFlow<List<ChatMessage>> = repository.getAllChatMessages()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allClasses: StateFlow<List<SchoolClass>> = repository.getAllClasses()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The fully qualified type names refer to the same AcademicYear and AcademicTerm classes that
     * are also imported.
     */
    val allAcademicYears: StateFlow<List<com.example.data.model.AcademicYear>> = repository.getAllAcademicYears()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAcademicTerms: StateFlow<List<com.example.data.model.AcademicTerm>> = repository.getAllAcademicTerms()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // SBA states
    val allSchoolSubjects: StateFlow<List<SchoolSubject>> = repository.getAllSchoolSubjects()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allClassSubjects: StateFlow<List<ClassSubjectAssignment>> = repository.getAllClassSubjects()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allGradingScaleBands: StateFlow<List<GradingScaleBand>> = repository.getAllGradingScaleBands()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allStudentProgressions: StateFlow<List<StudentProgressionRecord>> = repository.getAllStudentProgressions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This is assigned straight from the repository without stateIn, so its start value and
     * lifetime come from the repository rather than from viewModelScope.
     */
    val sbaSettings: StateFlow<SbaSettings> = repository.getSbaSettings()

    /**
     * find returns the first year whose isActive is true, in list order. If several are active,
     * the earlier one wins. If none is active or the list is empty, the fixed fallback name is
     * used, and that same name is also the seed before the first emission.
     */
    val activeAcademicYearName: StateFlow<String> = repository.getAllAcademicYears().map { list ->
        list.find { it.isActive }?.name ?: "2026-2027"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "2026-2027")

    /**
     * Uses the same first-active-wins rule as the year name. It falls back to its own fixed name
     * when there is no active term and before the first emission.
     */
    val activeAcademicTermName: StateFlow<String> = repository.getAllAcademicTerms().map { list ->
        list.find { it.isActive }?.name ?: "Term 1, 2026"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "Term 1, 2026")

    // ==========================================================================
    // IN-APP NOTIFICATION & PUSH STATES
    // ==========================================================================
    val allNotifications: StateFlow<List<InAppNotification>> = repository.getAllNotifications()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Collectors see a default PushNotificationConfig until the repository emits.
     */
    val pushConfig: StateFlow<PushNotificationConfig> = repository.getPushConfig()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PushNotificationConfig())

    val pushDispatchLogs: StateFlow<List<PushDispatchLog>> = repository.getPushDispatchLogs()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // -------- BACKGROUND SYNC POLLER --------
    /**
     * Triggers a cloud sync now, then keeps polling in the background on a fixed cadence.
     * Skipped when running under Robolectric or a Gradle test worker.
     */
    init {
        // The elvis operator turns a null fingerprint into an empty string, so the check cannot
        // throw. The Gradle property covers plain JVM test runs, where no Android build
        // fingerprint is present. Because init sits after the property declarations, every flow
        // above is already initialized when the refresh runs.
        val isTest = (Build.FINGERPRINT ?: "").contains("robolectric", ignoreCase = true) ||
                     System.getProperty("org.gradle.test.worker") != null

        // Under test, neither the immediate refresh nor the loop starts, so tests drive any
        // refresh themselves.
        if (!isTest) {
            // Pull from D1 immediately
            refreshFromCloudflareD1(true)

            // Poller loop (every 45s)
            viewModelScope.launch {
                // isActive turns false when viewModelScope is cancelled at onCleared. In that case
                // the loop ends instead of polling for a view model that is gone. The loop runs
                // whether or not any screen is collecting and whether or not a user is logged in.
                while (isActive) {
                    // The delay comes before the refresh, so the first polled refresh lands 45
                    // seconds after the one made at construction. A cancellation during the wait
                    // throws out of delay and ends the coroutine.
                    delay(45_000) // 45 seconds poll frequency
                    refreshFromCloudflareD1(true)
                }
            }
        }
    }
}
