package com.example.data.repository

import android.content.Context
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.database.DEFAULT_CLOUDFLARE_SYNC_URL
import com.example.data.database.SchoolDatabase
import com.example.data.database.SqlserverConfig
import com.example.data.database.SqlserverConfigStore
import com.example.data.finance.FeeDiscountCalculator
import com.example.data.finance.PaystackConfigStore
import com.example.data.finance.PaystackGatewayService
import com.example.data.finance.PaystackInitResult
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.Announcement
import com.example.data.model.AttendanceRecord
import com.example.data.model.BackupSnapshot
import com.example.data.model.BulkMessageRecord
import com.example.data.model.ChatMessage
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult
import com.example.data.model.ExamSchedule
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.GoogleDriveConfig
import com.example.data.model.GradingScaleBand
import com.example.data.model.InAppNotification
import com.example.data.model.LeaveStatus
import com.example.data.model.LessonNote
import com.example.data.model.NotificationType
import com.example.data.model.PasswordResetRequest
import com.example.data.model.PasswordResetStatus
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus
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
import com.example.data.model.UserRole
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import com.example.data.notifications.AbsencePushNotificationService
import com.example.data.notifications.PushConfigStore
import com.example.data.notifications.PushDispatchLog
import com.example.data.notifications.PushNotificationConfig
import com.example.data.sync.CloudflareD1SyncClient
import com.example.data.sync.D1PulledDelta
import com.example.data.sync.D1SyncOutcome
import com.example.data.sync.PasswordHashUtil
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The one source of data for the view model: reads stream from the DAOs of [SchoolDatabase] and the
 * settings stores, and every write goes to the database and is queued for cloud sync through
 * [CloudflareD1SyncClient]'s outbox.
 */
class SchoolRepository(private val context: Context, private val database: SchoolDatabase) {
    private val userDao = database.userDao()
    private val feeDao = database.feeDao()
    private val paymentDao = database.paymentDao()
    private val announcementDao = database.announcementDao()
    private val examResultDao = database.examResultDao()
    private val vclassDao = database.vclassDao()
    private val admissionDao = database.admissionDao()
    private val lessonNoteDao = database.lessonNoteDao()
    private val attendanceDao = database.attendanceDao()
    private val examScheduleDao = database.examScheduleDao()
    private val discountRuleDao = database.discountRuleDao()
    private val payrollDao = database.payrollDao()
    private val expenseDao = database.expenseDao()
    private val hrDao = database.hrDao()
    private val calendarEventDao = database.calendarEventDao()
    private val bulkMessageDao = database.bulkMessageDao()
    private val schoolClassDao = database.schoolClassDao()
    private val notificationDao = database.notificationDao()
    private val chatDao = database.chatDao()
    private val passwordResetRequestDao = database.passwordResetRequestDao()
    private val academicConfigDao = database.academicConfigDao()

    private val paystackConfigStore = PaystackConfigStore(context)
    private val sqlserverConfigStore = SqlserverConfigStore(context)
    private val pushConfigStore = PushConfigStore(context)
    private val sbaSettingsStore = SbaSettingsStore(context)
    private val syncClient = CloudflareD1SyncClient(context)
    private val absencePushService = AbsencePushNotificationService(context)

    // ---- Part 1: streams, sign-in and accounts, password recovery, settings, backups, cloud sync ----

    /**
     * Queues one local write for cloud sync in [CloudflareD1SyncClient]'s outbox. [payload] is the
     * model row written (its fields become the JSON) or a ready JSONObject; [operation] is UPSERT
     * or DELETE. A row of a table is queued under its table's entity type (the model class's simple
     * name in upper snake case, FeeItem -> FEE_ITEM), so that pulled deltas find their table again;
     * [entityType] names any other payload (e.g. SBA_SETTINGS).
     */
    internal fun queueSync(entityType: String, entityId: String, payload: Any, operation: String = "UPSERT") {
        val type = syncTables.find { it.model == payload.javaClass }?.entityType ?: entityType
        syncClient.enqueueMutation(type, entityId, operation, syncJson(payload).toString())
    }

    /** A model row as JSON by field name; enums as their names, nulls as JSON null. */
    private fun syncJson(payload: Any): JSONObject {
        if (payload is JSONObject) return payload
        val json = JSONObject()
        modelFields(payload.javaClass).forEach { field ->
            field.isAccessible = true
            json.put(field.name, jsonValue(field.get(payload)))
        }
        return json
    }

