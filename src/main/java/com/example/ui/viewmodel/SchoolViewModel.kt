/*
 * Keeps the state that school screens read in one ViewModel built on a SchoolRepository. Values
 * this class sets itself, such as login, loading, the chosen receipt or child, and cloud sync
 * progress, are held in a MutableStateFlow of its own (internal where a helper file of this
 * package writes it) that is shown to callers through a read-only
 * StateFlow. Lists and configs are exposed as bare StateFlow properties. A StateFlow always holds
 * a current value, so a collector gets one at once.
 *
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
import com.example.data.finance.PaystackInitResult
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.Announcement
import com.example.data.model.AnnouncementPriority
import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.BackupSnapshot
import com.example.data.model.BulkMessageRecord
import com.example.data.model.CalendarEventCategory
import com.example.data.model.ChatMessage
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.ContractType
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.DiscountType
import com.example.data.model.EntityDependencyCheck
import com.example.data.model.ExamResult
import com.example.data.model.ExamSchedule
import com.example.data.model.ExpenseCategory
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeCategory
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.GoogleDriveConfig
import com.example.data.model.GradingScaleBand
import com.example.data.model.InAppNotification
import com.example.data.model.LeaveType
import com.example.data.model.LessonNote
import com.example.data.model.PasswordResetRequest
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.PaystackConfig
import com.example.data.model.ProgressionDecision
import com.example.data.model.SaveClassSubjectOutcome
import com.example.data.model.SbaOperationOutcome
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
import com.example.data.model.UserRole
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import com.example.data.notifications.AbsencePushBatchOutcome
import com.example.data.notifications.PushDispatchLog
import com.example.data.notifications.PushNotificationConfig
import com.example.data.repository.SchoolRepository
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ScheduleConflict
import com.example.data.sync.D1SyncOutcome
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.example.ui.viewmodel.addStudyMaterial as addStudyMaterialBody

// Holds the repository reference and the state flows that expose school data,
// login and cloud sync status to the UI.
/**
 * Every property initializer runs in declaration order during construction, so the repository must
 * be usable from the moment it is passed in.
 * The repository is internal, so other code in the same module can call it directly and skip the
 * trimming and clamping done here.
 */
class SchoolViewModel(internal val repository: SchoolRepository) : ViewModel() {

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
     * collection. AdminPresenceFlow counts only non-archived accounts whose role is UserRole.ADMIN.
     * Both an empty list and the time before the first emission
     * read as false.
     */
    val hasAdminAccount: StateFlow<Boolean> = AdminPresenceFlow(repository.getAllUsers())
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Cloudflare D1 synchronization status
    internal val _isBootstrappingCloud = MutableStateFlow(false)
    /**
     * Starts false, and only code in this class can flip it.
     */
    val isBootstrappingCloud = _isBootstrappingCloud.asStateFlow()

    /**
     * The starting text is what the status shows until code in this class writes a new one.
     */
    internal val _cloudSyncStatus = MutableStateFlow("Central School Server")
    val cloudSyncStatus = _cloudSyncStatus.asStateFlow()

    /**
     * The value is read synchronously, once, when the view model is built. It is not a repository
     * stream, so it changes only when code in this class assigns a new value.
     */
    internal val _pendingOutboxCount = MutableStateFlow(repository.getD1PendingOutboxCount())
    val pendingOutboxCount = _pendingOutboxCount.asStateFlow()

    /**
     * Like the outbox count, this is a snapshot taken once at construction. It changes only when
     * this class assigns it.
     */
    internal val _currentD1Cursor = MutableStateFlow(repository.getD1CurrentCursor())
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
    // The same class timetable under the name the scheduling screens use
    val classTimetables: StateFlow<List<VClassTimetable>> = vclassTimetable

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
    val examSchedules: StateFlow<List<ExamSchedule>> = allExamSchedules

    // Fee discount rules
    val allDiscountRules: StateFlow<List<FeeDiscountRule>> = repository.getAllDiscountRules()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val feeDiscountRules: StateFlow<List<FeeDiscountRule>> = allDiscountRules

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
     * CurrentYearNameCollector returns the first year whose isCurrent is true and that is not
     * archived, in list order. If several are current,
     * the earlier one wins. If none is current, the first non-archived year is used; if the list
     * is empty, the fixed fallback name is
     * used, and that same name is also the seed before the first emission.
     */
    val activeAcademicYearName: StateFlow<String> = SchoolViewModelSpecialMap2(repository.getAllAcademicYears())
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "2026-2027")

    /**
     * Uses the same first-active-wins rule as the year name, on status ACTIVE, and labels the term
     * with the first year of its academic year ("Term 1, 2026"). It falls back to its own fixed name
     * when there is no active term and before the first emission.
     */
    val activeAcademicTermName: StateFlow<String> = SchoolViewModelSpecialMap3(repository.getAllAcademicTerms())
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "Term 1, 2026")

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

    /*
     * Exposes a school-management repository to the UI as StateFlows and runs a few coroutine actions
     * against it. Most properties take a repository flow and turn it into a StateFlow with stateIn: it
     * starts from a fixed default and keeps the upstream subscription alive until five seconds after
     * the last collector leaves. Three other values (sync status, outbox count, D1 cursor) are not
     * flows. They are snapshots copied from repository reads after a refresh or an admin claim
     * finishes. The loading flag, receipt selection and child selection are local MutableStateFlows,
     * and only this class's methods write them.
     */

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
            // Suspends until the sync finishes. The helper copies the status, outbox count and
            // cursor right after it, so all three reflect the same finished refresh.
            refreshFromCloudflareD1Sync(silent)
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
            _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
            _currentD1Cursor.value = repository.getD1CurrentCursor()
            // The claim's message replaces the sync status, so the status line then shows the
            // claim outcome instead of the last sync text.
            _cloudSyncStatus.value = result.message
            _isLoading.value = false
            // Called on viewModelScope's main-thread dispatcher after isLoading is already false.
            // The recovery key is passed through as is, including when it is empty.
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

    /*
     * Holds login and password-reset state for the UI as private state flows and drives the repository
     * from coroutines in viewModelScope. A login attempt raises the loading flag, clears any old error
     * and authenticates through the repository. For parent accounts it then picks a linked child from
     * the student list before publishing the user. The outbox count and cursor are read at
     * construction and read again after every login response, success or failure. Logout clears the
     * session fields at once, and the reset methods report repository results through callbacks.
     */

    fun login(identifier: String, pass: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _loginError.value = null
            try {
                // Cloudflare bootstrap login
                val (user, error) = repository.loginWithCloudflareBootstrap(identifier, pass)
                if (user != null) {
                    // Populate linked parent data dynamically
                    if (user.role == com.example.data.model.UserRole.PARENT) {
                        // Find the first linked, non-archived student
                        val allStudentList = repository.getAllStudents().first()
                        // Takes only the first emission of the student flow, a one-time snapshot,
                        // and drops archived students before matching.
                        val children = allStudentList.filter { !it.isArchived }
                        // Match by linked parent phone, student phone, or parent email
                        val linkedChild = children.find { s ->
                            (user.phone.isNotBlank() && (s.linkedParentPhone == user.phone || s.phone == user.phone)) ||
                                (user.email.isNotBlank() && s.parentEmail.equals(user.email, ignoreCase = true))
                        }
                        
                        // A blank student ID number falls back to the child's email
                        _selectedChildId.value = linkedChild?.studentIdNumber?.let { it.ifBlank { linkedChild.email } } ?: ""
                    } else {
                        // Non-parent accounts have no selected child
                        _selectedChildId.value = ""
                    }
                    _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
                    _currentD1Cursor.value = repository.getD1CurrentCursor()
                    // The user is published last, so anything reacting to it already sees the
                    // chosen child and fresh counters.
                    _currentUser.value = user
                } else {
                    _loginError.value = error.ifBlank { "Invalid credentials. Please verify your ID, email, or phone number and password." }
                    _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
                    _currentD1Cursor.value = repository.getD1CurrentCursor()
                }
            } catch (e: Exception) {
                // Repository exceptions become a visible error instead of ending the coroutine,
                // and finally still clears the loading flag.
                _loginError.value = "Login error: " + e.localizedMessage
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Outbox count, cursor and loading flag are left as they are; only session fields are reset.
     */
    fun logout() {
        _currentUser.value = null
        _selectedChildId.value = ""
        _selectedReceipt.value = null
        _loginError.value = null
    }

    fun clearLoginError() { _loginError.value = null }

    fun submitPasswordResetRequest(identifier: String, note: String = "", onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val result = repository.submitPasswordResetRequest(identifier, note)
            // The callback runs inside the viewModelScope coroutine, so it is skipped if the scope
            // is cancelled first.
            onResult(result.success, result.message)
        }
    }

    fun completePasswordResetWithCode(identifier: String, resetCode: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val result = repository.completePasswordResetWithCode(identifier, resetCode, newPass)
            onResult(result.success, result.message)
        }
    }

    fun issueResetCodeForRequest(requestId: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            // Uses an empty admin id when no user is logged in.
            val adminId = _currentUser.value?.id.orEmpty()
            val result = repository.issueResetCodeForRequest(requestId, adminId)
            onResult(result.success, result.message, result.oneTimeCode)
        }
    }

    /*
     * Connects the screen to SchoolRepository for account and password administration: each action
     * launches a coroutine in viewModelScope, calls one repository function and passes its success
     * flag and message, plus a recovery key where relevant, to the caller's callback. The id of
     * _currentUser is sent as the acting user's id. That user is reloaded from the repository's list
     * after a successful password change or key rotation.
     */

    fun dismissResetRequest(requestId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val adminId = _currentUser.value?.id ?: ""
            val result = repository.dismissResetRequest(requestId, adminId)
            onResult(result.success, result.message)
        }
    }

    fun resetPasswordByAdmin(targetUserId: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val adminId = _currentUser.value?.id ?: ""
            val result = repository.resetPasswordByAdmin(adminId, targetUserId, newPass)
            onResult(result.success, result.message)
        }
    }

    fun changeOwnPassword(currentPass: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val uid = _currentUser.value?.id ?: ""
            val result = repository.changeOwnPassword(uid, currentPass, newPass)
            // The callback runs only after this refresh, so it can read the new _currentUser; if
            // the id is no longer in the list, the old value is kept.
            if (result.success) {
                // Refresh the current user from the stored accounts
                val updated = repository.getAllUsers().first().find { it.id == uid }
                if (updated != null) {
                    _currentUser.value = updated
                }
            }
            onResult(result.success, result.message)
        }
    }

    fun generateOrRotateAdminRecoveryKey(currentPass: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            val uid = _currentUser.value?.id ?: ""
            val result = repository.generateOrRotateAdminRecoveryKey(uid, currentPass)
            if (result.success) {
                val updated = repository.getAllUsers().first().find { it.id == uid }
                if (updated != null) {
                    _currentUser.value = updated
                }
            }
            // The recovery key is passed on whether or not the rotation succeeded.
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

    fun recoverAdminWithRecoveryKey(adminIdentifier: String, recoveryKey: String, newPass: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            // Does not use the signed-in user; the admin is found only through the given
            // identifier.
            val result = repository.recoverAdminWithRecoveryKey(adminIdentifier, recoveryKey, newPass)
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

    fun clearSeededData(onSuccess: () -> Unit) {
        viewModelScope.launch {
            repository.clearSeededData()
            // Reached only if clearSeededData returns normally; an exception skips onSuccess.
            onSuccess()
        }
    }

    // Passes the connected Drive account email on to the repository.
    fun connectGoogleDrive(email: String) {
        // Runs directly on the caller's thread rather than in a coroutine.
        repository.connectGoogleDrive(email)
    }

    /*
     * Turns school-app UI actions into repository calls, each launched as a coroutine in
     * viewModelScope so the work is cancelled when the ViewModel is cleared. Backup, restore and SBA
     * saves report back through callbacks, while account, fee and payment actions return nothing to
     * the caller. The shorter recordPayment overload works out the parent phone from the student
     * record and passes it to the full overload, so both paths reach the repository the same way.
     */

    // --- Backup & Cloud Sync Actions ---
    fun syncNowToGoogleDrive(onComplete: (String) -> Unit) {
        // onComplete is called only after triggerGoogleDriveSync has returned a snapshot, and its
        // message uses that snapshot's dateString.
        viewModelScope.launch {
            val snapshot = repository.triggerGoogleDriveSync()
            onComplete("Google Drive Cloud Backup created at ${snapshot.dateString}")
        }
    }

    fun createLocalBackup(onComplete: (String) -> Unit) {
        // This follows the same callback pattern as the Drive sync, with the message built from
        // the local snapshot's dateString.
        viewModelScope.launch {
            val snapshot = repository.createLocalBackup()
            onComplete("Local Backup created at ${snapshot.dateString}")
        }
    }

    fun restoreBackup(snapshot: BackupSnapshot, onComplete: () -> Unit) {
        viewModelScope.launch {
            // The restore call finishes before onComplete runs, so the callback sees the state
            // after the restore has returned.
            repository.restoreFromSnapshot(snapshot)
            onComplete()
        }
    }

    // --- Account/Access Staff Management Actions ---
    fun createAccount(
        fullName: String,
        email: String,
        staffId: String,
        studentId: String,
        pass: String,
        role: UserRole,
        phone: String,
        gradeOrClass: String,
        linkedParentPhone: String,
        parentEmail: String
    ) {
        viewModelScope.launch {
            // The account is built from the form values, with pass stored in the password
            // field, and createUser receives the whole object (SchoolViewModelCreateAccount.kt;
            // the parameters are passed in that function's order).
            createAccount(email, staffId, studentId, pass, fullName, phone, gradeOrClass, linkedParentPhone, parentEmail, role)
        }
    }

    fun deleteUser(user: UserAccount) {
        viewModelScope.launch {
            repository.deleteUser(user)
        }
    }

    // --- Financial / Billing Actions ---
    fun createFee(
        title: String,
        description: String,
        amount: Double,
        frequency: FeeFrequency,
        targetScope: FeeTargetScope,
        targetClass: String,
        targetStudentId: String,
        dueDate: String,
        category: FeeCategory = FeeCategory.TUITION,
        academicTerm: String = ""
    ) {
        // Every field goes into one FeeItem for createFee; category is TUITION and academicTerm blank
        // when the caller leaves them out.
        viewModelScope.launch {
            SchoolViewModelCreateFeeCoroutine(
                title,
                description,
                amount,
                frequency,
                targetScope,
                targetClass,
                targetStudentId,
                dueDate,
                category,
                academicTerm,
                this@SchoolViewModel
            ).execute()
        }
    }

    /**
     * In this full form of payment recording, the caller supplies the parent phone directly, and
     * the shorter overload forwards to it.
     */
    fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ) {
        viewModelScope.launch {
            repository.recordPayment(
                fee = fee,
                student = student,
                parentEmail = parentEmail,
                parentPhone = parentPhone,
                parentName = parentName,
                amountPaid = amountPaid,
                method = method,
                recordedBy = recordedBy
            )
        }
    }

    fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ) {
        // The parent phone falls back to student.phone when linkedParentPhone is empty or only
        // whitespace. For example, a linkedParentPhone of "  " sends student.phone to the
        // repository instead.
        recordPayment(
            fee = fee,
            student = student,
            parentEmail = parentEmail,
            parentPhone = student.linkedParentPhone.ifBlank { student.phone },
            parentName = parentName,
            amountPaid = amountPaid,
            method = method,
            recordedBy = recordedBy
        )
    }

    fun saveSbaSettings(
        settings: SbaSettings,
        operatorName: String,
        onResult: (Boolean, String) -> Unit = { _, _ -> }
    ) {
        viewModelScope.launch {
            // The repository returns a Result. Success calls onResult(true, fixed message), and
            // failure calls onResult(false, exception message), using a default text when that
            // message is null. The default onResult ignores both values, so callers may leave it
            // out.
            val result = repository.saveSbaSettings(settings, operatorName)
            result
                .onSuccess { onResult(true, "SBA configuration updated.") }
                .onFailure { onResult(false, it.message ?: "Unable to save SBA configuration.") }
        }
    }

    /*
     * Turns UI actions for SBA exam records, lesson notes, announcements and virtual-classroom
     * assignments into repository calls. Each call runs as a coroutine in viewModelScope, so the work
     * stops when the view model is cleared. SBA submissions build an ExamResult, computing its total
     * and setting it to pending, then pass it to submitSbaWithOutcome and hand the outcome
     * to a callback. Headmaster decisions and the other features are fire-and-forget and return no
     * result. Lesson notes, announcements and assignments go through separate body functions,
     * extensions of this view model in their own files.
     */

    /** Submits a ready-built SBA record and reports the outcome to [onResult]. */
    fun submitSbaRecord(
        result: ExamResult,
        byTeacher: Boolean,
        onResult: (SbaOperationOutcome) -> Unit
    ) {
        viewModelScope.launch {
            // The record is sent exactly as given: unlike submitSba, no total, comment or approval
            // status is recomputed here.
            val outcome = repository.submitSbaWithOutcome(result, byTeacher)
            // Runs only if the repository call returns; a thrown exception, or cancellation when
            // the view model is cleared, skips the callback.
            onResult(outcome)
        }
    }

    /** Teacher submits a full SBA record (component scores + JSON breakdown). */
    fun submitSba(
        studentId: String,
        studentName: String,
        gradeLevel: String,
        term: String,
        subject: String,
        classworkScore: Double,
        midtermProjectScore: Double,
        examScore: Double,
        gradeLetter: String,
        teacherRemark: String,
        teacherName: String,
        componentScoresJson: String = "",
        byTeacher: Boolean = true,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // runSubmitSba (RunSubmitSba.kt) builds the pending record, with the total truncated to
            // one decimal and the grade letter and remark in their own fields, and hands the
            // outcome to the callback, whose default does nothing.
            runSubmitSba(
                classworkScore, midtermProjectScore, examScore, studentId, studentName, gradeLevel, term,
                subject, gradeLetter, teacherRemark, teacherName, componentScoresJson, onResult, byTeacher
            )
        }
    }

    /** Teacher resubmits a revised SBA record. */
    fun resubmitSba(
        existing: ExamResult,
        classworkScore: Double,
        midtermProjectScore: Double,
        examScore: Double,
        gradeLetter: String,
        teacherRemark: String,
        componentScoresJson: String = existing.componentScoresJson,
        byTeacher: Boolean = true,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // Student, class, term, subject, teacher and record id come from the existing
            // record, while scores, total, grade and remark are the new values. Status is
            // reset to pending so the revised record goes back through approval. The JSON
            // breakdown keeps the old value unless a new one is passed. The body is the extension
            // in SchoolViewModelResubmitSba.kt, which takes the scores first.
            resubmitSba(
                classworkScore, midtermProjectScore, examScore, existing, gradeLetter, teacherRemark,
                componentScoresJson, onResult, byTeacher
            )
        }
    }

    /** Headmaster approves + publishes. */
    fun approveAndPublishSba(
        result: ExamResult,
        headteacherName: String,
        note: String = ""
    ) {
        viewModelScope.launch {
            // No outcome is reported back, so a caller cannot tell from here whether the approval
            // succeeded.
            repository.approveAndPublishSba(result, headteacherName, note)
        }
    }

    /** Headmaster requests revision of an SBA record. */
    fun requestSbaRevision(
        result: ExamResult,
        headteacherName: String,
        feedback: String
    ) {
        viewModelScope.launch {
            // Also fire-and-forget; the headmaster's feedback travels with the unchanged record.
            repository.requestSbaRevision(result, headteacherName, feedback)
        }
    }

    // ── Lesson Notes ──────────────────────────────────────────────────────────

    /** Teacher submits a PDF lesson note. */
    fun uploadLessonNote(
        title: String,
        subject: String,
        gradeLevel: String,
        weekOrTopic: String,
        summary: String,
        pdfFileName: String,
        pdfUri: String,
        teacherName: String,
        teacherEmail: String
    ) {
        viewModelScope.launch {
            // Every argument is a String passed by position, so reordering either signature would
            // silently swap fields; the body is runUploadLessonNote (RunUploadLessonNote.kt).
            runUploadLessonNote(
                title,
                subject,
                gradeLevel,
                weekOrTopic,
                summary,
                pdfFileName,
                pdfUri,
                teacherName,
                teacherEmail
            )
        }
    }

    /** Headmaster approves a lesson note. */
    fun approveLessonNote(
        note: LessonNote,
        headmasterName: String,
        comment: String = ""
    ) {
        viewModelScope.launch {
            // Like the SBA headmaster actions, this reports no result to the caller.
            repository.approveLessonNote(note, headmasterName, comment)
        }
    }

    /** Headmaster requests revision on a lesson note. */
    fun requestLessonNoteRevision(
        note: LessonNote,
        headmasterName: String,
        comment: String
    ) {
        viewModelScope.launch {
            // The comment is required here, unlike approval, where it defaults to empty.
            repository.requestLessonNoteRevision(note, headmasterName, comment)
        }
    }

    // ── Announcements ────────────────────────────────────────────────────────

    /** Broadcasts an announcement to the target audience. */
    fun broadcastAnnouncement(
        title: String,
        content: String,
        priority: AnnouncementPriority,
        targetAudience: String,
        authorName: String,
        authorRole: String
    ) {
        viewModelScope.launch {
            // The order differs from this method's own parameters: author name and role come
            // before priority and target audience, which selects the extension in
            // SchoolViewModelBroadcastAnnouncement.kt.
            broadcastAnnouncement(
                title,
                content,
                authorName,
                authorRole,
                priority,
                targetAudience
            )
        }
    }

    // ── Virtual Classroom ────────────────────────────────────────────────────

    /** Teacher posts an assignment for a class grade. */
    fun postAssignment(
        subject: String,
        classGrade: String,
        title: String,
        instructions: String,
        dueDate: String,
        teacherName: String
    ) {
        viewModelScope.launch {
            // Class grade is passed before subject, which is the reverse of this method's
            // parameter order.
            runPostAssignment(classGrade, subject, title, instructions, dueDate, teacherName)
        }
    }

    /** Student submits an attachment / note for an assignment. */
    fun submitAssignment(
        assignment: VClassAssignment,
        note: String,
        attachmentUri: String = ""
    ) {
        viewModelScope.launch {
            // attachmentUri defaults to an empty string when the student submits only a note.
            repository.submitAssignment(assignment, note, attachmentUri)
        }
    }

    /*
     * Forwards actions from the school screens to the one SchoolRepository given to this view
     * model, so every call shares that one repository instance. Most methods launch a coroutine
     * in viewModelScope and return at once, so the work is cancelled when the view model is cleared,
     * and callers learn of completion only through the callbacks some methods take. The push
     * configuration and push dispatch methods instead call the repository directly and finish on the
     * caller's thread before returning.
     */

    fun gradeAssignment(assignment: VClassAssignment, score: Double, feedback: String) {
        viewModelScope.launch {
            repository.gradeAssignment(assignment, score, feedback)
        }
    }

    fun addStudyMaterial(subject: String, classGrade: String, title: String, description: String, fileType: String, link: String) {
        viewModelScope.launch {
            // The body is SchoolViewModelAddStudyMaterial.kt, imported as addStudyMaterialBody
            // since this member shadows it; it takes the class grade before the subject.
            addStudyMaterialBody(classGrade, subject, title, description, fileType, link)
        }
    }

    // In-App Messaging
    fun sendMessage(senderEmail: String, senderName: String, senderRole: String, recipientEmail: String, recipientName: String, text: String) {
        // Trimming first means whitespace-only text such as "  " is dropped before any coroutine
        // starts, and the forwarded text never carries leading or trailing spaces.
        val trimmed = text.trim()
        if (trimmed.isBlank()) return
        viewModelScope.launch {
            // MessageSender.kt builds the ChatMessage and stores it through the repository.
            sendMessage(this@SchoolViewModel, senderEmail, senderName, senderRole, recipientEmail, recipientName, trimmed)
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
            // runRecordAttendanceBatch builds the records and passes the repository's outcome
            // straight to onCompleted; the empty default lambda lets
            // callers that ignore the outcome omit the parameter.
            runRecordAttendanceBatch(entries, date, mode, periodOrSubject, recordedBy, onCompleted)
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

    /*
     * Connects the school admin screens to SchoolRepository. Timetable, exam and discount-rule lists
     * are also shown under a second name (classTimetables, examSchedules, feeDiscountRules). Most write actions run in
     * viewModelScope and report back through an onResult callback once the repository call finishes.
     * Automated generation runs in the repository, which
     * runs AutomatedScheduleGenerator, stores every generated slot and only then
     * returns for the callback. The D1 sync state is held in this view model and a finished sync run updates it, while
     * config saves and the connection test call the repository directly on the caller's thread.
     */

    // Class Timetable
    /**
     * onResult receives the conflict list exactly as the repository returns it, after the suspend
     * call completes; if the ViewModel is cleared first, the coroutine is cancelled and the
     * callback never runs.
     */
    fun addClassTimetableSlot(slot: VClassTimetable, onResult: (List<ScheduleConflict>) -> Unit) {
        viewModelScope.launch {
            val conflicts = repository.addClassTimetableSlotWithCheck(slot)
            onResult(conflicts)
        }
    }
    fun deleteClassTimetableSlot(slot: VClassTimetable) {
        viewModelScope.launch {
            repository.deleteClassTimetableSlot(slot)
        }
    }

    fun generateAutomatedClassTimetable(
        requirements: List<ClassSubjectRequirement>,
        onResult: (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit
    ) {
        viewModelScope.launch {
            // The repository runs AutomatedScheduleGenerator and pushes the generated slots into
            // the database. The callback runs only after every generated slot has been inserted.
            SchoolViewModelGenerateAutomatedClassTimetableCoroutine(onResult, this@SchoolViewModel, requirements).execute()
        }
    }

    // Exam Schedule
    fun addExamScheduleSlot(exam: ExamSchedule, onResult: (List<ScheduleConflict>) -> Unit) {
        viewModelScope.launch {
            val conflicts = repository.addExamScheduleWithCheck(exam)
            onResult(conflicts)
        }
    }
    fun deleteExamScheduleSlot(exam: ExamSchedule) {
        viewModelScope.launch {
            repository.deleteExamScheduleSlot(exam)
        }
    }

    /**
     * The term label has a fixed default when the caller leaves it out; it is forwarded unchanged
     * to the exam generator.
     */
    fun generateAutomatedExamSchedule(
        requirements: List<ClassSubjectRequirement>,
        term: String = "Term 1, 2026",
        onResult: (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit
    ) {
        viewModelScope.launch {
            // Generated the same way as in the class timetable path.
            // onResult fires after every generated exam has been inserted, so the examSchedules
            // flow may already show them by then.
            SchoolViewModelGenerateAutomatedExamScheduleCoroutine(onResult, this@SchoolViewModel, requirements, term).execute()
        }
    }

    // ----------------------------------------------------------------------------------------
    // FEE DISCOUNT RULES & STUDENT ONLINE PAYMENTS
    // ----------------------------------------------------------------------------------------

    fun saveDiscountRule(
        name: String,
        type: DiscountType,
        percentage: Double,
        applicableCategory: String,
        minSiblingsRequired: Int,
        targetStudentId: String,
        description: String
    ) {
        viewModelScope.launch {
            // Percentage is clamped to 0–80, so 95.0 becomes 80.0 and -5.0 becomes 0.0.
            // minSiblingsRequired of 0 becomes 1. Name, target id and description are trimmed but
            // applicableCategory is not, and new rules are always active.
            val rule = FeeDiscountRule(
                name = name.trim(),
                type = type,
                percentage = percentage.coerceIn(0.0, 80.0), // Capped at 80%
                applicableCategory = applicableCategory,
                minSiblingsRequired = minSiblingsRequired.coerceAtLeast(1),
                targetStudentId = targetStudentId.trim(),
                description = description.trim(),
                isActive = true
            )
            repository.saveDiscountRule(rule)
        }
    }

    fun deleteDiscountRule(rule: FeeDiscountRule) {
        viewModelScope.launch {
            repository.deleteDiscountRule(rule)
        }
    }

    /**
     * This call is not launched in a coroutine, so it runs synchronously on the calling thread.
     */
    fun savePaystackConfig(config: PaystackConfig) {
        repository.savePaystackConfig(config)
    }

    fun saveSqlserverConfig(config: SqlserverConfig) {
        repository.saveSqlserverConfig(config)
    }

    /**
     * The repository decides when onResult is called and on which thread; this method only
     * forwards it.
     */
    fun testSqlserverConnection(config: SqlserverConfig, onResult: (Boolean, String) -> Unit) {
        repository.testSqlserverConnection(config, onResult)
    }

    /**
     * The status, outbox count and cursor are updated from post-sync repository reads before
     * onResult fires, so observers see current values by the time the callback runs.
     */
    fun triggerCloudflareD1Sync(config: SqlserverConfig, onResult: (D1SyncOutcome) -> Unit) {
        viewModelScope.launch {
            val outcome = repository.triggerCloudflareD1Sync(config)
            _cloudSyncStatus.value = outcome.message
            _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
            _currentD1Cursor.value = repository.getD1CurrentCursor()
            onResult(outcome)
        }
    }

    /**
     * This reads the repository directly and does not update pendingOutboxCount.
     */
    fun getD1PendingOutboxCount(): Int {
        return repository.getD1PendingOutboxCount()
    }

    fun getD1CurrentCursor(): Long {
        return repository.getD1CurrentCursor()
    }

    /**
     * The arguments and the result pass through untouched; this method does not validate
     * the email or the amount.
     */
    fun initializePaystackCheckout(
        payerEmail: String,
        amountMajor: Double,
        studentId: String,
        feeTitle: String,
        onResult: (PaystackInitResult?) -> Unit
    ) {
        viewModelScope.launch {
            // The repository call suspends and returns the result, which
            // runInitializePaystackCheckout hands to onResult.
            runInitializePaystackCheckout(payerEmail, amountMajor, studentId, feeTitle, onResult)
        }
    }

    /*
     * Turns screen input for fee payment checks, fee reminders, payroll, expenses, staff profiles and
     * leave into model objects, then hands each to SchoolRepository inside a viewModelScope coroutine.
     * Every public method returns at once while the work runs in the background, and the work is
     * cancelled if the ViewModel is cleared. Only payment verification and reminder dispatch report
     * back, through callbacks called from inside the coroutine. The other methods return nothing, so
     * callers see neither results nor failures from them.
     */

    // Passes the Paystack reference, fee, student and payer details to the repository unchanged,
    // including netPayableExpected. Once the suspend call returns, onResult runs exactly once with
    // the repository's result, in the coroutine's context, which is Main by default for
    // viewModelScope. If the ViewModel is cleared before the call finishes, onResult is never
    // called.
    fun verifyPaystackPayment(
        reference: String,
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        netPayableExpected: Double,
        onResult: (PaystackVerifyResult) -> Unit
    ) {
        viewModelScope.launch {
            val result = repository.verifyPaystackTransaction(
                reference = reference,
                fee = fee,
                student = student,
                parentEmail = parentEmail,
                parentPhone = parentPhone,
                parentName = parentName,
                netPayableExpected = netPayableExpected
            )
            onResult(result)
        }
    }

    // onDone receives whatever count the repository's dispatchAutomatedFeeReminders returns. It
    // runs only after that call completes, and it is skipped if the scope is cancelled first.
    fun dispatchAutomatedFeeReminders(onDone: (Int) -> Unit) {
        viewModelScope.launch {
            SchoolViewModelDispatchAutomatedFeeRemindersCoroutine(onDone, this@SchoolViewModel).execute()
        }
    }

    fun runPayrollForStaff(
        staffId: String,
        staffName: String,
        staffRole: String,
        payPeriod: String,
        baseSalary: Double,
        allowances: Double,
        taxRatePercent: Double,
        pensionRatePercent: Double,
        otherDeductions: Double,
        markPaidImmediately: Boolean,
        processedBy: String
    ) {
        viewModelScope.launch {
            // allowances and otherDeductions are amounts, taxRatePercent and pensionRatePercent
            // percentages of the gross pay; FeeDiscountCalculator.calculatePayroll works out the
            // deductions and net pay in PayrollStaffRunner.kt, which saves the record.
            runPayrollForStaff(
                this@SchoolViewModel, baseSalary, allowances, taxRatePercent, pensionRatePercent, otherDeductions,
                staffId, staffName, staffRole, payPeriod, markPaidImmediately, processedBy
            )
        }
    }

    // Hands the record and the processor's name to the repository. Any change to status or
    // timestamp happens there, not in this ViewModel.
    fun markPayrollAsPaid(record: PayrollRecord, processedBy: String) {
        viewModelScope.launch {
            repository.markPayrollAsPaid(record, processedBy)
        }
    }

    fun recordExpense(
        title: String,
        category: ExpenseCategory,
        amount: Double,
        vendor: String,
        expenseDate: String,
        description: String,
        recordedBy: String
    ) {
        viewModelScope.launch {
            // All text fields are trimmed except recordedBy, which is stored exactly as given.
            // Amount and category pass through without any check at this level.
            val expense = ExpenseRecord(
                title = title.trim(),
                category = category,
                amount = amount,
                vendor = vendor.trim(),
                expenseDate = expenseDate.trim(),
                description = description.trim(),
                recordedBy = recordedBy
            )
            repository.recordExpense(expense)
        }
    }

    fun deleteExpense(expense: ExpenseRecord) {
        viewModelScope.launch {
            repository.deleteExpense(expense)
        }
    }

    fun saveStaffProfile(
        staffId: String,
        userEmail: String,
        fullName: String,
        roleTitle: String,
        department: String,
        contractType: ContractType,
        startDate: String,
        endDate: String,
        baseMonthlySalary: Double,
        qualification: String
    ) {
        viewModelScope.launch {
            // A blank end date, after trimming, is stored as "Ongoing". For example, "  " becomes
            // "Ongoing", while " 2025-01-01 " is stored as "2025-01-01".
            val profile = StaffProfile(
                staffId = staffId.trim(),
                userEmail = userEmail.trim(),
                fullName = fullName.trim(),
                roleTitle = roleTitle.trim(),
                department = department.trim(),
                contractType = contractType,
                startDate = startDate.trim(),
                endDate = endDate.trim().ifBlank { "Ongoing" },
                baseMonthlySalary = baseMonthlySalary,
                qualification = qualification.trim()
            )
            repository.saveStaffProfile(profile)
        }
    }

    fun submitLeaveRequest(
        staffId: String,
        staffName: String,
        staffRole: String,
        leaveType: LeaveType,
        startDate: String,
        endDate: String,
        reason: String
    ) {
        viewModelScope.launch {
            // Only the dates and the reason are trimmed. The staff id, name and role are stored as
            // received, unlike in runPayrollForStaff and saveStaffProfile.
            val request = StaffLeaveRequest(
                staffId = staffId,
                staffName = staffName,
                staffRole = staffRole,
                leaveType = leaveType,
                startDate = startDate.trim(),
                endDate = endDate.trim(),
                reason = reason.trim()
            )
            repository.submitLeaveRequest(request)
        }
    }

    fun reviewLeaveRequest(
        request: StaffLeaveRequest,
        approved: Boolean,
        substituteStaffId: String,
        substituteStaffName: String,
        reviewedBy: String,
        reviewNote: String
    ) {
        viewModelScope.launch {
            // Forwards the decision and all review fields together. The substitute details are
            // passed even when approved is false, and how they are applied is left to the
            // repository.
            repository.reviewLeaveRequest(
                request = request,
                approved = approved,
                substituteStaffId = substituteStaffId,
                substituteStaffName = substituteStaffName,
                reviewedBy = reviewedBy,
                reviewNote = reviewNote
            )
        }
    }

    /*
     * Turns screen input for staff attendance, performance reviews, calendar events, bulk messages and
     * classes into model records and passes each one to the repository. Every public method starts one
     * coroutine on viewModelScope, so the work runs asynchronously and is cancelled when the ViewModel
     * is cleared. Results reach callers
     * only through the optional callbacks on sendBulkMessage and createSchoolClass, which run after
     * the repository call returns.
     */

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

    /*
     * Passes school administration actions from the UI to SchoolRepository, each in its own coroutine
     * on viewModelScope, so pending work is cancelled when the ViewModel is cleared. Every method
     * returns at once. Only promoteStudents and deleteFee report back, through callbacks that run
     * after the repository call finishes. Nothing here waits for one call to finish before another
     * starts.
     */

    fun deleteSchoolClass(schoolClass: SchoolClass) {
        viewModelScope.launch { repository.deleteSchoolClass(schoolClass) }
    }

    fun promoteStudents(
        studentIds: List<String>,
        targetClass: String,
        academicTerm: String,
        promotedBy: String,
        onDone: (Int) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The Int from the repository goes to onDone unchanged. viewModelScope runs on the
            // main dispatcher, so onDone may update UI state.
            onDone(repository.promoteStudents(studentIds, targetClass, academicTerm, promotedBy))
        }
    }

    fun updateUser(user: UserAccount) {
        viewModelScope.launch { repository.updateUser(user) }
    }


    fun updateFee(fee: FeeItem) {
        viewModelScope.launch { repository.updateFee(fee) }
    }

    fun deleteFee(fee: FeeItem, onResult: (DeleteOrArchiveOutcome) -> Unit = {}) {
        viewModelScope.launch {
            // The caller receives whichever DeleteOrArchiveOutcome the repository chose, instead
            // of assuming a plain deletion; the fee goes through archiveOrDeleteEntity as "FEE_ITEM".
            SchoolViewModelDeleteFeeCoroutine(onResult, this@SchoolViewModel, fee).execute()
        }
    }

    fun updatePaymentDetails(
        payment: PaymentRecord,
        method: PaymentMethod,
        amountPaid: Double,
        recordedBy: String
    ) {
        // amountPaid is forwarded as given, with no range check in this class.
        viewModelScope.launch { repository.updatePaymentDetails(payment, method, amountPaid, recordedBy) }
    }

    fun voidPayment(payment: PaymentRecord, reason: String, voidedBy: String) {
        viewModelScope.launch { repository.voidPayment(payment, reason, voidedBy) }
    }

    fun updateDiscountRule(rule: FeeDiscountRule) {
        viewModelScope.launch { repository.saveDiscountRule(rule) }
    }

    fun updatePayrollRecord(record: PayrollRecord) {
        viewModelScope.launch { repository.savePayrollRecord(record) }
    }

    fun deletePayrollRecord(record: PayrollRecord) {
        viewModelScope.launch { repository.deletePayrollRecord(record) }
    }

    // Handlers that update, delete and archive expenses, admissions, SBA results, lesson notes,
    // attendance records, assignments and materials by running repository work in the view model scope.
    /**
     * Each handler returns right away and runs its repository call in viewModelScope, so the work
     * is cancelled once the view model is cleared. Callers get no completion signal unless the
     * handler takes an onResult callback.
     */
    fun updateExpense(expense: ExpenseRecord) {
        // Edits go through recordExpense. This handler uses no separate update call.
        viewModelScope.launch { repository.recordExpense(expense) }
    }

    fun updateAdmission(admission: StudentAdmission) {
        viewModelScope.launch { repository.updateAdmission(admission) }
    }
    fun deleteAdmission(admission: StudentAdmission) {
        viewModelScope.launch { repository.deleteAdmission(admission) }
    }
    /**
     * keepApproved and operatorName pass through unchanged, and the repository alone decides the
     * outcome.
     */
    fun updateOrOverrideSba(
        result: ExamResult,
        operatorName: String,
        keepApproved: Boolean,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.updateOrOverrideSbaWithOutcome(result, operatorName, keepApproved)
            // onResult runs only after the repository call returns, on the scope's main
            // dispatcher. If the call throws, the callback is skipped. The default callback is a
            // no-op.
            onResult(outcome)
        }
    }
    /**
     * With restore left false, the repository is asked to delete or archive. A true value is
     * handed over as is, so a caller can reuse this handler for the reverse action.
     */
    fun deleteOrArchiveSba(
        result: ExamResult,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveSba(result, restore)
            // This is the same pattern as the SBA update: the outcome is reported only when the
            // repository call finishes without throwing.
            onResult(outcome)
        }
    }
    fun updateLessonNote(note: LessonNote) {
        viewModelScope.launch { repository.updateLessonNote(note) }
    }
    /**
     * This handler works the same way as deleteOrArchiveSba, applied to a lesson note.
     */
    fun deleteOrArchiveLessonNote(
        note: LessonNote,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveLessonNote(note, restore)
            onResult(outcome)
        }
    }
    fun updateAttendanceRecord(record: AttendanceRecord) {
        viewModelScope.launch { repository.updateAttendanceRecord(record) }
    }
    /**
     * Attendance records are deleted directly and report no outcome, unlike the archive-capable
     * handlers.
     */
    fun deleteAttendanceRecord(record: AttendanceRecord) {
        viewModelScope.launch { repository.deleteAttendanceRecord(record) }
    }
    fun updateAssignment(assignment: VClassAssignment) {
        viewModelScope.launch { repository.updateAssignment(assignment) }
    }
    /**
     * This handler works the same way as deleteOrArchiveSba, applied to an assignment.
     */
    fun deleteOrArchiveAssignment(
        assignment: VClassAssignment,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveAssignment(assignment, restore)
            onResult(outcome)
        }
    }
    fun updateMaterial(material: VClassMaterial) {
        viewModelScope.launch { repository.updateMaterial(material) }
    }

    /*
     * Passes school-record edits from the UI to SchoolRepository, one coroutine per call in
     * viewModelScope. Each method returns at once without waiting for the write. Only the staff
     * archive action reports a result, through a callback. Unfinished calls are cancelled when the
     * ViewModel is cleared.
     */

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
     * The repository's archiveOrDeleteStaffProfile gets the restore flag: true un-archives,
     * false (the default) archives or deletes. Either way, the outcome the repository returns goes to
     * onResult.
     */
    fun archiveOrDeleteStaffProfile(
        profile: StaffProfile,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The body is the extension in SchoolViewModelArchiveOrDeleteStaffProfile.kt; onResult
            // runs on viewModelScope's main dispatcher after the repository call ends, and is
            // skipped if the scope is cancelled first.
            archiveOrDeleteStaffProfile(onResult, profile, restore)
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

    /*
     * Forwards school-administration actions from the UI to SchoolRepository, launching each one as
     * its own coroutine in viewModelScope. Plain saves are fire-and-forget. Checked saves, year
     * cloning, dependency checks, archive/delete, class updates and progression decisions pass the
     * repository's return value to a callback supplied by the caller. These actions share no state
     * in the view model, so calls never wait on one another and may finish in any order. viewModelScope is
     * cancelled when the view model is cleared, so a callback may never run if the screen goes away
     * first.
     */

    // ── Academic Terms ──────────────────────────────────────────────────────
    fun saveAcademicTerm(term: AcademicTerm, setActive: Boolean) {
        // The caller gets no result and no completion signal; use a checked or callback variant
        // when the outcome matters.
        viewModelScope.launch {
            repository.saveAcademicTerm(term, setActive)
        }
    }

    // ── School Subjects ────────────────────────────────────────────────────
    fun saveSchoolSubject(subject: SchoolSubject) {
        viewModelScope.launch {
            repository.saveSchoolSubject(subject)
        }
    }

    // ── Class-Subject Assignments ──────────────────────────────────────────
    fun saveClassSubjectAssignment(assignment: ClassSubjectAssignment) {
        viewModelScope.launch {
            repository.saveClassSubjectAssignment(assignment)
        }
    }

    /**
     * Conflict-checked save of a class-subject assignment.  `onResult`
     * receives the outcome and is invoked on the main thread.
     */
    fun saveClassSubjectAssignmentChecked(
        assignment: ClassSubjectAssignment,
        onResult: (SaveClassSubjectOutcome) -> Unit = {},
    ) {
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, which is why onResult runs there as
            // the doc comment states.
            onResult(repository.saveClassSubjectAssignmentChecked(assignment))
        }
    }

    // ── Grading Bands ──────────────────────────────────────────────────────
    fun saveGradingScaleBand(band: GradingScaleBand) {
        viewModelScope.launch {
            repository.saveGradingScaleBand(band)
        }
    }

    // ── Advanced features ──────────────────────────────────────────────────

    /**
     * Clones the year structure from [sourceYearName] into [targetYear].
     * `onDone` receives the count returned by the repository.
     */
    fun cloneYearStructure(
        sourceYearName: String,
        targetYear: AcademicYear,
        onDone: (Int) -> Unit,
    ) {
        viewModelScope.launch {
            // onDone runs only after the repository call returns, and every call launches an
            // independent coroutine, so two quick calls start two clones.
            onDone(repository.cloneYearStructure(sourceYearName, targetYear))
        }
    }

    /** Delete/archive preflight check — see SchoolRepository. */
    fun checkEntityDependencies(
        entityType: String,
        entityId: String,
        onResult: (EntityDependencyCheck) -> Unit,
    ) {
        viewModelScope.launch {
            // This call only reads, and the check comes back through onResult so the UI can decide
            // whether to go on to archiveOrDeleteEntity.
            onResult(repository.checkEntityDependencies(entityType, entityId))
        }
    }

    /**
     * Deletes or archives the entity — see
     * SchoolRepository.archiveOrDeleteEntity.  [restore] = true un-archives.
     */
    fun archiveOrDeleteEntity(
        entityType: String,
        entityId: String,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit,
    ) {
        viewModelScope.launch {
            // restore defaults to false, so a call that leaves it out archives or deletes. Passing
            // true with the same type and id asks the repository to undo the archive.
            onResult(repository.archiveOrDeleteEntity(entityType, entityId, restore))
        }
    }

    /**
     * Updates an existing class — see SchoolRepository.updateSchoolClass.
     * `onDone` receives the saved class.
     */
    fun updateSchoolClass(
        schoolClass: SchoolClass,
        onDone: (SchoolClass) -> Unit = {},
    ) {
        viewModelScope.launch {
            // onDone receives the class returned by the repository, not the argument, so any
            // values set during the save reach the caller.
            onDone(repository.updateSchoolClass(schoolClass))
        }
    }

    /**
     * Records promote/repeat decisions for [studentIds].  `onDone`
     * receives the count returned by the repository.
     */
    fun promoteOrRepeatStudents(
        studentIds: List<String>,
        decisionType: ProgressionDecision,
        targetClass: String,
        academicYearName: String,
        academicTerm: String,
        reasonOrNote: String,
        decidedBy: String,
        onDone: (Int) -> Unit = {},
    ) {
        viewModelScope.launch {
            // All seven arguments pass through unchanged and in order, and the repository's count
            // reaches onDone as is.
            onDone(
                repository.promoteOrRepeatStudents(
                    studentIds,
                    decisionType,
                    targetClass,
                    academicYearName,
                    academicTerm,
                    reasonOrNote,
                    decidedBy,
                )
            )
        }
    }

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