    private fun jsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Enum<*> -> value.name
        is String, is Number, is Boolean -> value
        is Collection<*> -> JSONArray(value.map { jsonValue(it) })
        else -> syncJson(value)
    }

    private fun modelFields(model: Class<*>): List<Field> =
        model.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }

    /** One table of [SchoolDatabase]: its model (whose fields are its columns) and a full read. */
    private inner class SyncTable(val model: Class<*>, val table: String, val rows: suspend () -> List<Any>) {
        val entityType = model.simpleName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase(Locale.ROOT)
        val columns: Map<String, Class<*>> = modelFields(model).associate { it.name to it.type }
    }

    private val syncTables = listOf(
        SyncTable(UserAccount::class.java, "users") { userDao.getAllUsersList() },
        SyncTable(FeeItem::class.java, "fee_items") { feeDao.getAllFeesList() },
        SyncTable(PaymentRecord::class.java, "payments") { paymentDao.getAllPaymentsList() },
        SyncTable(InAppNotification::class.java, "notifications") { notificationDao.getAllNotifications().first() },
        SyncTable(Announcement::class.java, "announcements") { announcementDao.getAllAnnouncementsList() },
        SyncTable(ExamResult::class.java, "exam_results") { examResultDao.getAllResultsList() },
        SyncTable(VClassTimetable::class.java, "vclass_timetable") { vclassDao.getAllTimetableList() },
        SyncTable(VClassAssignment::class.java, "vclass_assignments") { vclassDao.getAllAssignmentsList() },
        SyncTable(VClassMaterial::class.java, "vclass_materials") { vclassDao.getAllMaterialsList() },
        SyncTable(ChatMessage::class.java, "chat_messages") { chatDao.getAllMessagesList() },
        SyncTable(StudentAdmission::class.java, "student_admissions") { admissionDao.getAllAdmissionsList() },
        SyncTable(LessonNote::class.java, "lesson_notes") { lessonNoteDao.getAllLessonNotesList() },
        SyncTable(AttendanceRecord::class.java, "attendance_records") { attendanceDao.getAllAttendanceList() },
        SyncTable(ExamSchedule::class.java, "exam_schedules") { examScheduleDao.getAllExamSchedulesList() },
        SyncTable(FeeDiscountRule::class.java, "fee_discount_rules") { discountRuleDao.getAllDiscountRulesList() },
        SyncTable(PayrollRecord::class.java, "payroll_records") { payrollDao.getAllPayrollList() },
        SyncTable(ExpenseRecord::class.java, "expense_records") { expenseDao.getAllExpensesList() },
        SyncTable(StaffProfile::class.java, "staff_profiles") { hrDao.getAllStaffProfilesList() },
        SyncTable(StaffLeaveRequest::class.java, "staff_leave_requests") { hrDao.getAllLeaveRequestsList() },
        SyncTable(StaffAttendanceRecord::class.java, "staff_attendance") { hrDao.getAllStaffAttendanceList() },
        SyncTable(StaffPerformanceReview::class.java, "staff_performance_reviews") { hrDao.getAllPerformanceReviewsList() },
        SyncTable(SchoolCalendarEvent::class.java, "school_calendar_events") { calendarEventDao.getAllEventsList() },
        SyncTable(BulkMessageRecord::class.java, "bulk_messages") { bulkMessageDao.getAllBulkMessagesList() },
        SyncTable(SchoolClass::class.java, "school_classes") { schoolClassDao.getAllClassesList() },
        SyncTable(AcademicYear::class.java, "academic_years") { academicConfigDao.getAllYearsList() },
        SyncTable(AcademicTerm::class.java, "academic_terms") { academicConfigDao.getAllTermsList() },
        SyncTable(SchoolSubject::class.java, "school_subjects") { academicConfigDao.getAllSubjectsList() },
        SyncTable(ClassSubjectAssignment::class.java, "class_subjects") { academicConfigDao.getAllClassSubjectsList() },
        SyncTable(GradingScaleBand::class.java, "grading_scale_bands") { academicConfigDao.getAllGradingScaleBandsList() },
        SyncTable(StudentProgressionRecord::class.java, "student_progressions") { academicConfigDao.getAllProgressionsList() },
        SyncTable(PasswordResetRequest::class.java, "password_reset_requests") { passwordResetRequestDao.getAllRequestsList() }
    )

    /**
     * Writes one JSON row into its table with bound values: an existing row gets the columns the
     * JSON carries, a new row gets every column (missing ones as empty, zero, false or the
     * enum's first value).
     */
    private fun writeRow(connection: SQLiteConnection, table: SyncTable, row: JSONObject) {
        val id = row.optString("id")
        if (id.isBlank()) return
        val exists = connection.prepare("SELECT 1 FROM `${table.table}` WHERE id = ?").use { it.bindText(1, id); it.step() }
        val columns = table.columns.entries.filter { !exists || (row.has(it.key) && it.key != "id") }
        if (columns.isEmpty()) return
        val sql = if (exists) {
            "UPDATE `${table.table}` SET ${columns.joinToString { "`${it.key}` = ?" }} WHERE id = ?"
        } else {
            "INSERT INTO `${table.table}` (${columns.joinToString { "`${it.key}`" }}) VALUES (${columns.joinToString { "?" }})"
        }
        connection.prepare(sql).use { statement ->
            columns.forEachIndexed { index, (name, type) -> bindColumn(statement, index + 1, type, row.opt(name)) }
            if (exists) statement.bindText(columns.size + 1, id)
            statement.step()
        }
    }

    private fun bindColumn(statement: SQLiteStatement, index: Int, type: Class<*>, raw: Any?) {
        val value = raw?.takeIf { it != JSONObject.NULL }
        val text = value?.toString()?.trim().orEmpty()
        when {
            type == String::class.java -> statement.bindText(index, value?.toString().orEmpty())
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType ->
                statement.bindLong(index, if (value == true || text == "1" || text.equals("true", true)) 1L else 0L)
            type.isEnum -> {
                val names = type.enumConstants.map { (it as Enum<*>).name }
                statement.bindText(index, text.uppercase(Locale.ROOT).takeIf { it in names } ?: names.first())
            }
            type == Double::class.javaObjectType && value == null -> statement.bindNull(index)
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType ->
                statement.bindDouble(index, (value as? Number)?.toDouble() ?: text.toDoubleOrNull() ?: 0.0)
            else -> statement.bindLong(index, (value as? Number)?.toLong() ?: text.toLongOrNull() ?: 0L)
        }
    }

    // Streams of every table, in the spelling the view model mirrors them with.
    fun getAllUsers(): Flow<List<UserAccount>> = userDao.getAllUsers()
    fun getAllStudents(): Flow<List<UserAccount>> = userDao.getAllStudents()
    fun getAllPasswordResetRequests(): Flow<List<PasswordResetRequest>> = passwordResetRequestDao.getAllRequests()
    fun getAllFees(): Flow<List<FeeItem>> = feeDao.getAllFees()
    fun getAllPayments(): Flow<List<PaymentRecord>> = paymentDao.getAllPayments()
    fun getAllAnnouncements(): Flow<List<Announcement>> = announcementDao.getAllAnnouncements()
    fun getAllResults(): Flow<List<ExamResult>> = examResultDao.getAllResults()
    fun getTimetable(): Flow<List<VClassTimetable>> = vclassDao.getTimetable()
    fun getAssignments(): Flow<List<VClassAssignment>> = vclassDao.getAssignments()
    fun getMaterials(): Flow<List<VClassMaterial>> = vclassDao.getMaterials()
    fun getAllAdmissions(): Flow<List<StudentAdmission>> = admissionDao.getAllAdmissions()
    fun getAllLessonNotes(): Flow<List<LessonNote>> = lessonNoteDao.getAllLessonNotes()
    fun getAllAttendance(): Flow<List<AttendanceRecord>> = attendanceDao.getAllAttendance()
    fun getAllExamSchedules(): Flow<List<ExamSchedule>> = examScheduleDao.getAllExamSchedules()
    fun getAllDiscountRules(): Flow<List<FeeDiscountRule>> = discountRuleDao.getAllDiscountRules()
    fun getAllPayroll(): Flow<List<PayrollRecord>> = payrollDao.getAllPayroll()
    fun getAllExpenses(): Flow<List<ExpenseRecord>> = expenseDao.getAllExpenses()
    fun getAllStaffProfiles(): Flow<List<StaffProfile>> = hrDao.getAllStaffProfiles()
    fun getAllLeaveRequests(): Flow<List<StaffLeaveRequest>> = hrDao.getAllLeaveRequests()
    fun getAllStaffAttendance(): Flow<List<StaffAttendanceRecord>> = hrDao.getAllStaffAttendance()
    fun getAllPerformanceReviews(): Flow<List<StaffPerformanceReview>> = hrDao.getAllPerformanceReviews()
    fun getAllCalendarEvents(): Flow<List<SchoolCalendarEvent>> = calendarEventDao.getAllEvents()
    fun getAllBulkMessages(): Flow<List<BulkMessageRecord>> = bulkMessageDao.getAllBulkMessages()
    fun getAllChatMessages(): Flow<List<ChatMessage>> = chatDao.getAllMessages()
    fun getAllClasses(): Flow<List<SchoolClass>> = schoolClassDao.getAllClasses()
    fun getAllAcademicYears(): Flow<List<AcademicYear>> = academicConfigDao.getAllYears()
    fun getAllAcademicTerms(): Flow<List<AcademicTerm>> = academicConfigDao.getAllTerms()
    fun getAllSchoolSubjects(): Flow<List<SchoolSubject>> = academicConfigDao.getAllSubjects()
    fun getAllClassSubjects(): Flow<List<ClassSubjectAssignment>> = academicConfigDao.getAllClassSubjects()
    fun getAllGradingScaleBands(): Flow<List<GradingScaleBand>> = academicConfigDao.getAllGradingScaleBands()
    fun getAllStudentProgressions(): Flow<List<StudentProgressionRecord>> = academicConfigDao.getAllProgressions()
    fun getAllNotifications(): Flow<List<InAppNotification>> = notificationDao.getAllNotifications()

    // Settings: each store's saved values, republished on every save.
    private val paystackConfigState = MutableStateFlow(paystackConfigStore.loadConfig())
    private val sqlserverConfigState = MutableStateFlow(sqlserverConfigStore.loadConfig())
    private val pushConfigState = MutableStateFlow(pushConfigStore.loadConfig())
    internal val sbaSettingsState = MutableStateFlow(sbaSettingsStore.loadSettings())

    /** No table keeps push dispatch logs; the attendance push path appends to this list. */
    internal val pushDispatchLogState = MutableStateFlow<List<PushDispatchLog>>(emptyList())

    fun getPaystackConfig(): StateFlow<PaystackConfig> = paystackConfigState.asStateFlow()
    fun getSqlserverConfig(): StateFlow<SqlserverConfig> = sqlserverConfigState.asStateFlow()
    fun getPushConfig(): StateFlow<PushNotificationConfig> = pushConfigState.asStateFlow()
    fun getSbaSettings(): StateFlow<SbaSettings> = sbaSettingsState.asStateFlow()
    fun getPushDispatchLogs(): StateFlow<List<PushDispatchLog>> = pushDispatchLogState.asStateFlow()

    fun savePaystackConfig(config: PaystackConfig) {
        paystackConfigState.value = paystackConfigStore.saveConfig(config)
    }

    fun saveSqlserverConfig(config: SqlserverConfig) {
        sqlserverConfigStore.saveConfig(config)
        sqlserverConfigState.value = sqlserverConfigStore.loadConfig()
    }

    fun savePushConfig(config: PushNotificationConfig) {
        pushConfigState.value = pushConfigStore.saveConfig(config)
    }

    /** Fails, saving nothing, unless every column has a label and the weights total 100. */
    suspend fun saveSbaSettings(settings: SbaSettings, operatorName: String): Result<SbaSettings> = runCatching {
        require(settings.isValidTotal) { "Each SBA column needs a name, and the weights must total 100." }
        val saved = sbaSettingsStore.saveSettings(
            settings.copy(updatedBy = operatorName.trim(), updatedAtEpochMs = System.currentTimeMillis())
        )
        sbaSettingsState.value = saved
        queueSync("SBA_SETTINGS", "default", SbaSettingsStore.toJson(saved))
        saved
    }

    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Checks that the configured SQL Server host answers on its port (a TCP connect). */
    fun testSqlserverConnection(config: SqlserverConfig, onResult: (Boolean, String) -> Unit) {
        backgroundScope.launch {
            val host = config.host.trim()
            val port = config.port.trim().toIntOrNull()
            val (ok, message) = when {
                host.isBlank() -> false to "Enter the SQL Server host."
                port == null || port !in 1..65535 -> false to "Enter a valid port number."
                else -> try {
                    Socket().use { it.connect(InetSocketAddress(host, port), 5_000) }
                    true to "Connected: $host answers on port $port."
                } catch (e: IOException) {
                    false to "Cannot reach $host on port $port: ${e.message ?: "no answer"}."
                }
            }
            withContext(Dispatchers.Main) { onResult(ok, message) }
        }
    }

    // Sign-in and accounts.

    /** Accounts whose email, staff id, student id or phone is [identifier], admins first. */
    private suspend fun accountsMatching(identifier: String): List<UserAccount> {
        val key = identifier.trim()
        if (key.isBlank()) return emptyList()
        return userDao.getAllUsersList().filter {
            it.email.equals(key, true) || it.staffId.equals(key, true) || it.studentIdNumber.equals(key, true) || it.phone == key
        }.sortedWith(LoginRoleComparator())
    }

    /** The default sync address is a placeholder; any other one means a relay was set up. */
    private fun isCloudSyncConfigured(config: SqlserverConfig): Boolean =
        config.cloudflareSyncUrl.isNotBlank() && config.cloudflareSyncUrl != DEFAULT_CLOUDFLARE_SYNC_URL

    /** Returns the account and "" on success, or null and the reason. */
    suspend fun loginWithCloudflareBootstrap(identifier: String, pass: String): Pair<UserAccount?, String> {
        if (identifier.isBlank() || pass.isBlank()) return null to "Enter your ID, email, or phone number and your password."
        var matches = accountsMatching(identifier)
        val config = sqlserverConfigState.value
        if (matches.isEmpty() && isCloudSyncConfigured(config)) {
            triggerCloudflareD1Sync(config)
            matches = accountsMatching(identifier)
        }
        if (matches.isEmpty()) return null to "No account found for that ID, email, or phone number."
        val verified = matches.filter { PasswordHashUtil.verifyPassword(pass, it.password) }
        if (verified.isEmpty()) return null to "Incorrect password. Please try again."
        val user = verified.firstOrNull { !it.isArchived }
            ?: return null to "This account has been archived. Please contact the school administrator."
        return user to ""
    }

    /** Creates the first administrator, only while none exists; the recovery key is shown once. */
    suspend fun claimInitialMasterAdmin(fullName: String, email: String, phone: String, password: String): ClaimAdminOutcome {
        if (fullName.isBlank() || email.isBlank() || password.isBlank()) {
            return ClaimAdminOutcome(false, "Full name, email and password are required.")
        }
        val config = sqlserverConfigState.value
        if (isCloudSyncConfigured(config)) triggerCloudflareD1Sync(config)
        if (userDao.getAllUsersList().any { it.role == UserRole.ADMIN && !it.isArchived }) {
            return ClaimAdminOutcome(false, "An administrator account already exists. Please sign in.")
        }
        val recoveryKey = PasswordHashUtil.generateMasterRecoveryKey()
        val admin = UserAccount(
            email = email.trim().lowercase(Locale.ROOT),
            phone = phone.trim(),
            password = PasswordHashUtil.hashPassword(password),
            fullName = fullName.trim(),
            role = UserRole.ADMIN,
            recoveryKeyHash = PasswordHashUtil.hashSecretToken(recoveryKey)
        )
        userDao.insertUser(admin)
        queueSync("USER_ACCOUNT", admin.id, admin)
        return ClaimAdminOutcome(true, "Master administrator created. Keep the recovery key safe: it is shown only once.", admin, recoveryKey)
    }

    suspend fun createUser(user: UserAccount) {
        val created = user.copy(password = PasswordHashUtil.hashPassword(user.password))
        userDao.insertUser(created)
        queueSync("USER_ACCOUNT", created.id, created)
    }

    suspend fun updateUser(user: UserAccount) {
        val updated = user.copy(password = PasswordHashUtil.hashPassword(user.password), updatedAtEpochMs = System.currentTimeMillis())
        userDao.updateUser(updated)
        queueSync("USER_ACCOUNT", updated.id, updated)
    }

    suspend fun deleteUser(user: UserAccount) {
        userDao.deleteUser(user)
        queueSync("USER_ACCOUNT", user.id, user, "DELETE")
    }

    // Password recovery: a one-time code is valid for 30 minutes and allows 5 tries.
    private val resetCodeValidityMs = 30 * 60 * 1000L
    private val maxResetCodeAttempts = 5

    private suspend fun activeAdmin(adminId: String): UserAccount? =
        userDao.getAllUsersList().find { it.id == adminId && it.role == UserRole.ADMIN && !it.isArchived }

    private suspend fun saveUserPassword(user: UserAccount, newPass: String, recoveryKeyHash: String = user.recoveryKeyHash) {
        val updated = user.copy(
            password = PasswordHashUtil.hashPassword(newPass),
            recoveryKeyHash = recoveryKeyHash,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        userDao.updateUser(updated)
        queueSync("USER_ACCOUNT", updated.id, updated)
    }

    private suspend fun saveResetRequest(request: PasswordResetRequest) {
        val updated = request.copy(updatedAtEpochMs = System.currentTimeMillis())
        passwordResetRequestDao.insertRequest(updated)
        queueSync("PASSWORD_RESET_REQUEST", updated.id, updated)
    }

    suspend fun submitPasswordResetRequest(identifier: String, note: String): PasswordResetOutcome {
        val user = accountsMatching(identifier).firstOrNull { !it.isArchived }
            ?: return PasswordResetOutcome(false, "No active account found for that ID, email, or phone number.")
        saveResetRequest(
            PasswordResetRequest(
                userId = user.id,
                requesterIdentifier = identifier.trim(),
                requesterName = user.fullName,
                requesterRole = user.role.name,
                requestNote = note.trim()
            )
        )
        return PasswordResetOutcome(true, "Reset request sent. An administrator will give you a one-time code.")
    }

    suspend fun issueResetCodeForRequest(requestId: String, adminId: String): IssueResetCodeOutcome {
        val admin = activeAdmin(adminId) ?: return IssueResetCodeOutcome(false, "Only an administrator can issue reset codes.")
        val request = passwordResetRequestDao.getById(requestId)
            ?: return IssueResetCodeOutcome(false, "Reset request not found.")
        if (request.status != PasswordResetStatus.PENDING && request.status != PasswordResetStatus.CODE_ISSUED) {
            return IssueResetCodeOutcome(false, "This reset request is already closed.")
        }
        val code = PasswordHashUtil.generateOneTimeResetCode()
        val now = System.currentTimeMillis()
        val expiresAt = now + resetCodeValidityMs
        saveResetRequest(
            request.copy(
                status = PasswordResetStatus.CODE_ISSUED,
                resetCodeHash = PasswordHashUtil.hashSecretToken(code),
                codeIssuedAtEpochMs = now,
                expiresAtEpochMs = expiresAt,
                failedAttempts = 0,
                issuedByAdmin = admin.fullName
            )
        )
        return IssueResetCodeOutcome(true, "One-time code issued for ${request.requesterName}; it is valid for 30 minutes.", code, expiresAt)
    }

    suspend fun completePasswordResetWithCode(identifier: String, resetCode: String, newPass: String): PasswordResetOutcome {
        if (newPass.isBlank()) return PasswordResetOutcome(false, "Enter a new password.")
        val user = accountsMatching(identifier).firstOrNull { !it.isArchived }
            ?: return PasswordResetOutcome(false, "No active account found for that ID, email, or phone number.")
        val request = passwordResetRequestDao.getAllRequestsList()
            .filter { it.userId == user.id && it.status == PasswordResetStatus.CODE_ISSUED }
            .maxByOrNull { it.codeIssuedAtEpochMs }
            ?: return PasswordResetOutcome(false, "No reset code has been issued for this account.")
        val now = System.currentTimeMillis()
        if (now > request.expiresAtEpochMs) {
            return PasswordResetOutcome(false, "This reset code has expired. Ask an administrator for a new one.")
        }
        if (!PasswordHashUtil.verifySecretToken(resetCode, request.resetCodeHash)) {
            val attempts = request.failedAttempts + 1
            val locked = attempts >= maxResetCodeAttempts
            saveResetRequest(
                request.copy(
                    failedAttempts = attempts,
                    status = if (locked) PasswordResetStatus.LOCKED else request.status,
                    resolvedAtEpochMs = if (locked) now else request.resolvedAtEpochMs
                )
            )
            return PasswordResetOutcome(
                false,
                if (locked) "Too many wrong codes. This reset request is locked; please submit a new one."
                else "Incorrect reset code. ${maxResetCodeAttempts - attempts} attempt(s) left."
            )
        }
        saveUserPassword(user, newPass)
        saveResetRequest(request.copy(status = PasswordResetStatus.COMPLETED, resetCodeHash = "", resolvedAtEpochMs = now))
        return PasswordResetOutcome(true, "Password updated. You can now sign in with your new password.")
    }

    suspend fun dismissResetRequest(requestId: String, adminId: String): PasswordResetOutcome {
        activeAdmin(adminId) ?: return PasswordResetOutcome(false, "Only an administrator can dismiss reset requests.")
        val request = passwordResetRequestDao.getById(requestId) ?: return PasswordResetOutcome(false, "Reset request not found.")
        saveResetRequest(
            request.copy(status = PasswordResetStatus.DISMISSED, resetCodeHash = "", resolvedAtEpochMs = System.currentTimeMillis())
        )
        return PasswordResetOutcome(true, "Reset request dismissed.")
    }

    suspend fun resetPasswordByAdmin(adminId: String, targetUserId: String, newPass: String): PasswordResetOutcome {
        activeAdmin(adminId) ?: return PasswordResetOutcome(false, "Only an administrator can reset passwords.")
        if (newPass.isBlank()) return PasswordResetOutcome(false, "Enter a new password.")
        val target = userDao.getAllUsersList().find { it.id == targetUserId }
            ?: return PasswordResetOutcome(false, "Account not found.")
        saveUserPassword(target, newPass)
        return PasswordResetOutcome(true, "Password reset for ${target.fullName}.")
    }

    suspend fun changeOwnPassword(userId: String, currentPass: String, newPass: String): PasswordResetOutcome {
        val user = userDao.getAllUsersList().find { it.id == userId } ?: return PasswordResetOutcome(false, "Account not found.")
        if (!PasswordHashUtil.verifyPassword(currentPass, user.password)) {
            return PasswordResetOutcome(false, "Current password is incorrect.")
        }
        if (newPass.isBlank()) return PasswordResetOutcome(false, "Enter a new password.")
        saveUserPassword(user, newPass)
        return PasswordResetOutcome(true, "Password changed.")
    }

    suspend fun generateOrRotateAdminRecoveryKey(userId: String, currentPass: String): RotateRecoveryKeyOutcome {
        val admin = activeAdmin(userId) ?: return RotateRecoveryKeyOutcome(false, "Only an administrator has a recovery key.")
        if (!PasswordHashUtil.verifyPassword(currentPass, admin.password)) {
            return RotateRecoveryKeyOutcome(false, "Current password is incorrect.")
        }
        val recoveryKey = PasswordHashUtil.generateMasterRecoveryKey()
        val updated = admin.copy(recoveryKeyHash = PasswordHashUtil.hashSecretToken(recoveryKey), updatedAtEpochMs = System.currentTimeMillis())
        userDao.updateUser(updated)
        queueSync("USER_ACCOUNT", updated.id, updated)
        return RotateRecoveryKeyOutcome(true, "New recovery key created; the old one no longer works.", recoveryKey)
    }

    /** Sets a new password with the admin's recovery key, which is then replaced by a new one. */
    suspend fun recoverAdminWithRecoveryKey(adminIdentifier: String, recoveryKey: String, newPass: String): RotateRecoveryKeyOutcome {
        if (newPass.isBlank()) return RotateRecoveryKeyOutcome(false, "Enter a new password.")
        val admin = accountsMatching(adminIdentifier).firstOrNull {
            it.role == UserRole.ADMIN && PasswordHashUtil.verifySecretToken(recoveryKey, it.recoveryKeyHash)
        } ?: return RotateRecoveryKeyOutcome(false, "The recovery key does not match that administrator account.")
        val newKey = PasswordHashUtil.generateMasterRecoveryKey()
        saveUserPassword(admin, newPass, PasswordHashUtil.hashSecretToken(newKey))
        return RotateRecoveryKeyOutcome(true, "Password reset. Your old recovery key is used up; keep this new one safe.", newKey)
    }

    // Backups and the Google Drive stand-in: a Drive sync is a local snapshot marked as a Drive copy.

    private val drivePrefs = context.getSharedPreferences("edupulse_google_drive_prefs", Context.MODE_PRIVATE)
    private val googleDriveConfigState = MutableStateFlow(
        GoogleDriveConfig(
            isConnected = drivePrefs.getBoolean("drive_connected", false),
            driveEmail = drivePrefs.getString("drive_email", "") ?: "",
            autoSyncEnabled = drivePrefs.getBoolean("drive_auto_sync", true),
            syncFrequency = drivePrefs.getString("drive_frequency", "Daily") ?: "Daily",
            lastSyncFormatted = drivePrefs.getString("drive_last_sync", "Never") ?: "Never"
        )
    )
    private val backupDir = File(context.filesDir, "backups")
    private val backupsState = MutableStateFlow(loadBackups())

    fun getGoogleDriveConfig(): StateFlow<GoogleDriveConfig> = googleDriveConfigState.asStateFlow()
    fun getBackupsList(): StateFlow<List<BackupSnapshot>> = backupsState.asStateFlow()

    private fun saveGoogleDriveConfig(config: GoogleDriveConfig) {
        drivePrefs.edit()
            .putBoolean("drive_connected", config.isConnected)
            .putString("drive_email", config.driveEmail)
            .putBoolean("drive_auto_sync", config.autoSyncEnabled)
            .putString("drive_frequency", config.syncFrequency)
            .putString("drive_last_sync", config.lastSyncFormatted)
            .apply()
        googleDriveConfigState.value = config
    }

    fun connectGoogleDrive(email: String) {
        saveGoogleDriveConfig(googleDriveConfigState.value.copy(isConnected = email.isNotBlank(), driveEmail = email.trim()))
    }

    private fun loadBackups(): List<BackupSnapshot> =
        (backupDir.listFiles { file -> file.name.endsWith(".json") } ?: emptyArray()).mapNotNull { file ->
            runCatching {
                val json = JSONObject(file.readText())
                BackupSnapshot(
                    id = json.getString("id"),
                    timestamp = json.getLong("timestamp"),
                    dateString = json.getString("dateString"),
                    recordCount = json.getInt("recordCount"),
                    isCloudGoogleDrive = json.optBoolean("isCloudGoogleDrive"),
                    driveAccountEmail = json.optString("driveAccountEmail"),
                    rawJsonData = json.getString("rawJsonData")
                )
            }.getOrNull()
        }.sortedByDescending { it.timestamp }

    /** Every table as JSON rows, kept as a file on the device; [driveEmail] marks a Drive copy. */
    private suspend fun saveBackup(driveEmail: String?): BackupSnapshot {
        val tables = JSONObject()
        var count = 0
        syncTables.forEach { table ->
            val rows = table.rows()
            count += rows.size
            tables.put(table.table, JSONArray(rows.map { syncJson(it) }))
        }
        val now = System.currentTimeMillis()
        val snapshot = BackupSnapshot(
            timestamp = now,
            dateString = SimpleDateFormat("MMM dd, yyyy · hh:mm a", Locale.US).format(Date(now)),
            recordCount = count,
            isCloudGoogleDrive = driveEmail != null,
            driveAccountEmail = driveEmail.orEmpty(),
            rawJsonData = JSONObject().put("tables", tables).toString()
        )
        withContext(Dispatchers.IO) {
            backupDir.mkdirs()
            File(backupDir, "${snapshot.id}.json").writeText(syncJson(snapshot).toString())
        }
        backupsState.value = (listOf(snapshot) + backupsState.value).sortedByDescending { it.timestamp }
        return snapshot
    }

    suspend fun createLocalBackup(): BackupSnapshot = saveBackup(null)

    suspend fun triggerGoogleDriveSync(): BackupSnapshot {
        val drive = googleDriveConfigState.value
        val snapshot = saveBackup(drive.driveEmail)
        saveGoogleDriveConfig(googleDriveConfigState.value.copy(lastSyncFormatted = snapshot.dateString))
        return snapshot
    }

    suspend fun autoBackupIfEnabled() {
        val drive = googleDriveConfigState.value
        if (!drive.autoSyncEnabled) return
        if (drive.isConnected) triggerGoogleDriveSync() else createLocalBackup()
    }

    /** Clears every table and refills it with the snapshot's rows, in one transaction. */
    suspend fun restoreFromSnapshot(snapshot: BackupSnapshot) {
        val tables = JSONObject(snapshot.rawJsonData).optJSONObject("tables") ?: JSONObject()
        performSuspending(database, false, true) { connection ->
            syncTables.forEach { table ->
                connection.prepare("DELETE FROM `${table.table}`").use { it.step() }
                val rows = tables.optJSONArray(table.table) ?: return@forEach
                for (index in 0 until rows.length()) rows.optJSONObject(index)?.let { writeRow(connection, table, it) }
            }
        }
    }

    /** Keeps the admin accounts and empties every other table. */
    suspend fun clearSeededData() {
        userDao.deleteNonAdminUsers()
        performSuspending(database, false, true) { connection ->
            syncTables.filter { it.table != "users" }.forEach { table ->
                connection.prepare("DELETE FROM `${table.table}`").use { it.step() }
            }
        }
    }

    // Cloud sync through the relay named by the sync URL setting.

    fun getD1PendingOutboxCount(): Int = syncClient.pendingOutboxCount()

    fun getD1CurrentCursor(): Long = syncClient.currentCursor()

    /** Pushes the outbox, then pulls deltas from the stored cursor into their tables. */
    suspend fun triggerCloudflareD1Sync(config: SqlserverConfig): D1SyncOutcome =
        syncClient.syncWithD1(config) { deltas -> applyPulledDeltas(deltas) }

    private suspend fun applyPulledDeltas(deltas: List<D1PulledDelta>): Int {
        var applied = 0
        deltas.filter { it.entityType.equals("SBA_SETTINGS", true) && !it.operation.equals("DELETE", true) }.forEach { delta ->
            runCatching { sbaSettingsState.value = sbaSettingsStore.saveSettings(SbaSettingsStore.fromJson(JSONObject(delta.payloadJson))) }
                .onSuccess { applied++ }
        }
        applied += performSuspending(database, false, true) { connection ->
            deltas.count { delta ->
                val table = syncTables.find { it.entityType == delta.entityType.uppercase(Locale.ROOT) } ?: return@count false
                runCatching {
                    if (delta.operation.equals("DELETE", true)) {
                        connection.prepare("DELETE FROM `${table.table}` WHERE id = ?").use { it.bindText(1, delta.entityId); it.step() }
                    } else {
                        writeRow(connection, table, JSONObject(delta.payloadJson).put("id", delta.entityId))
                    }
                }.isSuccess
            }
        }
        return applied
    }

    // ---- end of part 1 ----

    // ---- Part 2: fees, payments, discounts, Paystack, reminders, payroll, expenses, HR ----

    private val paystackGateway = PaystackGatewayService()

    suspend fun createFee(fee: FeeItem) {
        feeDao.insertFee(fee)
        queueSync("FEE_ITEM", fee.id, fee)
    }

    suspend fun updateFee(fee: FeeItem) {
        val updated = fee.copy(updatedAtEpochMs = System.currentTimeMillis())
        feeDao.updateFee(updated)
        queueSync("FEE_ITEM", fee.id, updated)
    }

    /** A fee that payments reference is archived, not deleted (the FEE_ITEM rule of [archiveOrDeleteEntity]). */
    suspend fun deleteOrArchiveFee(fee: FeeItem): DeleteOrArchiveOutcome = archiveOrDeleteEntity("FEE_ITEM", fee.id, false)

    suspend fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ): PaymentRecord = savePayment(
        fee, student, parentEmail, parentPhone, parentName, amountPaid, method, recordedBy,
        "RCP-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(4).uppercase(Locale.ROOT)}"
    )

    /** A changed amount keeps the first amount in adjustedFromAmount; the balance moves by the difference. */
    suspend fun updatePaymentDetails(payment: PaymentRecord, method: PaymentMethod, amountPaid: Double, recordedBy: String) {
        val remaining = (payment.remainingBalance + payment.amountPaid - amountPaid).coerceAtLeast(0.0)
        val updated = payment.copy(
            paymentMethod = method,
            amountPaid = amountPaid,
            recordedByAccountant = recordedBy,
            adjustedFromAmount = if (amountPaid == payment.amountPaid) payment.adjustedFromAmount
            else payment.adjustedFromAmount ?: payment.amountPaid,
            remainingBalance = remaining,
            isFullPayment = remaining <= 0.01,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        paymentDao.updatePayment(updated)
        queueSync("PAYMENT_RECORD", payment.id, updated)
    }

    suspend fun voidPayment(payment: PaymentRecord, reason: String, voidedBy: String) {
        val voided = payment.copy(
            isVoided = true,
            voidReason = if (voidedBy.isBlank()) reason.trim() else "${reason.trim()} (voided by ${voidedBy.trim()})",
            updatedAtEpochMs = System.currentTimeMillis()
        )
        paymentDao.updatePayment(voided)
        queueSync("PAYMENT_RECORD", payment.id, voided)
    }

    suspend fun saveDiscountRule(rule: FeeDiscountRule) {
        val saved = rule.copy(updatedAtEpochMs = System.currentTimeMillis())
        discountRuleDao.insertDiscountRule(saved)
        queueSync("FEE_DISCOUNT_RULE", rule.id, saved)
    }

    suspend fun deleteDiscountRule(rule: FeeDiscountRule) {
        discountRuleDao.deleteDiscountRule(rule)
        queueSync("FEE_DISCOUNT_RULE", rule.id, rule, "DELETE")
    }

    suspend fun initializePaystackCheckout(
        payerEmail: String,
        amountMajor: Double,
        studentId: String,
        feeTitle: String
    ): PaystackInitResult =
        paystackGateway.initializeTransaction(paystackConfigStore.loadConfig(), payerEmail, amountMajor, studentId, feeTitle)

    /**
     * Records a PAYSTACK payment (receipt number = the reference, once) only when the gateway
     * verifies it; any other answer, network failures included, is returned and records nothing.
     * The balance comes from the calculator as for any payment, so netPayableExpected is not needed.
     */
    suspend fun verifyPaystackTransaction(
        reference: String,
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        netPayableExpected: Double
    ): PaystackVerifyResult {
        val result = paystackGateway.verifyTransaction(paystackConfigStore.loadConfig(), reference)
        if (result is PaystackVerifyResult.Verified &&
            paymentDao.getAllPaymentsList().none { it.receiptNumber == result.reference }
        ) {
            savePayment(
                fee, student, parentEmail, parentPhone, parentName, result.amountPaidMajor,
                PaymentMethod.PAYSTACK, "Paystack (${result.gatewayResponse})", result.reference
            )
        }
        return result
    }

    /** One PAYMENT notification to the parent of each student who still owes on a fee already due. */
    suspend fun dispatchAutomatedFeeReminders(): Int {
        val users = userDao.getAllUsersList().filter { !it.isArchived }
        val students = users.filter { it.role == UserRole.STUDENT }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val payments = paymentDao.getAllPaymentsList()
        val dueFees = feeDao.getAllFeesList().filter { !it.isArchived && isFeeDue(it.dueDate) }
        val reminders = students.mapNotNull { student ->
            val owed = dueFees.filter { feeAppliesTo(it, student) }
                .sumOf { balanceOwed(it, student, students, rules, payments) }
            val parent = users.firstOrNull { it.role == UserRole.PARENT && isParentOf(it, student) }
            val target = parent?.email.orEmpty().ifBlank { student.parentEmail }
                .ifBlank { parent?.phone.orEmpty() }.ifBlank { student.linkedParentPhone }
            if (owed <= 0.01 || target.isBlank()) return@mapNotNull null
            InAppNotification(
                recipientEmail = target,
                recipientRole = "PARENT_WARD:${studentKey(student)}",
                title = "Fee reminder: ${student.fullName}",
                message = "${student.fullName} has an outstanding balance of ${String.format(Locale.US, "%.2f", owed)} on fees now due. Please pay at your earliest convenience.",
                type = NotificationType.PAYMENT
            )
        }
        notificationDao.insertNotifications(reminders)
        reminders.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
        return reminders.size
    }

    /** Gross, tax, pension and net are worked out again from the record's own figures. */
    suspend fun savePayrollRecord(record: PayrollRecord) {
        val pay = FeeDiscountCalculator.calculatePayroll(
            record.baseSalary, record.allowances, record.taxRatePercent, record.pensionRatePercent, record.otherDeductions
        )
        val saved = record.copy(
            grossPay = pay.grossPay,
            taxDeduction = pay.taxDeduction,
            pensionDeduction = pay.pensionDeduction,
            netPay = pay.netPay,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        payrollDao.insertPayroll(saved)
        queueSync("PAYROLL_RECORD", record.id, saved)
    }

    suspend fun markPayrollAsPaid(record: PayrollRecord, processedBy: String) {
        val paid = record.copy(
            status = PayrollStatus.PAID,
            paidDate = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date()),
            processedBy = processedBy,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        payrollDao.updatePayroll(paid)
        queueSync("PAYROLL_RECORD", record.id, paid)
    }

    suspend fun deletePayrollRecord(record: PayrollRecord) {
        payrollDao.deletePayroll(record)
        queueSync("PAYROLL_RECORD", record.id, record, "DELETE")
    }

    suspend fun recordExpense(expense: ExpenseRecord) {
        val saved = expense.copy(updatedAtEpochMs = System.currentTimeMillis())
        expenseDao.insertExpense(saved)
        queueSync("EXPENSE_RECORD", expense.id, saved)
    }

    suspend fun deleteExpense(expense: ExpenseRecord) {
        expenseDao.deleteExpense(expense)
        queueSync("EXPENSE_RECORD", expense.id, expense, "DELETE")
    }

    suspend fun saveStaffProfile(profile: StaffProfile) {
        val saved = profile.copy(updatedAtEpochMs = System.currentTimeMillis())
        hrDao.insertStaffProfile(saved)
        queueSync("STAFF_PROFILE", profile.id, saved)
    }

    /** Archived while payroll or HR records name the staff id, deleted otherwise (the STAFF_PROFILE rule of [archiveOrDeleteEntity]). */
    suspend fun archiveOrDeleteStaffProfile(profile: StaffProfile, restore: Boolean = false): DeleteOrArchiveOutcome =
        archiveOrDeleteEntity("STAFF_PROFILE", profile.id, restore)

    suspend fun unarchiveStaffProfile(profile: StaffProfile): DeleteOrArchiveOutcome =
        archiveOrDeleteStaffProfile(profile, restore = true)

    suspend fun submitLeaveRequest(request: StaffLeaveRequest) {
        hrDao.insertLeaveRequest(request)
        queueSync("STAFF_LEAVE_REQUEST", request.id, request)
    }

    suspend fun updateLeaveRequest(request: StaffLeaveRequest) {
        val updated = request.copy(updatedAtEpochMs = System.currentTimeMillis())
        hrDao.updateLeaveRequest(updated)
        queueSync("STAFF_LEAVE_REQUEST", request.id, updated)
    }

    /** A declined request keeps no substitute. */
    suspend fun reviewLeaveRequest(
        request: StaffLeaveRequest,
        approved: Boolean,
        substituteStaffId: String,
        substituteStaffName: String,
        reviewedBy: String,
        reviewNote: String
    ) {
        updateLeaveRequest(
            request.copy(
                status = if (approved) LeaveStatus.APPROVED else LeaveStatus.DECLINED,
                substituteStaffId = if (approved) substituteStaffId.trim() else "",
                substituteStaffName = if (approved) substituteStaffName.trim() else "",
                reviewedBy = reviewedBy,
                reviewNote = reviewNote.trim()
            )
        )
    }

    suspend fun deleteLeaveRequest(request: StaffLeaveRequest) {
        hrDao.deleteLeaveRequest(request)
        queueSync("STAFF_LEAVE_REQUEST", request.id, request, "DELETE")
    }

    suspend fun recordStaffAttendance(record: StaffAttendanceRecord) {
        hrDao.insertStaffAttendance(record)
        queueSync("STAFF_ATTENDANCE_RECORD", record.id, record)
    }

    suspend fun deleteStaffAttendance(record: StaffAttendanceRecord) {
        hrDao.deleteStaffAttendance(record)
        queueSync("STAFF_ATTENDANCE_RECORD", record.id, record, "DELETE")
    }

    suspend fun savePerformanceReview(review: StaffPerformanceReview) {
        hrDao.insertPerformanceReview(review)
        queueSync("STAFF_PERFORMANCE_REVIEW", review.id, review)
    }

    suspend fun deletePerformanceReview(review: StaffPerformanceReview) {
        hrDao.deletePerformanceReview(review)
        queueSync("STAFF_PERFORMANCE_REVIEW", review.id, review, "DELETE")
    }

    /** Receipt fields: the net fee from the calculator less every earlier, non-voided payment. */
    private suspend fun savePayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String,
        receiptNumber: String
    ): PaymentRecord {
        val students = userDao.getAllUsersList().filter { it.role == UserRole.STUDENT && !it.isArchived }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val remaining = (balanceOwed(fee, student, students, rules, paymentDao.getAllPaymentsList()) - amountPaid).coerceAtLeast(0.0)
        val payment = PaymentRecord(
            feeId = fee.id,
            feeTitle = fee.title,
            studentId = studentKey(student),
            studentName = student.fullName,
            parentEmail = parentEmail.trim(),
            parentPhone = parentPhone.trim(),
            parentName = parentName.trim(),
            amountPaid = amountPaid,
            totalFeeAmount = FeeDiscountCalculator.calculateNetFee(fee, student, students, rules).netAmount,
            paymentMethod = method,
            receiptNumber = receiptNumber,
            isFullPayment = remaining <= 0.01,
            remainingBalance = remaining,
            recordedByAccountant = recordedBy
        )
        paymentDao.insertPayment(payment)
        queueSync("PAYMENT_RECORD", payment.id, payment)
        return payment
    }

    private fun balanceOwed(
        fee: FeeItem,
        student: UserAccount,
        students: List<UserAccount>,
        rules: List<FeeDiscountRule>,
        payments: List<PaymentRecord>
    ): Double {
        val net = FeeDiscountCalculator.calculateNetFee(fee, student, students, rules).netAmount
        val paid = payments.filter { it.feeId == fee.id && it.studentId == studentKey(student) && !it.isVoided && !it.isArchived }
            .sumOf { it.amountPaid }
        return (net - paid).coerceAtLeast(0.0)
    }

    private fun studentKey(student: UserAccount): String = student.studentIdNumber.ifBlank { student.email }.ifBlank { student.id }

    private fun feeAppliesTo(fee: FeeItem, student: UserAccount): Boolean = when (fee.targetScope) {
        FeeTargetScope.ALL_STUDENTS -> true
        FeeTargetScope.CLASS -> fee.targetClass.isNotBlank() && fee.targetClass.equals(student.gradeOrClass, ignoreCase = true)
        FeeTargetScope.STUDENT -> fee.targetStudentId.isNotBlank() &&
            (fee.targetStudentId.equals(student.studentIdNumber, ignoreCase = true) || fee.targetStudentId == student.id)
    }

    private fun isParentOf(parent: UserAccount, student: UserAccount): Boolean {
        val phone = student.linkedParentPhone.filter { it.isDigit() }
        return (phone.isNotEmpty() && parent.phone.filter { it.isDigit() } == phone) ||
            (student.parentEmail.isNotBlank() && parent.email.equals(student.parentEmail, ignoreCase = true))
    }

    /** Due dates are written "MMM dd, yyyy" (or ISO); one that can't be read counts as due. */
    private fun isFeeDue(dueDate: String): Boolean {
        val due = listOf("MMM dd, yyyy", "yyyy-MM-dd").firstNotNullOfOrNull { pattern ->
            runCatching { SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(dueDate.trim()) }.getOrNull()
        }
        return due == null || due.time <= System.currentTimeMillis()
    }

    // ---- end of part 2 ----

    // ---- Part 3: academics, SBA, lesson notes, classroom, timetables, attendance, admissions, communication ----

    // ---- end of part 3 ----
}