private data class LegacySubjectSpec(
    val name: String,
    val code: String,
    val creditHours: Int,
    val summary: String,
    val outcomes: String
)

private data class PublicAdmissionCycleSpec(
    val session: String,
    val term: String,
    val statusLabel: String,
    val isOpen: Boolean
)

private data class PublicCourseSpec(
    val code: String,
    val name: String,
    val campus: String,
    val creditHours: String,
    val description: String,
    val objectives: String
)

private data class PublicCalendarSpec(
    val title: String,
    val period: String,
    val note: String,
    val tag: String
)

private data class PublicStaffSpec(
    val name: String,
    val role: String,
    val campus: String,
    val credentials: String,
    val summary: String
)

private data class PublicTestimonialSpec(
    val name: String,
    val relationship: String,
    val roleLabel: String,
    val quote: String,
    val rating: Int,
    val sequence: Long
)

private data class PublicBlogSpec(
    val title: String,
    val category: String,
    val excerpt: String,
    val urlSlug: String,
    val authorName: String,
    val publishedAt: Long
)

private data class PublicHomeHeroSpec(
    val headline: String,
    val subtext: String
)

private data class PublicAboutSpec(
    val schoolName: String,
    val headline: String,
    val description: String,
    val vision: String,
    val mission: String,
    val coreValues: List<String>
)
