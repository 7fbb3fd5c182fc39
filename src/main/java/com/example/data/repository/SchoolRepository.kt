/*
 * Keeps the school app's Room tables, settings stores and outgoing sync queue in step. Each write
 * method saves through a DAO and then calls queueSync, which turns the row into JSON by reflection
 * over its model's fields and files it under that table's entity type. The syncTables list ties
 * each listed model class to its table and a full read. Backups serialise through that list, while
 * restoreFromSnapshot and applyPulledDeltas write JSON back through writeRow and bindColumn inside
 * one database transaction. Settings and the backup list live in MutableStateFlows that are seeded
 * at construction and replaced on every save, so declaration order matters wherever an initializer
 * reads an earlier property. Remaining fee balances are computed here rather than taken from
 * callers: savePayment, recomputeBalances and dispatchAutomatedFeeReminders all go through
 * balanceOwed, and the top-level studentKey, feeAppliesTo and isParentOf decide which payments,
 * fees and parents belong to a student.
 */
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
import com.example.data.model.EntityDependencyCheck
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
import com.example.data.model.LessonNoteStatus
import com.example.data.model.NotificationType
import com.example.data.model.PasswordResetRequest
import com.example.data.model.PasswordResetStatus
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus
import com.example.data.model.PaystackConfig
import com.example.data.model.ProgressionDecision
import com.example.data.model.SaveClassSubjectOutcome
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.SbaScoreCodec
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
import com.example.data.model.TermStatus
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import com.example.data.notifications.AbsencePushBatchOutcome
import com.example.data.notifications.AbsencePushNotificationService
import com.example.data.notifications.PushConfigStore
import com.example.data.notifications.PushDispatchLog
import com.example.data.notifications.PushNotificationConfig
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ScheduleConflict
import com.example.data.scheduling.ScheduleConflictDetector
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
import java.util.Calendar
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
    /**
     * Each DAO is fetched once at construction and kept for the repository's lifetime. The
     * SyncTable lambdas further down read through these fields when they run, not when the list is
     * built.
     */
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

    /**
     * Each store is read once here to seed the matching MutableStateFlow below. Later saves go
     * through the same store object, so the state and the saved values stay together.
     */
    private val paystackConfigStore = PaystackConfigStore(context)
    private val sqlserverConfigStore = SqlserverConfigStore(context)
    private val pushConfigStore = PushConfigStore(context)
    private val sbaSettingsStore = SbaSettingsStore(context)
    /**
     * queueSync writes every local change into this client's outbox, and triggerCloudflareD1Sync
     * drains it. The pending count and the pull cursor shown to screens also come from this
     * client.
     */
    private val syncClient = CloudflareD1SyncClient(context)
    /**
     * Used by the attendance methods to turn ABSENT records into notifications, device alerts and
     * dispatch logs.
     */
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
        // The payload's runtime class is matched against syncTables first, so the entityType
        // argument only counts for payloads that are not table rows, such as the JSONObject of SBA
        // settings. For example, a StaffAttendanceRecord is queued as STAFF_ATTENDANCE_RECORD
        // whatever tag the caller passes, because that name is derived from its class. syncTables
        // is built during construction, and every caller of this method runs later.
        val type = syncTables.find { it.model == payload.javaClass }?.entityType ?: entityType
        // The row becomes JSON text at queue time, so the outbox entry records the values as they
        // were written.
        syncClient.enqueueMutation(type, entityId, operation, syncJson(payload).toString())
    }

    /** A model row as JSON by field name; enums as their names, nulls as JSON null. */
    private fun syncJson(payload: Any): JSONObject {
        // A ready JSONObject passes through untouched. This is how the SBA settings payload and
        // nested JSON skip reflection.
        if (payload is JSONObject) return payload
        val json = JSONObject()
        // Field names become JSON keys. Renaming a model property therefore renames the synced key
        // and the column that writeRow binds on the receiving side.
        modelFields(payload.javaClass).forEach { field ->
            field.isAccessible = true
            json.put(field.name, jsonValue(field.get(payload)))
        }
        return json
    }

    /**
     * Turns a value into something JSONObject.put accepts. Enums go out by name, which bindColumn
     * parses back. Collections become arrays element by element. Any other object becomes a nested
     * JSON object through syncJson.
     */
    private fun jsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Enum<*> -> value.name
        is String, is Number, is Boolean -> value
        is Collection<*> -> JSONArray(value.map { jsonValue(it) })
        else -> syncJson(value)
    }

    /**
     * Static and synthetic fields are left out, so only the model's own properties count as JSON
     * keys and table columns. declaredFields does not include fields inherited from a superclass.
     */
    private fun modelFields(model: Class<*>): List<Field> =
        model.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }

    /** One table of [SchoolDatabase]: its model (whose fields are its columns) and a full read. */
    private inner class SyncTable(val model: Class<*>, val table: String, val rows: suspend () -> List<Any>) {
        /**
         * The regex puts an underscore wherever a lowercase letter or digit is followed by a
         * capital, and the result is uppercased. For example, StaffPerformanceReview becomes
         * STAFF_PERFORMANCE_REVIEW. VClassTimetable becomes VCLASS_TIMETABLE, because the capitals
         * V and C sit next to each other and only the s-to-T step matches. These names must equal
         * the tags that callers of queueSync and pulled deltas use.
         */
        val entityType = model.simpleName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase(Locale.ROOT)
        /**
         * Maps each column name to its JVM type. bindColumn chooses how to bind a value from this
         * type, so a primitive double and a boxed Double are handled differently.
         */
        val columns: Map<String, Class<*>> = modelFields(model).associate { it.name to it.type }
    }

    /**
     * This list decides what backups contain, which tables restore clears and refills, and which
     * pulled deltas are applied. A model that is not listed here is left out of all three, and its
     * queueSync falls back to the caller's tag. Table names are spliced into SQL by writeRow and
     * the DELETE statements, so each one must equal the Room table name. The notifications read
     * takes the first emission of its stream because a list query is not used for that table.
     */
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
        // A row without an id is skipped silently, because both the existence check and the UPDATE
        // are keyed on id.
        val id = row.optString("id")
        if (id.isBlank()) return
        // step returns true when the SELECT yields a row, which decides between UPDATE and INSERT.
        // The id is a bound parameter. The table name comes from syncTables and is spliced into
        // the text.
        val exists = connection.prepare("SELECT 1 FROM `${table.table}` WHERE id = ?").use { it.bindText(1, id); it.step() }
        // On an update, only keys that the JSON carries are written, with id left out, so a
        // partial delta leaves the other columns as they are. On an insert, every model column is
        // written, id included. For example, JSON {id, title} for an existing row sets title only;
        // for a new row it inserts all columns, with title from the JSON and the rest given
        // bindColumn's defaults.
        val columns = table.columns.entries.filter { !exists || (row.has(it.key) && it.key != "id") }
        // An update whose JSON holds nothing but the id has no column to set and stops here.
        if (columns.isEmpty()) return
        val sql = if (exists) {
            "UPDATE `${table.table}` SET ${columns.joinToString { "`${it.key}` = ?" }} WHERE id = ?"
        } else {
            "INSERT INTO `${table.table}` (${columns.joinToString { "`${it.key}`" }}) VALUES (${columns.joinToString { "?" }})"
        }
        connection.prepare(sql).use { statement ->
            columns.forEachIndexed { index, (name, type) -> bindColumn(statement, index + 1, type, row.opt(name)) }
            // For an UPDATE, the id fills the one placeholder after the SET list, at position
            // columns.size + 1.
            if (exists) statement.bindText(columns.size + 1, id)
            statement.step()
        }
    }

    /**
     * Both a missing key and a JSON null reach this method as a null value. The branch taken
     * depends on the model field's declared type, not on what the JSON holds.
     */
    private fun bindColumn(statement: SQLiteStatement, index: Int, type: Class<*>, raw: Any?) {
        // JSONObject.NULL is a real object rather than Kotlin null, so it is turned into null here
        // before any branch tests the value.
        val value = raw?.takeIf { it != JSONObject.NULL }
        // Trimmed text is used for parsing booleans, enums and numbers. The String branch binds
        // the untrimmed value instead.
        val text = value?.toString()?.trim().orEmpty()
        when {
            // A null string binds as an empty string, never as SQL NULL.
            type == String::class.java -> statement.bindText(index, value?.toString().orEmpty())
            // Booleans are stored as 0 or 1. A true value, the text 1 or the text true in any case
            // gives 1. Anything else, null included, gives 0.
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType ->
                statement.bindLong(index, if (value == true || text == "1" || text.equals("true", true)) 1L else 0L)
            // Enums are stored by name. The text is uppercased and, if it names no constant, the
            // first declared constant is used. For example, a lowercase constant name is accepted,
            // while a blank or unknown value falls back to the first constant.
            type.isEnum -> {
                val names = type.enumConstants.map { (it as Enum<*>).name }
                statement.bindText(index, text.uppercase(Locale.ROOT).takeIf { it in names } ?: names.first())
            }
            // This branch comes before the general Double branch so that a boxed, nullable Double
            // field binds SQL NULL instead of 0.0. A primitive double field has no such path.
            type == Double::class.javaObjectType && value == null -> statement.bindNull(index)
            // The value is taken from a JSON number, else from the parsed text, else 0.0.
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
    /**
     * Each state starts from its store's saved values. The save methods replace the value, and
     * every collector of the read-only view then receives the new settings.
     */
    private val sqlserverConfigState = MutableStateFlow(sqlserverConfigStore.loadConfig())
    private val pushConfigState = MutableStateFlow(pushConfigStore.loadConfig())
    /**
     * internal, so it can be replaced from elsewhere in the module. saveSbaSettings and
     * applyPulledDeltas both set it here.
     */
    internal val sbaSettingsState = MutableStateFlow(sbaSettingsStore.loadSettings())

    /** No table keeps push dispatch logs: they live here for the session, fed by [recordPushDispatchLogs]. */
    private val pushDispatchLogState = MutableStateFlow<List<PushDispatchLog>>(emptyList())

    /**
     * asStateFlow hands out read-only views, so only this class can change the published settings.
     */
    fun getPaystackConfig(): StateFlow<PaystackConfig> = paystackConfigState.asStateFlow()
    fun getSqlserverConfig(): StateFlow<SqlserverConfig> = sqlserverConfigState.asStateFlow()
    fun getPushConfig(): StateFlow<PushNotificationConfig> = pushConfigState.asStateFlow()
    fun getSbaSettings(): StateFlow<SbaSettings> = sbaSettingsState.asStateFlow()
    fun getPushDispatchLogs(): StateFlow<List<PushDispatchLog>> = pushDispatchLogState.asStateFlow()

    /** Adds the dispatch logs of one push batch, newest first. */
    internal fun recordPushDispatchLogs(logs: List<PushDispatchLog>) {
        // New logs are prepended and the whole list is sorted again by timestamp, so the order
        // holds even when a batch carries older entries. The list has no size limit and grows for
        // the repository's lifetime.
        pushDispatchLogState.value = (logs + pushDispatchLogState.value).sortedByDescending { it.timestamp }
    }

    fun savePaystackConfig(config: PaystackConfig) {
        // The value the store returns is published, so the state shows what was actually kept
        // rather than the argument.
        paystackConfigState.value = paystackConfigStore.saveConfig(config)
    }

    fun saveSqlserverConfig(config: SqlserverConfig) {
        // The result of saveConfig is not used here. Reloading after the save publishes the values
        // as the store holds them.
        sqlserverConfigStore.saveConfig(config)
        sqlserverConfigState.value = sqlserverConfigStore.loadConfig()
    }

    fun savePushConfig(config: PushNotificationConfig) {
        pushConfigState.value = pushConfigStore.saveConfig(config)
    }

    /** Fails, saving nothing, unless every column has a label and the weights total 100. */
    suspend fun saveSbaSettings(settings: SbaSettings, operatorName: String): Result<SbaSettings> = runCatching {
        // require throws IllegalArgumentException before anything is written, and runCatching
        // turns that into a failed Result carrying the message.
        require(settings.isValidTotal) { "Each SBA column needs a name, and the weights must total 100." }
        val saved = sbaSettingsStore.saveSettings(
            settings.copy(updatedBy = operatorName.trim(), updatedAtEpochMs = System.currentTimeMillis())
        )
        sbaSettingsState.value = saved
        // Settings are not a table row, so they are queued under the explicit SBA_SETTINGS tag
        // with the fixed id "default" and the store's own JSON. applyPulledDeltas looks for the
        // same tag when reading them back.
        queueSync("SBA_SETTINGS", "default", SbaSettingsStore.toJson(saved))
        saved
    }

    /**
     * The IO dispatcher suits the blocking socket connect. The SupervisorJob means one failed
     * launch does not cancel the scope for later tests.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Checks that the configured SQL Server host answers on its port (a TCP connect). */
    fun testSqlserverConnection(config: SqlserverConfig, onResult: (Boolean, String) -> Unit) {
        // The test runs off the calling thread, and only the callback comes back to the main
        // thread.
        backgroundScope.launch {
            val host = config.host.trim()
            // The port is kept as text. Anything that is not a number becomes null and leads to
            // the port message below.
            val port = config.port.trim().toIntOrNull()
            val (ok, message) = when {
                host.isBlank() -> false to "Enter the SQL Server host."
                // For example, 0 or 70000 is rejected here without opening a socket.
                port == null || port !in 1..65535 -> false to "Enter a valid port number."
                else -> try {
                    // Opens a TCP connection with a 5,000 ms timeout and closes it right away
                    // through use. Only reachability of the port is tested; no database login is
                    // attempted.
                    Socket().use { it.connect(InetSocketAddress(host, port), 5_000) }
                    true to "Connected: $host answers on port $port."
                } catch (e: IOException) {
                    false to "Cannot reach $host on port $port: ${e.message ?: "no answer"}."
                }
            }
            // onResult always runs on the main thread, with the (ok, message) pair chosen above.
            withContext(Dispatchers.Main) { onResult(ok, message) }
        }
    }

    // Sign-in and accounts.

    /** Accounts whose email, staff id, student id or phone is [identifier], admins first. */
    private suspend fun accountsMatching(identifier: String): List<UserAccount> {
        // Without the blank check, an empty identifier would match every account whose email,
        // staff id, student id or phone is empty.
        val key = identifier.trim()
        if (key.isBlank()) return emptyList()
        // All users are read and filtered in memory. Email, staff id and student id compare
        // ignoring case, while phone must match exactly. One identifier can match several
        // accounts, for example two accounts that share a phone.
        return userDao.getAllUsersList().filter {
            it.email.equals(key, true) || it.staffId.equals(key, true) || it.studentIdNumber.equals(key, true) || it.phone == key
        }.sortedWith(LoginRoleComparator())
    }

    /** The default sync address is a placeholder; any other one means a relay was set up. */
    private fun isCloudSyncConfigured(config: SqlserverConfig): Boolean =
        config.cloudflareSyncUrl.isNotBlank() && config.cloudflareSyncUrl != DEFAULT_CLOUDFLARE_SYNC_URL

    /** Returns the account and "" on success, or null and the reason. */
    suspend fun loginWithCloudflareBootstrap(identifier: String, pass: String): Pair<UserAccount?, String> {
        // Both fields must be filled before any lookup or sync happens.
        if (identifier.isBlank() || pass.isBlank()) return null to "Enter your ID, email, or phone number and your password."
        var matches = accountsMatching(identifier)
        val config = sqlserverConfigState.value
        // A sync runs only when nothing matched locally and a sync address other than the default
        // is set, so accounts created on other devices can arrive before the lookup is repeated.
        // The sync outcome is not checked; the second lookup simply sees whatever rows the sync
        // wrote.
        if (matches.isEmpty() && isCloudSyncConfigured(config)) {
            triggerCloudflareD1Sync(config)
            matches = accountsMatching(identifier)
        }
        if (matches.isEmpty()) return null to "No account found for that ID, email, or phone number."
        // Every matching account is tried with the password, so a shared identifier still works as
        // long as the password picks out one account.
        val verified = matches.filter { PasswordHashUtil.verifyPassword(pass, it.password) }
        if (verified.isEmpty()) return null to "Incorrect password. Please try again."
        // A wrong password is reported before archive status. Among the verified matches, the
        // first unarchived one wins. The archived message appears only when every verified match
        // is archived.
        val user = verified.firstOrNull { !it.isArchived }
            ?: return null to "This account has been archived. Please contact the school administrator."
        return user to ""
    }

    /** Creates the first administrator, only while none exists; the recovery key is shown once. */
    suspend fun claimInitialMasterAdmin(fullName: String, email: String, phone: String, password: String): ClaimAdminOutcome {
        // Phone is optional; name, email and password are required.
        if (fullName.isBlank() || email.isBlank() || password.isBlank()) {
            return ClaimAdminOutcome(false, "Full name, email and password are required.")
        }
        val config = sqlserverConfigState.value
        // Syncing first lets an administrator created on another device be seen before this device
        // decides it may create one.
        if (isCloudSyncConfigured(config)) triggerCloudflareD1Sync(config)
        // Archived administrators do not count. If every admin is archived, a new master admin can
        // be claimed.
        if (userDao.getAllUsersList().any { it.role == UserRole.ADMIN && !it.isArchived }) {
            return ClaimAdminOutcome(false, "An administrator account already exists. Please sign in.")
        }
        // The plain key exists only in the returned outcome. The account stores its hash.
        val recoveryKey = PasswordHashUtil.generateMasterRecoveryKey()
        val admin = UserAccount(
            email = email.trim().lowercase(Locale.ROOT),
            phone = phone.trim(),
            password = PasswordHashUtil.hashPassword(password),
            fullName = fullName.trim(),
            role = UserRole.ADMIN,
            recoveryKeyHash = PasswordHashUtil.hashSecretToken(recoveryKey)
        )
        // The new admin takes UserAccount's default id and other defaults for every field not set
        // above.
        userDao.insertUser(admin)
        queueSync("USER_ACCOUNT", admin.id, admin)
        return ClaimAdminOutcome(true, "Master administrator created. Keep the recovery key safe: it is shown only once.", admin, recoveryKey)
    }

    suspend fun createUser(user: UserAccount) {
        // The password in the argument is treated as plain text and hashed before the insert.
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
        // The whole row goes out as the DELETE payload, but applyPulledDeltas on the receiving
        // side only uses the entity id.
        queueSync("USER_ACCOUNT", user.id, user, "DELETE")
    }

    // Password recovery: a one-time code is valid for 30 minutes and allows 5 tries.
    private val resetCodeValidityMs = 30 * 60 * 1000L
    /**
     * With a limit of 5, the fifth wrong code locks the request: failedAttempts goes from 4 to 5
     * and reaches the limit.
     */
    private val maxResetCodeAttempts = 5

    /**
     * Looks the id up among all users. An archived admin or an account of another role gives null,
     * and every caller then refuses.
     */
    private suspend fun activeAdmin(adminId: String): UserAccount? =
        userDao.getAllUsersList().find { it.id == adminId && it.role == UserRole.ADMIN && !it.isArchived }

    /**
     * By default the recovery key hash is kept. recoverAdminWithRecoveryKey passes a new hash so
     * the key just used stops working.
     */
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
        // Every change to a request, new or existing, goes through here, so each one is stamped
        // and queued the same way.
        val updated = request.copy(updatedAtEpochMs = System.currentTimeMillis())
        passwordResetRequestDao.insertRequest(updated)
        queueSync("PASSWORD_RESET_REQUEST", updated.id, updated)
    }

    suspend fun submitPasswordResetRequest(identifier: String, note: String): PasswordResetOutcome {
        // Only an unarchived account can get a request. userId ties the request to that account,
        // which completePasswordResetWithCode relies on.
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
        // The admin check comes before the request lookup, so a non-admin never learns whether a
        // request id exists.
        val admin = activeAdmin(adminId) ?: return IssueResetCodeOutcome(false, "Only an administrator can issue reset codes.")
        val request = passwordResetRequestDao.getById(requestId)
            ?: return IssueResetCodeOutcome(false, "Reset request not found.")
        // A code can be issued only while the request is PENDING or CODE_ISSUED. Issuing again on
        // a CODE_ISSUED request replaces the code hash and resets failedAttempts to 0, so the
        // earlier code stops matching.
        if (request.status != PasswordResetStatus.PENDING && request.status != PasswordResetStatus.CODE_ISSUED) {
            return IssueResetCodeOutcome(false, "This reset request is already closed.")
        }
        // The plain code is returned once to the admin. Only its hash is stored.
        val code = PasswordHashUtil.generateOneTimeResetCode()
        val now = System.currentTimeMillis()
        // For example, a code issued at 1,000,000 ms expires at 1,000,000 + 1,800,000 = 2,800,000
        // ms.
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
        // A blank new password is refused before any lookup.
        if (newPass.isBlank()) return PasswordResetOutcome(false, "Enter a new password.")
        val user = accountsMatching(identifier).firstOrNull { !it.isArchived }
            ?: return PasswordResetOutcome(false, "No active account found for that ID, email, or phone number.")
        // When a user has several CODE_ISSUED requests, only the one with the latest issue time is
        // checked. Older requests stay open but are not tried.
        val request = passwordResetRequestDao.getAllRequestsList()
            .filter { it.userId == user.id && it.status == PasswordResetStatus.CODE_ISSUED }
            .maxByOrNull { it.codeIssuedAtEpochMs }
            ?: return PasswordResetOutcome(false, "No reset code has been issued for this account.")
        val now = System.currentTimeMillis()
        // Expiry is checked before the code, so an expired request uses up no attempt and stays
        // CODE_ISSUED.
        if (now > request.expiresAtEpochMs) {
            return PasswordResetOutcome(false, "This reset code has expired. Ask an administrator for a new one.")
        }
        if (!PasswordHashUtil.verifySecretToken(resetCode, request.resetCodeHash)) {
            // For example, going from 3 to 4 failed attempts leaves the request open with 1
            // attempt left. Going from 4 to 5 locks it and records the resolve time.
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
        // The password changes first. The request is then closed with its hash blanked, so the
        // same code cannot be used again.
        saveUserPassword(user, newPass)
        saveResetRequest(request.copy(status = PasswordResetStatus.COMPLETED, resetCodeHash = "", resolvedAtEpochMs = now))
        return PasswordResetOutcome(true, "Password updated. You can now sign in with your new password.")
    }

    suspend fun dismissResetRequest(requestId: String, adminId: String): PasswordResetOutcome {
        // The request's status is not checked: whatever state it is in, it becomes DISMISSED and
        // loses its code hash.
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
        // The target can be any account, archived or not, including another admin.
        val target = userDao.getAllUsersList().find { it.id == targetUserId }
            ?: return PasswordResetOutcome(false, "Account not found.")
        saveUserPassword(target, newPass)
        return PasswordResetOutcome(true, "Password reset for ${target.fullName}.")
    }

    suspend fun changeOwnPassword(userId: String, currentPass: String, newPass: String): PasswordResetOutcome {
        val user = userDao.getAllUsersList().find { it.id == userId } ?: return PasswordResetOutcome(false, "Account not found.")
        // The current password is checked before the blank check on the new one, so a wrong
        // current password is reported first.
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
        // Overwriting the hash makes the earlier key stop verifying at once.
        val updated = admin.copy(recoveryKeyHash = PasswordHashUtil.hashSecretToken(recoveryKey), updatedAtEpochMs = System.currentTimeMillis())
        userDao.updateUser(updated)
        queueSync("USER_ACCOUNT", updated.id, updated)
        return RotateRecoveryKeyOutcome(true, "New recovery key created; the old one no longer works.", recoveryKey)
    }

    /** Sets a new password with the admin's recovery key, which is then replaced by a new one. */
    suspend fun recoverAdminWithRecoveryKey(adminIdentifier: String, recoveryKey: String, newPass: String): RotateRecoveryKeyOutcome {
        if (newPass.isBlank()) return RotateRecoveryKeyOutcome(false, "Enter a new password.")
        // Among the accounts matching the identifier, the first ADMIN whose stored hash verifies
        // the key is chosen. Archive status is not checked here.
        val admin = accountsMatching(adminIdentifier).firstOrNull {
            it.role == UserRole.ADMIN && PasswordHashUtil.verifySecretToken(recoveryKey, it.recoveryKeyHash)
        } ?: return RotateRecoveryKeyOutcome(false, "The recovery key does not match that administrator account.")
        val newKey = PasswordHashUtil.generateMasterRecoveryKey()
        // The new password and the new key hash are written in a single account update.
        saveUserPassword(admin, newPass, PasswordHashUtil.hashSecretToken(newKey))
        return RotateRecoveryKeyOutcome(true, "Password reset. Your old recovery key is used up; keep this new one safe.", newKey)
    }

    // Backups and the Google Drive stand-in: a Drive sync is a local snapshot marked as a Drive copy.

    private val drivePrefs = context.getSharedPreferences("edupulse_google_drive_prefs", Context.MODE_PRIVATE)
    /**
     * Seeded from shared preferences at construction, so drivePrefs must be declared above it
     * because property initializers run in declaration order. Without saved values, Drive is not
     * connected, auto backup is on, the frequency is Daily and the last sync reads Never.
     */
    private val googleDriveConfigState = MutableStateFlow(
        GoogleDriveConfig(
            isConnected = drivePrefs.getBoolean("drive_connected", false),
            driveEmail = drivePrefs.getString("drive_email", "") ?: "",
            autoSyncEnabled = drivePrefs.getBoolean("drive_auto_sync", true),
            syncFrequency = drivePrefs.getString("drive_frequency", "Daily") ?: "Daily",
            lastSyncFormatted = drivePrefs.getString("drive_last_sync", "Never") ?: "Never"
        )
    )
    /**
     * Backups are files inside the app's private files directory, one JSON file per snapshot.
     */
    private val backupDir = File(context.filesDir, "backups")
    /**
     * loadBackups runs during construction and reads backupDir, which is why backupDir is declared
     * first. The files are read on whichever thread builds the repository.
     */
    private val backupsState = MutableStateFlow(loadBackups())

    fun getGoogleDriveConfig(): StateFlow<GoogleDriveConfig> = googleDriveConfigState.asStateFlow()
    fun getBackupsList(): StateFlow<List<BackupSnapshot>> = backupsState.asStateFlow()

    private fun saveGoogleDriveConfig(config: GoogleDriveConfig) {
        // apply writes the preferences in the background, while the state below changes at once.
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
        // A blank email marks Drive as disconnected. Other settings, such as auto backup, are
        // kept.
        saveGoogleDriveConfig(googleDriveConfigState.value.copy(isConnected = email.isNotBlank(), driveEmail = email.trim()))
    }

    /**
     * listFiles returns null when the folder does not exist yet, and that case yields an empty
     * list.
     */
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
        // Each table's full read is serialised with the same reflection used for sync and stored
        // under its table name, which is the shape restoreFromSnapshot reads back.
        syncTables.forEach { table ->
            val rows = table.rows()
            // recordCount is the total number of rows across all tables in syncTables.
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
        // Only the file write is moved to the IO dispatcher. The table reads above use the DAOs'
        // suspend calls.
        withContext(Dispatchers.IO) {
            backupDir.mkdirs()
            // The snapshot is stored through syncJson, so its property names become the keys
            // loadBackups reads. Renaming a BackupSnapshot property stops files written before the
            // rename from loading.
            File(backupDir, "${snapshot.id}.json").writeText(syncJson(snapshot).toString())
        }
        // Prepends the new snapshot and keeps the list newest first without reading the folder
        // again.
        backupsState.value = (listOf(snapshot) + backupsState.value).sortedByDescending { it.timestamp }
        return snapshot
    }

    suspend fun createLocalBackup(): BackupSnapshot = saveBackup(null)

    suspend fun triggerGoogleDriveSync(): BackupSnapshot {
        val drive = googleDriveConfigState.value
        // driveEmail is never null here, so this snapshot is always marked as a Drive copy, even
        // when the email is blank.
        val snapshot = saveBackup(drive.driveEmail)
        // The state is read again rather than reusing drive, so a change made while the backup ran
        // is not overwritten by a stale copy.
        saveGoogleDriveConfig(googleDriveConfigState.value.copy(lastSyncFormatted = snapshot.dateString))
        return snapshot
    }

    suspend fun autoBackupIfEnabled() {
        val drive = googleDriveConfigState.value
        // With auto backup switched off, nothing is written at all; the Drive connection only
        // decides which kind of backup is made.
        if (!drive.autoSyncEnabled) return
        if (drive.isConnected) triggerGoogleDriveSync() else createLocalBackup()
    }

    /** Clears every table and refills it with the snapshot's rows, in one transaction. */
    suspend fun restoreFromSnapshot(snapshot: BackupSnapshot) {
        // A snapshot without a "tables" object yields an empty one, so every table is still
        // cleared and none is refilled.
        val tables = JSONObject(snapshot.rawJsonData).optJSONObject("tables") ?: JSONObject()
        // The flags ask for a writable connection inside a transaction, so a failure partway rolls
        // back every delete and insert. Nothing here queues sync entries, so the relay is not told
        // about the restored rows.
        performSuspending(database, false, true) { connection ->
            syncTables.forEach { table ->
                connection.prepare("DELETE FROM `${table.table}`").use { it.step() }
                val rows = tables.optJSONArray(table.table) ?: return@forEach
                // Entries that are not objects are skipped. After the clear, the first row with a
                // given id is inserted, and a repeated id updates it.
                for (index in 0 until rows.length()) rows.optJSONObject(index)?.let { writeRow(connection, table, it) }
            }
        }
    }

    /** Keeps the admin accounts and empties every other table. */
    suspend fun clearSeededData() {
        // Non-admin users are removed through the DAO outside the transaction, and the other
        // tables are emptied in one transaction below. No sync entries are queued for any of it.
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

    /**
     * Returns how many deltas were applied, counting SBA settings and table rows together. A delta
     * that fails to parse or write counts as not applied and does not stop the rest.
     */
    private suspend fun applyPulledDeltas(deltas: List<D1PulledDelta>): Int {
        var applied = 0
        // SBA settings have no table. A DELETE for them is ignored, and any other operation
        // replaces both the stored settings and the published state.
        deltas.filter { it.entityType.equals("SBA_SETTINGS", true) && !it.operation.equals("DELETE", true) }.forEach { delta ->
            runCatching { sbaSettingsState.value = sbaSettingsStore.saveSettings(SbaSettingsStore.fromJson(JSONObject(delta.payloadJson))) }
                .onSuccess { applied++ }
        }
        // All table deltas apply inside one transaction. runCatching around each delta keeps one
        // bad row from aborting the others.
        applied += performSuspending(database, false, true) { connection ->
            deltas.count { delta ->
                val table = syncTables.find { it.entityType == delta.entityType.uppercase(Locale.ROOT) } ?: return@count false
                runCatching {
                    if (delta.operation.equals("DELETE", true)) {
                        connection.prepare("DELETE FROM `${table.table}` WHERE id = ?").use { it.bindText(1, delta.entityId); it.step() }
                    } else {
                        // The delta's entityId overrides any id in the payload, so writeRow keys
                        // the row on the id the outbox carried.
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

    /**
     * The receipt number is RCP-, the current time in milliseconds, a dash and the first four
     * characters of a random UUID in upper case, for example RCP-<ms>-3F9A.
     */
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

    /** A changed amount keeps the first amount in adjustedFromAmount; the student's balances on the fee are worked out again. */
    suspend fun updatePaymentDetails(payment: PaymentRecord, method: PaymentMethod, amountPaid: Double, recordedBy: String) {
        // The old remaining balance plus the old amount is what was owed before this payment, and
        // the new amount comes off that. For example, remaining 200 after paying 300, changed to
        // 450: 200 + 300 - 450 = -50, floored to 0.
        val remaining = (payment.remainingBalance + payment.amountPaid - amountPaid).coerceAtLeast(0.0)
        // adjustedFromAmount is set once, on the first change of amount, and kept on later
        // changes, so it always shows the first amount recorded.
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
        // A remaining balance of 0.01 or less counts as fully paid, which absorbs rounding in
        // Double sums.
        paymentDao.updatePayment(updated)
        queueSync("PAYMENT_RECORD", payment.id, updated)
        // Later payments on the same fee carried balances based on the old amount, so all of them
        // are recomputed in date order.
        recomputeBalances(updated)
    }

    suspend fun voidPayment(payment: PaymentRecord, reason: String, voidedBy: String) {
        // A voided payment is kept, with its reason and the voider's name, rather than deleted.
        val voided = payment.copy(
            isVoided = true,
            voidReason = if (voidedBy.isBlank()) reason.trim() else "${reason.trim()} (voided by ${voidedBy.trim()})",
            updatedAtEpochMs = System.currentTimeMillis()
        )
        paymentDao.updatePayment(voided)
        queueSync("PAYMENT_RECORD", payment.id, voided)
        // Voided payments drop out of every sum, so the student's later balances on this fee rise
        // again.
        recomputeBalances(voided)
    }

    suspend fun saveDiscountRule(rule: FeeDiscountRule) {
        val saved = rule.copy(updatedAtEpochMs = System.currentTimeMillis())
        // The same insert serves new and edited rules.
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
        // Verification also uses config loaded from the store at call time.
        val result = paystackGateway.verifyTransaction(paystackConfigStore.loadConfig(), reference)
        // The search covers every stored payment, voided ones included. Verifying the same
        // reference twice therefore records one payment, and a voided Paystack receipt is not
        // recorded again.
        if (result is PaystackVerifyResult.Verified &&
            paymentDao.getAllPaymentsList().none { it.receiptNumber == result.reference }
        ) {
            // The amount recorded is what the gateway verified, not what the caller expected.
            savePayment(
                fee, student, parentEmail, parentPhone, parentName, result.amountPaidMajor,
                PaymentMethod.PAYSTACK, "Paystack (${result.gatewayResponse})", result.reference
            )
        }
        return result
    }

    /** One PAYMENT notification to the parent of each student who still owes on a fee already due. */
    suspend fun dispatchAutomatedFeeReminders(): Int {
        // Archived accounts are left out entirely: neither archived students nor archived parents
        // get reminders.
        val users = userDao.getAllUsersList().filter { !it.isArchived }
        val students = users.filter { it.role == UserRole.STUDENT }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val payments = paymentDao.getAllPaymentsList()
        // Archived fees are never reminded about, and neither are fees whose due date is still
        // ahead.
        val dueFees = feeDao.getAllFeesList().filter { !it.isArchived && isFeeDue(it.dueDate) }
        val reminders = students.mapNotNull { student ->
            val owed = dueFees.filter { feeAppliesTo(it, student) }
                .sumOf { balanceOwed(it, student, students, rules, payments) }
            // The first parent account linked by phone or email is used, even when several are
            // linked.
            val parent = users.firstOrNull { it.role == UserRole.PARENT && isParentOf(it, student) }
            // The recipient is the linked parent's email, else that parent's phone, else the
            // student's parentEmail, else the student's linkedParentPhone.
            val target = parent?.let { it.email.ifBlank { it.phone } }.orEmpty()
                .ifBlank { student.parentEmail }.ifBlank { student.linkedParentPhone }
            // No reminder is made when the total owed is 0.01 or less, or when no recipient was
            // found.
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
        // Each call creates new reminders; nothing checks whether one was already sent for the
        // same balance.
        reminders.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
        return reminders.size
    }

    /** Gross, tax, pension and net are worked out again from the record's own figures. */
    suspend fun savePayrollRecord(record: PayrollRecord) {
        // The calculator's results replace whatever gross, tax, pension and net figures the caller
        // passed.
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
        // Going through updateLeaveRequest means the review is stamped and queued like any other
        // edit.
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
        // Only live students are passed to the calculator, together with all discount rules. How
        // they affect the net fee is decided inside calculateNetFee.
        val students = userDao.getAllUsersList().filter { it.role == UserRole.STUDENT && !it.isArchived }
        val rules = discountRuleDao.getAllDiscountRulesList()
        // The balance is taken before this payment is inserted, so it is what was owed before
        // paying. For example, net 1,000 with 600 already paid and 500 paid now: 400 - 500 gives
        // -100, floored to 0, a full payment.
        val remaining = (balanceOwed(fee, student, students, rules, paymentDao.getAllPaymentsList()) - amountPaid).coerceAtLeast(0.0)
        // totalFeeAmount is the calculator's net amount after discounts, the same figure
        // balanceOwed starts from.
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

    /** Works the balance after each payment of [changed]'s student on its fee out again, in date order, as [savePayment] does. */
    private suspend fun recomputeBalances(changed: PaymentRecord) {
        // When the fee or the student can no longer be found, the stored balances are left as they
        // are.
        val fee = feeDao.getAllFeesList().firstOrNull { it.id == changed.feeId } ?: return
        // Archived students are still searched so their payments get corrected. The calculator
        // gets only live students, as in savePayment.
        val users = userDao.getAllUsersList().filter { it.role == UserRole.STUDENT }
        val student = users.firstOrNull { studentKey(it) == changed.studentId } ?: return
        val students = users.filter { !it.isArchived }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val counted = paymentDao.getAllPaymentsList()
            .filter { it.feeId == fee.id && it.studentId == changed.studentId && !it.isVoided && !it.isArchived }.sortedBy { it.paymentDate }
        counted.forEachIndexed { i, p ->
            val remaining = (balanceOwed(fee, student, students, rules, counted.take(i)) - p.amountPaid).coerceAtLeast(0.0)
            // Rows whose stored balance already matches are neither rewritten nor queued.
            if (remaining == p.remainingBalance) return@forEachIndexed
            val updated = p.copy(remainingBalance = remaining, isFullPayment = remaining <= 0.01, updatedAtEpochMs = System.currentTimeMillis())
            paymentDao.updatePayment(updated)
            queueSync("PAYMENT_RECORD", p.id, updated)
        }
    }

    private fun balanceOwed(
        fee: FeeItem,
        student: UserAccount,
        students: List<UserAccount>,
        rules: List<FeeDiscountRule>,
        payments: List<PaymentRecord>
    ): Double {
        val net = FeeDiscountCalculator.calculateNetFee(fee, student, students, rules).netAmount
        // A payment counts toward this fee when it names the fee and the student's studentKey and
        // is neither voided nor archived.
        val paid = payments.filter { it.feeId == fee.id && it.studentId == studentKey(student) && !it.isVoided && !it.isArchived }
            .sumOf { it.amountPaid }
        // Flooring at 0 means an overpayment never shows as a negative balance.
        return (net - paid).coerceAtLeast(0.0)
    }

    /** Due dates are written "MMM dd, yyyy" (or ISO); one that can't be read counts as due. */
    private fun isFeeDue(dueDate: String): Boolean {
        // The display form is tried first, then ISO. With isLenient false, an impossible day such
        // as the 31st of a 30-day month is rejected instead of rolling over.
        val due = listOf("MMM dd, yyyy", "yyyy-MM-dd").firstNotNullOfOrNull { pattern ->
            runCatching { SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(dueDate.trim()) }.getOrNull()
        }
        // A parsed date is midnight at the start of that day in the device's time zone, so a fee
        // counts as due from the start of its due date.
        return due == null || due.time <= System.currentTimeMillis()
    }

    // ---- end of part 2 ----

    // ---- Part 3: academics, SBA, lesson notes, classroom, timetables, attendance, admissions, communication ----

    // Academic years, terms, subjects, class subjects and grading bands

    /** Saves [year]; with [setCurrent] it becomes the one current year and the others stop being current. */
    suspend fun saveAcademicYear(year: AcademicYear, setCurrent: Boolean) {
        // One timestamp is shared by every row this save touches.
        val now = System.currentTimeMillis()
        if (setCurrent) {
            // Every other current year is demoted and queued one by one before the save, so after
            // a save with setCurrent only this year is current.
            academicConfigDao.getAllYearsList().filter { it.id != year.id && it.isCurrent }.forEach {
                val demoted = it.copy(isCurrent = false, updatedAtEpochMs = now)
                academicConfigDao.insertYear(demoted)
                queueSync("ACADEMIC_YEAR", demoted.id, demoted)
            }
        }
        // Without setCurrent the year keeps its own flag; setCurrent can raise the flag but never
        // clears it.
        val saved = year.copy(isCurrent = year.isCurrent || setCurrent, updatedAtEpochMs = now)
        academicConfigDao.insertYear(saved)
        queueSync("ACADEMIC_YEAR", saved.id, saved)
    }

    /** Saves [term]; with [setActive] it becomes the ACTIVE term and any other ACTIVE term is CLOSED. */
    suspend fun saveAcademicTerm(term: AcademicTerm, setActive: Boolean) {
        val now = System.currentTimeMillis()
        if (setActive) {
            // Every other ACTIVE term is closed and queued first, so the saved term is the only
            // ACTIVE one when setActive is true.
            academicConfigDao.getAllTermsList().filter { it.id != term.id && it.status == TermStatus.ACTIVE }.forEach {
                val closed = it.copy(status = TermStatus.CLOSED, updatedAtEpochMs = now)
                academicConfigDao.insertTerm(closed)
                queueSync("ACADEMIC_TERM", closed.id, closed)
            }
        }
        // Without setActive, the term keeps the status the caller gave it.
        val saved = term.copy(status = if (setActive) TermStatus.ACTIVE else term.status, updatedAtEpochMs = now)
        academicConfigDao.insertTerm(saved)
        queueSync("ACADEMIC_TERM", saved.id, saved)
    }

    suspend fun saveSchoolSubject(subject: SchoolSubject) {
        val saved = subject.copy(updatedAtEpochMs = System.currentTimeMillis())
        academicConfigDao.insertSubject(saved)
        queueSync("SCHOOL_SUBJECT", saved.id, saved)
    }

    suspend fun saveClassSubjectAssignment(assignment: ClassSubjectAssignment) {
        val saved = assignment.copy(updatedAtEpochMs = System.currentTimeMillis())
        academicConfigDao.insertClassSubject(saved)
        queueSync("CLASS_SUBJECT_ASSIGNMENT", saved.id, saved)
    }

    /** Refuses a second live assignment of the same subject to the same class in the same year. */
    suspend fun saveClassSubjectAssignmentChecked(assignment: ClassSubjectAssignment): SaveClassSubjectOutcome {
        // A clash is another row with a different id, not archived, whose class, subject and year
        // names match ignoring case. Editing a row therefore never clashes with itself.
        val clash = academicConfigDao.getAllClassSubjectsList().firstOrNull {
            it.id != assignment.id && !it.isArchived &&
                it.className.equals(assignment.className, ignoreCase = true) &&
                it.subjectName.equals(assignment.subjectName, ignoreCase = true) &&
                it.academicYearName.equals(assignment.academicYearName, ignoreCase = true)
        }
        if (clash != null) {
            // The clash message names the clashing teacher only when one is recorded.
            val teacher = if (clash.teacherName.isBlank()) "" else " (taught by ${clash.teacherName})"
            return SaveClassSubjectOutcome(
                success = false,
                message = "${assignment.subjectName} is already assigned to ${assignment.className} for ${assignment.academicYearName}$teacher."
            )
        }
        val saved = assignment.copy(updatedAtEpochMs = System.currentTimeMillis())
        academicConfigDao.insertClassSubject(saved)
        queueSync("CLASS_SUBJECT_ASSIGNMENT", saved.id, saved)
        return SaveClassSubjectOutcome(saved = saved, success = true, message = "${saved.subjectName} assigned to ${saved.className}.")
    }

    suspend fun saveGradingScaleBand(band: GradingScaleBand) {
        val saved = band.copy(updatedAtEpochMs = System.currentTimeMillis())
        academicConfigDao.insertGradingBand(saved)
        queueSync("GRADING_SCALE_BAND", saved.id, saved)
    }

    /**
     * Saves [targetYear] and copies into it the live terms and class-subject assignments of the
     * year named [sourceYearName] (terms as UPCOMING), skipping what the target already has.
     * Returns how many rows were copied.
     */
    suspend fun cloneYearStructure(sourceYearName: String, targetYear: AcademicYear): Int {
        val now = System.currentTimeMillis()
        val target = targetYear.copy(updatedAtEpochMs = now)
        // The target year is saved and queued first, even when nothing ends up being copied.
        academicConfigDao.insertYear(target)
        queueSync("ACADEMIC_YEAR", target.id, target)
        val terms = academicConfigDao.getAllTermsList()
        // Term names already in the target, lowercased. The target year is matched by exact name
        // here, while the source year is matched ignoring case.
        val termNamesInTarget = terms.filter { it.academicYearName == target.name }.map { it.name.lowercase() }.toSet()
        val newTerms = terms.filter {
            !it.isArchived && it.academicYearName.equals(sourceYearName, ignoreCase = true) && it.name.lowercase() !in termNamesInTarget
        }.map {
            // Copies get fresh ids, point at the target year by id and name, and start UPCOMING
            // whatever the source status was.
            it.copy(id = UUID.randomUUID().toString(), academicYearId = target.id, academicYearName = target.name,
                status = TermStatus.UPCOMING, updatedAtEpochMs = now)
        }
        val classSubjects = academicConfigDao.getAllClassSubjectsList()
        // Pairs are keyed as "class|subject" in lower case, for example "Basic 1|English" becomes
        // "basic 1|english", so a differently cased pair is not copied twice.
        val pairsInTarget = classSubjects.filter { it.academicYearName == target.name }
            .map { "${it.className}|${it.subjectName}".lowercase() }.toSet()
        val newClassSubjects = classSubjects.filter {
            !it.isArchived && it.academicYearName.equals(sourceYearName, ignoreCase = true) &&
                "${it.className}|${it.subjectName}".lowercase() !in pairsInTarget
        }.map { it.copy(id = UUID.randomUUID().toString(), academicYearName = target.name, updatedAtEpochMs = now) }
        // The bulk inserts are skipped for empty lists.
        if (newTerms.isNotEmpty()) academicConfigDao.insertTerms(newTerms)
        if (newClassSubjects.isNotEmpty()) academicConfigDao.insertClassSubjects(newClassSubjects)
        newTerms.forEach { queueSync("ACADEMIC_TERM", it.id, it) }
        newClassSubjects.forEach { queueSync("CLASS_SUBJECT_ASSIGNMENT", it.id, it) }
        // For example, a source with 3 terms and 10 class subjects, copied into a target that
        // already has 1 of those term names and 2 of those pairs, copies 2 + 8 = 10 rows.
        return newTerms.size + newClassSubjects.size
    }

    /** Says whether the row can be deleted outright, and what still refers to it when it can't. */
    suspend fun checkEntityDependencies(entityType: String, entityId: String): EntityDependencyCheck {
        // An unknown type and a missing id both end here with the "no ... exists" message. For an
        // unknown type the label is the raw tag.
        val row = findArchivable(entityType, entityId)
            ?: return EntityDependencyCheck(entityType, entityId, entityId, false, 0, "No ${entityLabel(entityType)} with this id exists.")
        // blockers runs its counting queries now, against the current table contents.
        val blockers = row.blockers()
        // Each pair is (count, label), and zero counts were already dropped in findArchivable, so
        // the sum is zero only when nothing refers to the row.
        val count = blockers.sumOf { it.first }
        val summary = if (count == 0) "Nothing refers to ${row.label}; it can be deleted permanently."
        else "${row.label} is used by " + blockers.joinToString(", ") { "${it.first} ${it.second}" } + "; it will be archived instead."
        return EntityDependencyCheck(entityType, entityId, row.label, count == 0, count, summary)
    }

    /**
     * Deletes the row when nothing refers to it and archives it otherwise; [restore] takes an
     * archived row out of the archive. Handles every type tag the screens pass.
     */
    suspend fun archiveOrDeleteEntity(entityType: String, entityId: String, restore: Boolean): DeleteOrArchiveOutcome {
        // entityLabel returns the tag unchanged only for unknown types, which is how an
        // unsupported type is told apart from a missing id. For example, FEE_ITEM maps to "fee
        // item", so a bad id gives the not-found message.
        val row = findArchivable(entityType, entityId)
            ?: return DeleteOrArchiveOutcome.Rejected(
                if (entityLabel(entityType) == entityType) "Unsupported record type: $entityType."
                else "No ${entityLabel(entityType)} with this id exists."
            )
        // A restore takes the row out of the archive whatever still refers to it. A row that is
        // not archived is refused.
        if (restore) {
            if (!row.archived) return DeleteOrArchiveOutcome.Rejected("${row.label} is not archived.")
            row.setArchived(false)
            return DeleteOrArchiveOutcome.ArchivedSafely(entityType, "${row.label} restored from the archive.")
        }
        val blockers = row.blockers()
        // A row with no references is deleted even when it is already archived.
        if (blockers.sumOf { it.first } == 0) {
            row.delete()
            return DeleteOrArchiveOutcome.HardDeleted(entityType, "${row.label} deleted permanently.")
        }
        // An already archived row is not written again, but the message still lists its uses.
        if (!row.archived) row.setArchived(true)
        // The uses read like "3 payment(s), 1 result(s)".
        val uses = blockers.joinToString(", ") { "${it.first} ${it.second}" }
        return DeleteOrArchiveOutcome.ArchivedSafely(entityType, "${row.label} archived: still used by $uses.")
    }

    // School classes and progression

    suspend fun createSchoolClass(schoolClass: SchoolClass): SchoolClass {
        val saved = schoolClass.copy(updatedAtEpochMs = System.currentTimeMillis())
        schoolClassDao.insertClass(saved)
        queueSync("SCHOOL_CLASS", saved.id, saved)
        return saved
    }

    suspend fun updateSchoolClass(schoolClass: SchoolClass): SchoolClass {
        val saved = schoolClass.copy(updatedAtEpochMs = System.currentTimeMillis())
        schoolClassDao.updateClass(saved)
        queueSync("SCHOOL_CLASS", saved.id, saved)
        return saved
    }

    suspend fun deleteSchoolClass(schoolClass: SchoolClass) {
        // Deletes outright: school classes are not among the types findArchivable knows, so there
        // is no dependency check.
        schoolClassDao.deleteClass(schoolClass)
        queueSync("SCHOOL_CLASS", schoolClass.id, schoolClass, "DELETE")
    }

    /** Promotes the students to [targetClass] within the current academic year. */
    suspend fun promoteStudents(studentIds: List<String>, targetClass: String, academicTerm: String, promotedBy: String): Int {
        val years = academicConfigDao.getAllYearsList()
        // The current unarchived year is preferred, then the first unarchived one; with none, the
        // year name is empty.
        val yearName = (years.firstOrNull { it.isCurrent && !it.isArchived } ?: years.firstOrNull { !it.isArchived })?.name.orEmpty()
        // Promotions carry an empty reason.
        return promoteOrRepeatStudents(studentIds, ProgressionDecision.PROMOTED, targetClass, yearName, academicTerm, "", promotedBy)
    }

    /**
     * Records one progression per student found (by student id number, account id or email) and
     * moves the student to [targetClass] (their own class when it is blank). Returns the count.
     */
    suspend fun promoteOrRepeatStudents(
        studentIds: List<String>,
        decisionType: ProgressionDecision,
        targetClass: String,
        academicYearName: String,
        academicTerm: String,
        reasonOrNote: String,
        decidedBy: String
    ): Int {
        val users = userDao.getAllUsersList()
        var count = 0
        // Keys are trimmed, blanks are dropped and duplicates removed. A key that matches no
        // student is skipped and not counted.
        for (key in studentIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()) {
            // A key can be the account id, the student id number or the email; the last two
            // compare ignoring case.
            val student = users.firstOrNull {
                it.role == UserRole.STUDENT && (it.id == key || it.studentIdNumber.equals(key, ignoreCase = true) || it.email.equals(key, ignoreCase = true))
            } ?: continue
            val now = System.currentTimeMillis()
            // A blank target keeps the student in their own class, as a repeat decision would.
            val toClass = targetClass.trim().ifBlank { student.gradeOrClass }
            val record = StudentProgressionRecord(
                studentId = studentKey(student),
                studentName = student.fullName,
                fromClass = student.gradeOrClass,
                toClass = toClass,
                academicYearName = academicYearName,
                academicTerm = academicTerm,
                decisionType = decisionType,
                reasonOrNote = reasonOrNote.trim(),
                decidedBy = decidedBy
            )
            academicConfigDao.insertProgression(record)
            queueSync("STUDENT_PROGRESSION_RECORD", record.id, record)
            // The account's class changes along with the progression record, and both are queued.
            val moved = student.copy(gradeOrClass = toClass, updatedAtEpochMs = now)
            userDao.updateUser(moved)
            queueSync("USER_ACCOUNT", moved.id, moved)
            count++
        }
        return count
    }

    // SBA / exam results

    /**
     * Saves a submitted SBA record as pending approval, replacing the student's live record for the
     * same subject and term. Refused when teacher entry is locked in the SBA settings or when that
     * record is already approved. The grade comes from the grading bands.
     */
    suspend fun submitSbaWithOutcome(result: ExamResult, byTeacher: Boolean): SbaOperationOutcome {
        // The lock is read from the store at call time. Calls with byTeacher false skip this
        // check.
        if (byTeacher && !sbaSettingsStore.loadSettings().isSbaEntryEnabled) {
            return SbaOperationOutcome(false, "SBA entry is locked by the administrator; scores cannot be submitted now.")
        }
        val all = examResultDao.getAllResultsList()
        // A match by id comes first, then a live record for the same student, subject and term
        // ignoring case. Keeping the existing id makes the submission replace that row instead of
        // adding a second one.
        val existing = all.firstOrNull { it.id == result.id } ?: all.firstOrNull {
            !it.isArchived && it.studentId.equals(result.studentId, ignoreCase = true) &&
                it.subject.equals(result.subject, ignoreCase = true) && it.term.equals(result.term, ignoreCase = true)
        }
        // An approved record blocks resubmission; only updateOrOverrideSbaWithOutcome can change
        // it.
        if (existing?.status == SbaApprovalStatus.APPROVED) {
            return SbaOperationOutcome(false, "${existing.studentName}'s ${existing.subject} result is already approved; only an override can change it.", existing)
        }
        // The grade letter and the default remark come from the stored grading bands for this
        // score.
        val (grade, remark) = SbaScoreCodec.computeGradeAndRemark(result.score, academicConfigDao.getAllGradingScaleBandsList())
        // A given teacher remark is kept, trimmed, and only a blank one takes the band's remark.
        // Status returns to PENDING_APPROVAL with the note and approver cleared and the row
        // unarchived, so an archived or revision-requested record re-enters review.
        val saved = result.copy(
            id = existing?.id ?: result.id,
            gradeLetter = grade,
            teacherRemark = result.teacherRemark.trim().ifBlank { remark },
            status = SbaApprovalStatus.PENDING_APPROVAL,
            headteacherNote = "",
            approvedBy = "",
            isArchived = false,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        examResultDao.insertResult(saved)
        queueSync("EXAM_RESULT", saved.id, saved)
        val verb = if (existing == null) "submitted" else "resubmitted"
        return SbaOperationOutcome(true, "${saved.studentName}'s ${saved.subject} SBA $verb for approval.", saved)
    }

    /** Edits a stored record; with [keepApproved] an approved record stays approved, otherwise it goes back for approval. */
    suspend fun updateOrOverrideSbaWithOutcome(result: ExamResult, operatorName: String, keepApproved: Boolean): SbaOperationOutcome {
        // The record must still exist under the same id; no match by student, subject and term is
        // attempted here.
        val existing = examResultDao.getAllResultsList().firstOrNull { it.id == result.id }
            ?: return SbaOperationOutcome(false, "This SBA record no longer exists.")
        val (grade, remark) = SbaScoreCodec.computeGradeAndRemark(result.score, academicConfigDao.getAllGradingScaleBandsList())
        // The record stays approved only when the caller asks and the stored row is approved.
        // keepApproved on a pending record still leaves it pending.
        val staysApproved = keepApproved && existing.status == SbaApprovalStatus.APPROVED
        // approvedBy becomes the operator's name, or the earlier approver when the name is blank,
        // while the record stays approved; otherwise it is cleared.
        val saved = result.copy(
            gradeLetter = grade,
            teacherRemark = result.teacherRemark.trim().ifBlank { remark },
            status = if (staysApproved) SbaApprovalStatus.APPROVED else SbaApprovalStatus.PENDING_APPROVAL,
            approvedBy = if (staysApproved) operatorName.ifBlank { existing.approvedBy } else "",
            updatedAtEpochMs = System.currentTimeMillis()
        )
        examResultDao.updateResult(saved)
        queueSync("EXAM_RESULT", saved.id, saved)
        val state = if (staysApproved) "stays approved" else "awaits approval again"
        return SbaOperationOutcome(true, "SBA record updated by $operatorName; it $state.", saved)
    }

    /** Approves and publishes the result, and tells the student and the parent. */
    suspend fun approveAndPublishSba(result: ExamResult, headteacherName: String, note: String) {
        val now = System.currentTimeMillis()
        val approved = result.copy(
            status = SbaApprovalStatus.APPROVED, approvedBy = headteacherName, headteacherNote = note.trim(),
            publishedAt = now, updatedAtEpochMs = now
        )
        examResultDao.updateResult(approved)
        queueSync("EXAM_RESULT", approved.id, approved)
        // The student is found by student id number or email, not by account id.
        val student = userDao.getAllUsersList().firstOrNull {
            it.role == UserRole.STUDENT && (it.studentIdNumber.equals(result.studentId, ignoreCase = true) || it.email.equals(result.studentId, ignoreCase = true))
        }
        val title = "Result published: ${approved.subject}"
        val message = "${approved.studentName}'s ${approved.subject} result for ${approved.term} is out: ${approved.score} (${approved.gradeLetter})."
        // The student notice is always sent, to the account email or, failing that, to the
        // result's raw studentId. listOfNotNull drops the parent notice when no student or
        // parentEmail is found.
        val notices = listOfNotNull(
            InAppNotification(recipientEmail = student?.email?.ifBlank { null } ?: approved.studentId, recipientRole = UserRole.STUDENT.name,
                title = title, message = message, type = NotificationType.RESULT),
            student?.parentEmail?.takeIf { it.isNotBlank() }?.let {
                InAppNotification(recipientEmail = it, recipientRole = UserRole.PARENT.name, title = title, message = message, type = NotificationType.RESULT)
            }
        )
        notificationDao.insertNotifications(notices)
        notices.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
    }

    suspend fun requestSbaRevision(result: ExamResult, headteacherName: String, feedback: String) {
        // A revision clears the approver. A blank feedback leaves a default note naming the
        // headteacher.
        val revised = result.copy(
            status = SbaApprovalStatus.REVISION_REQUESTED, approvedBy = "",
            headteacherNote = feedback.trim().ifBlank { "Revision requested by $headteacherName" },
            updatedAtEpochMs = System.currentTimeMillis()
        )
        examResultDao.updateResult(revised)
        queueSync("EXAM_RESULT", revised.id, revised)
    }

    /** An approved (published) result is archived, any other is deleted; [restore] unarchives. */
    suspend fun deleteOrArchiveSba(result: ExamResult, restore: Boolean): DeleteOrArchiveOutcome =
        deleteOrArchiveRow(
            "EXAM_RESULT", "${result.studentName}'s ${result.subject} result", result.id, result.isArchived, restore,
            keep = result.status == SbaApprovalStatus.APPROVED, reason = "it is published",
            save = { archived ->
                val row = result.copy(isArchived = archived, updatedAtEpochMs = System.currentTimeMillis())
                examResultDao.updateResult(row)
                row
            },
            remove = { examResultDao.deleteResult(result); result }
        )

    // Lesson notes

    suspend fun uploadLessonNote(note: LessonNote) {
        // Every upload, re-uploads of reviewed notes included, goes back to PENDING_REVIEW.
        val saved = note.copy(status = LessonNoteStatus.PENDING_REVIEW, updatedAtEpochMs = System.currentTimeMillis())
        lessonNoteDao.insertLessonNote(saved)
        queueSync("LESSON_NOTE", saved.id, saved)
    }

    suspend fun approveLessonNote(note: LessonNote, headmasterName: String, comment: String) =
        reviewLessonNote(note, LessonNoteStatus.APPROVED, headmasterName, comment)

    suspend fun requestLessonNoteRevision(note: LessonNote, headmasterName: String, comment: String) =
        reviewLessonNote(note, LessonNoteStatus.NEEDS_REVISION, headmasterName, comment)

    suspend fun updateLessonNote(note: LessonNote) {
        // Unlike an upload, an update keeps the note's status.
        val saved = note.copy(updatedAtEpochMs = System.currentTimeMillis())
        lessonNoteDao.updateLessonNote(saved)
        queueSync("LESSON_NOTE", saved.id, saved)
    }

    /** An approved note is archived, any other is deleted; [restore] unarchives. */
    suspend fun deleteOrArchiveLessonNote(note: LessonNote, restore: Boolean): DeleteOrArchiveOutcome =
        deleteOrArchiveRow(
            "LESSON_NOTE", "Lesson note \"${note.title}\"", note.id, note.isArchived, restore,
            keep = note.status == LessonNoteStatus.APPROVED, reason = "it is approved",
            save = { archived ->
                val row = note.copy(isArchived = archived, updatedAtEpochMs = System.currentTimeMillis())
                lessonNoteDao.updateLessonNote(row)
                row
            },
            remove = { lessonNoteDao.deleteLessonNote(note); note }
        )

    // Virtual classroom: assignments and materials

    suspend fun createAssignment(assignment: VClassAssignment) {
        val saved = assignment.copy(updatedAtEpochMs = System.currentTimeMillis())
        vclassDao.insertAssignment(saved)
        queueSync("VCLASS_ASSIGNMENT", saved.id, saved)
    }

    suspend fun submitAssignment(assignment: VClassAssignment, note: String, attachmentUri: String) =
        updateAssignment(assignment.copy(isSubmitted = true, submissionNote = note.trim(), attachmentUri = attachmentUri.trim()))

    /**
     * Setting a score is also what deleteOrArchiveAssignment treats as a submission, so a graded
     * assignment is archived rather than deleted.
     */
    suspend fun gradeAssignment(assignment: VClassAssignment, score: Double, feedback: String) =
        updateAssignment(assignment.copy(score = score, teacherFeedback = feedback.trim()))

    suspend fun updateAssignment(assignment: VClassAssignment) {
        val saved = assignment.copy(updatedAtEpochMs = System.currentTimeMillis())
        vclassDao.updateAssignment(saved)
        queueSync("VCLASS_ASSIGNMENT", saved.id, saved)
    }

    /** A submitted or graded assignment is archived, any other is deleted; [restore] unarchives. */
    suspend fun deleteOrArchiveAssignment(assignment: VClassAssignment, restore: Boolean): DeleteOrArchiveOutcome =
        deleteOrArchiveRow(
            "VCLASS_ASSIGNMENT", "Assignment \"${assignment.title}\"", assignment.id, assignment.isArchived, restore,
            keep = assignment.isSubmitted || assignment.score != null, reason = "it has a submission",
            save = { archived ->
                val row = assignment.copy(isArchived = archived, updatedAtEpochMs = System.currentTimeMillis())
                vclassDao.updateAssignment(row)
                row
            },
            remove = { vclassDao.deleteAssignment(assignment); assignment }
        )

    suspend fun createMaterial(material: VClassMaterial) {
        val saved = material.copy(updatedAtEpochMs = System.currentTimeMillis())
        vclassDao.insertMaterial(saved)
        queueSync("VCLASS_MATERIAL", saved.id, saved)
    }

    suspend fun updateMaterial(material: VClassMaterial) {
        val saved = material.copy(updatedAtEpochMs = System.currentTimeMillis())
        vclassDao.updateMaterial(saved)
        queueSync("VCLASS_MATERIAL", saved.id, saved)
    }

    suspend fun deleteMaterial(material: VClassMaterial) {
        // Materials are deleted outright, with no dependency check.
        vclassDao.deleteMaterial(material)
        queueSync("VCLASS_MATERIAL", material.id, material, "DELETE")
    }

    // Class timetables and exam schedules

    /** Saves the slot only when ScheduleConflictDetector finds no clash with the live slots; returns the clashes. */
    suspend fun addClassTimetableSlotWithCheck(slot: VClassTimetable): List<ScheduleConflict> {
        // Archived slots are left out of the check, so they never block a new slot.
        val conflicts = ScheduleConflictDetector.checkClassSlotConflicts(slot, vclassDao.getAllTimetableList().filter { !it.isArchived })
        if (conflicts.isEmpty()) {
            val saved = slot.copy(updatedAtEpochMs = System.currentTimeMillis())
            vclassDao.insertTimetableItem(saved)
            queueSync("VCLASS_TIMETABLE", saved.id, saved)
        }
        // An empty list means the slot was saved; callers tell success from emptiness.
        return conflicts
    }

    suspend fun deleteClassTimetableSlot(slot: VClassTimetable) {
        vclassDao.deleteTimetableItem(slot)
        queueSync("VCLASS_TIMETABLE", slot.id, slot, "DELETE")
    }

    /** Runs AutomatedScheduleGenerator over [requirements] and saves every slot it placed. */
    suspend fun generateAutomatedClassTimetable(requirements: List<ClassSubjectRequirement>): AutomatedScheduleGenerator.ClassGenerationResult {
        // Only the generated slots are saved; whatever else the result carries goes back to the
        // caller unchanged.
        val result = AutomatedScheduleGenerator.generateConflictFreeClassSchedule(requirements)
        // The bulk insert is skipped when nothing was placed.
        if (result.generated.isNotEmpty()) vclassDao.insertTimetable(result.generated)
        result.generated.forEach { queueSync("VCLASS_TIMETABLE", it.id, it) }
        return result
    }

    /** Saves the exam only when ScheduleConflictDetector finds no clash with the live exams; returns the clashes. */
    suspend fun addExamScheduleWithCheck(exam: ExamSchedule): List<ScheduleConflict> {
        // Archived exams are left out of the check, so they never block a new exam.
        val conflicts = ScheduleConflictDetector.checkExamSlotConflicts(exam, examScheduleDao.getAllExamSchedulesList().filter { !it.isArchived })
        if (conflicts.isEmpty()) {
            val saved = exam.copy(updatedAtEpochMs = System.currentTimeMillis())
            examScheduleDao.insertExamSchedule(saved)
            queueSync("EXAM_SCHEDULE", saved.id, saved)
        }
        return conflicts
    }

    suspend fun deleteExamScheduleSlot(exam: ExamSchedule) {
        examScheduleDao.deleteExamSchedule(exam)
        queueSync("EXAM_SCHEDULE", exam.id, exam, "DELETE")
    }

    /** Runs AutomatedScheduleGenerator over [requirements] for [term] and saves every exam it placed. */
    suspend fun generateAutomatedExamSchedule(requirements: List<ClassSubjectRequirement>, term: String): AutomatedScheduleGenerator.ExamGenerationResult {
        // Only the generated exams are saved, and the result goes back to the caller as is.
        val result = AutomatedScheduleGenerator.generateConflictFreeExamSchedule(requirements, term)
        if (result.generated.isNotEmpty()) examScheduleDao.insertExamSchedules(result.generated)
        result.generated.forEach { queueSync("EXAM_SCHEDULE", it.id, it) }
        return result
    }

    // Student attendance and absence push alerts

    /**
     * Saves the batch, then hands it to AbsencePushNotificationService: each ABSENT record becomes
     * an in-app notification for the student's parent (stored here), a device notification and,
     * when the push settings enable it, a webhook POST.
     */
    suspend fun recordAttendanceBatch(records: List<AttendanceRecord>): AbsencePushBatchOutcome {
        // Records are saved and queued before any alert is dispatched, so a failing alert does not
        // lose the attendance.
        if (records.isNotEmpty()) attendanceDao.insertAttendanceBatch(records)
        records.forEach { queueSync("ATTENDANCE_RECORD", it.id, it) }
        // The service gets every user, archived included, and push settings read from the store at
        // call time.
        val outcome = absencePushService.dispatchImmediateAbsenceAlerts(records, userDao.getAllUsersList(), pushConfigStore.loadConfig())
        // Notifications the service generated are stored and queued here, while its dispatch logs
        // go to the session list.
        if (outcome.generatedNotifications.isNotEmpty()) notificationDao.insertNotifications(outcome.generatedNotifications)
        outcome.generatedNotifications.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
        recordPushDispatchLogs(outcome.dispatchLogs)
        return outcome
    }

    suspend fun updateAttendanceRecord(record: AttendanceRecord) {
        val saved = record.copy(updatedAtEpochMs = System.currentTimeMillis())
        attendanceDao.updateAttendance(saved)
        queueSync("ATTENDANCE_RECORD", saved.id, saved)
    }

    suspend fun deleteAttendanceRecord(record: AttendanceRecord) {
        attendanceDao.deleteAttendance(record)
        queueSync("ATTENDANCE_RECORD", record.id, record, "DELETE")
    }

    fun sendTestPushAlert(recipientName: String): Boolean = absencePushService.sendTestPushNotification(recipientName)

    /** Posts the parent's unread absence alerts to this device; returns how many were posted. */
    fun dispatchUnreadParentPushAlerts(parentUser: UserAccount, linkedChildren: List<UserAccount>, notifications: List<InAppNotification>): Int =
        absencePushService.dispatchUnreadParentAlertsOnLogin(parentUser, linkedChildren, notifications, pushConfigStore.loadConfig())

    // Admissions and student records

    /**
     * Records the admission and creates (or refreshes) the student's account: the given or a
     * generated student id, the hashed initial password, and the guardian's phone and email as the
     * parent link.
     */
    suspend fun admitStudent(
        studentFullName: String, dateOfBirth: String, gender: String, homeAddress: String,
        assignedGrade: String, academicTerm: String, reportingDate: String, customStudentId: String,
        previousSchool: String, previousGrade: String, bloodGroup: String, medicalNotes: String,
        emergencyContactName: String, emergencyContactPhone: String, guardianName: String,
        guardianRelationship: String, guardianPhone: String, guardianEmail: String,
        initialPortalPassword: String, admittedBy: String, admittedByRole: String
    ): StudentAdmission {
        // The year comes from the device calendar at the time of admission.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The next admission number is the highest NNNN among this year's ADM-year-NNNN numbers
        // plus one, padded to four digits. For example, existing 0007 and 0012 give 0013, and none
        // give 0001. matchEntire ignores numbers of other years or forms.
        val sequence = ((admissionDao.getAllAdmissionsList().mapNotNull { Regex("ADM-$year-(\\d+)").matchEntire(it.admissionNumber)?.groupValues?.get(1)?.toIntOrNull() }
            .maxOrNull() ?: 0) + 1).toString().padStart(4, '0')
        val users = userDao.getAllUsersList()
        // A custom id is trimmed and uppercased. Only a blank one is generated.
        val studentId = customStudentId.trim().uppercase(Locale.ROOT).ifBlank {
            // The generated id starts at the admission sequence and steps past taken ids. For
            // example, sequence 0013 with STU-year-0013 taken gives STU-year-0014.
            var n = sequence.toInt()
            // Taken ids are compared exactly, case included.
            while (users.any { it.studentIdNumber == "STU-$year-${n.toString().padStart(4, '0')}" }) n++
            "STU-$year-${n.toString().padStart(4, '0')}"
        }
        val admission = StudentAdmission(
            admissionNumber = "ADM-$year-$sequence",
            studentIdNumber = studentId,
            studentFullName = studentFullName.trim(),
            dateOfBirth = dateOfBirth.trim(),
            gender = gender.trim(),
            homeAddress = homeAddress.trim(),
            assignedGrade = assignedGrade.trim(),
            academicTerm = academicTerm.trim(),
            admissionDate = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date()),
            reportingDate = reportingDate.trim(),
            previousSchool = previousSchool.trim(),
            previousGrade = previousGrade.trim(),
            bloodGroup = bloodGroup.trim(),
            medicalNotes = medicalNotes.trim().ifBlank { "None reported" },
            emergencyContactName = emergencyContactName.trim(),
            emergencyContactPhone = emergencyContactPhone.trim(),
            guardianName = guardianName.trim(),
            guardianRelationship = guardianRelationship.trim().ifBlank { "Parent" },
            guardianPhone = guardianPhone.trim(),
            guardianEmail = guardianEmail.trim().lowercase(Locale.ROOT),
            admittedBy = admittedBy,
            admittedByRole = admittedByRole
        )
        // The admission is saved before the account, so it exists even when the account write
        // fails.
        admissionDao.insertAdmission(admission)
        queueSync("STUDENT_ADMISSION", admission.id, admission)
        // An existing account with the same student id, ignoring case, lends its id to the new
        // row. The row is built fresh, so fields not set here take UserAccount's defaults rather
        // than the old values.
        val existing = users.firstOrNull { it.studentIdNumber.equals(studentId, ignoreCase = true) }
        // The initial password is stored only as a hash, and the guardian's phone and email become
        // the parent link that isParentOf checks.
        val account = UserAccount(
            id = existing?.id ?: UUID.randomUUID().toString(),
            studentIdNumber = studentId,
            password = PasswordHashUtil.hashPassword(initialPortalPassword),
            fullName = admission.studentFullName,
            role = UserRole.STUDENT,
            gradeOrClass = admission.assignedGrade,
            linkedParentPhone = admission.guardianPhone,
            parentEmail = admission.guardianEmail
        )
        userDao.insertUser(account)
        queueSync("USER_ACCOUNT", account.id, account)
        return admission
    }

    suspend fun updateAdmission(admission: StudentAdmission) {
        val saved = admission.copy(updatedAtEpochMs = System.currentTimeMillis())
        admissionDao.updateAdmission(saved)
        queueSync("STUDENT_ADMISSION", saved.id, saved)
    }

    suspend fun deleteAdmission(admission: StudentAdmission) {
        admissionDao.deleteAdmission(admission)
        queueSync("STUDENT_ADMISSION", admission.id, admission, "DELETE")
    }

    /** Updates the student's account and, when there is one, the admission record with the same facts. */
    suspend fun updateStudentSisProfile(
        student: UserAccount, admission: StudentAdmission?, fullName: String, gradeOrClass: String,
        scholarshipName: String, scholarshipPercent: Double, medicalNotes: String, bloodGroup: String,
        guardianName: String, guardianPhone: String, homeAddress: String
    ) {
        val now = System.currentTimeMillis()
        // A blank name keeps the old one. Class and guardian phone are taken as given, even when
        // blank. The scholarship percent is clamped, so 120 becomes 100 and -5 becomes 0.
        val user = student.copy(
            fullName = fullName.trim().ifBlank { student.fullName },
            gradeOrClass = gradeOrClass.trim(),
            scholarshipName = scholarshipName.trim(),
            scholarshipPercent = scholarshipPercent.coerceIn(0.0, 100.0),
            linkedParentPhone = guardianPhone.trim(),
            updatedAtEpochMs = now
        )
        userDao.updateUser(user)
        queueSync("USER_ACCOUNT", user.id, user)
        // Without an admission record, only the account changes.
        if (admission != null) {
            // The admission takes the account's final name and class, so the two records agree.
            val saved = admission.copy(
                studentFullName = user.fullName,
                assignedGrade = user.gradeOrClass,
                medicalNotes = medicalNotes.trim().ifBlank { "None reported" },
                bloodGroup = bloodGroup.trim(),
                guardianName = guardianName.trim(),
                guardianPhone = guardianPhone.trim(),
                homeAddress = homeAddress.trim(),
                updatedAtEpochMs = now
            )
            admissionDao.updateAdmission(saved)
            queueSync("STUDENT_ADMISSION", saved.id, saved)
        }
    }

    // Announcements, calendar, bulk messages, chat and notifications

    suspend fun createAnnouncement(announcement: Announcement) {
        val saved = announcement.copy(updatedAtEpochMs = System.currentTimeMillis())
        announcementDao.insertAnnouncement(saved)
        queueSync("ANNOUNCEMENT", saved.id, saved)
    }

    suspend fun updateAnnouncement(announcement: Announcement) {
        val saved = announcement.copy(updatedAtEpochMs = System.currentTimeMillis())
        announcementDao.updateAnnouncement(saved)
        queueSync("ANNOUNCEMENT", saved.id, saved)
    }

    suspend fun deleteAnnouncement(announcement: Announcement) {
        announcementDao.deleteAnnouncement(announcement)
        queueSync("ANNOUNCEMENT", announcement.id, announcement, "DELETE")
    }

    suspend fun createCalendarEvent(event: SchoolCalendarEvent) {
        val saved = event.copy(updatedAtEpochMs = System.currentTimeMillis())
        calendarEventDao.insertEvent(saved)
        queueSync("SCHOOL_CALENDAR_EVENT", saved.id, saved)
    }

    suspend fun updateCalendarEvent(event: SchoolCalendarEvent) {
        val saved = event.copy(updatedAtEpochMs = System.currentTimeMillis())
        calendarEventDao.updateEvent(saved)
        queueSync("SCHOOL_CALENDAR_EVENT", saved.id, saved)
    }

    suspend fun deleteCalendarEvent(event: SchoolCalendarEvent) {
        calendarEventDao.deleteEvent(event)
        queueSync("SCHOOL_CALENDAR_EVENT", event.id, event, "DELETE")
    }

    /**
     * Sends an in-app MESSAGE notification to every live account the audience names ("ALL", or a
     * role such as "PARENT"/"PARENTS") and records the broadcast with that recipient count.
     */
    suspend fun sendBulkMessage(subject: String, body: String, audienceFilter: String, senderName: String, senderRole: String): BulkMessageRecord {
        // The filter is matched trimmed and uppercased, but the record stores it as typed.
        val audience = audienceFilter.trim().uppercase(Locale.ROOT)
        // A role name or its plural formed by adding S matches, so "parents" becomes PARENTS and
        // selects PARENT. A filter that names no role and is neither ALL nor empty gives null, and
        // then no account matches and recipientCount is 0.
        val role = UserRole.values().firstOrNull { it.name == audience || "${it.name}S" == audience }
        val recipients = userDao.getAllUsersList().filter {
            // Archived accounts never receive bulk messages. An empty filter reaches everyone,
            // like ALL.
            !it.isArchived && (audience.isEmpty() || audience == "ALL" || it.role == role)
        }
        val record = BulkMessageRecord(
            subject = subject.trim(),
            body = body.trim(),
            audienceFilter = audienceFilter,
            recipientCount = recipients.size,
            senderName = senderName,
            senderRole = senderRole,
            sentDate = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
        )
        bulkMessageDao.insertBulkMessage(record)
        queueSync("BULK_MESSAGE_RECORD", record.id, record)
        val notices = recipients.map {
            InAppNotification(
                recipientEmail = it.email.ifBlank { it.studentIdNumber.ifBlank { it.phone } },
                recipientRole = it.role.name,
                title = record.subject,
                message = record.body,
                type = NotificationType.MESSAGE
            )
        }
        // The bulk insert is skipped when no one matched, but the broadcast record is still kept.
        if (notices.isNotEmpty()) notificationDao.insertNotifications(notices)
        notices.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
        return record
    }

    suspend fun sendMessage(message: ChatMessage) {
        chatDao.insertMessage(message)
        queueSync("CHAT_MESSAGE", message.id, message)
    }

    suspend fun markNotificationAsRead(id: String) {
        notificationDao.markAsRead(id)
        // The row is read back after the DAO marks it, so the queued copy carries the read flag.
        // If the id is gone, nothing is queued.
        notificationDao.getAllNotifications().first().firstOrNull { it.id == id }?.let { queueSync("IN_APP_NOTIFICATION", it.id, it) }
    }

    // Part 3 helpers

    /** One row that archiveOrDeleteEntity can delete, archive or restore, with what refers to it. */
    private class ArchivableRow(
        val label: String,
        val archived: Boolean,
        val blockers: suspend () -> List<Pair<Int, String>>,
        val setArchived: suspend (Boolean) -> Unit,
        val delete: suspend () -> Unit
    )

    /**
     * Gives the readable names used in messages. Unknown tags come back unchanged, which
     * archiveOrDeleteEntity uses to spot unsupported types.
     */
    private fun entityLabel(entityType: String): String = when (entityType.uppercase(Locale.ROOT)) {
        "ACADEMIC_YEAR" -> "academic year"
        "ACADEMIC_TERM" -> "academic term"
        "SCHOOL_SUBJECT" -> "subject"
        "CLASS_SUBJECT" -> "class-subject assignment"
        "GRADING_SCALE_BAND" -> "grading band"
        "FEE_ITEM" -> "fee item"
        "STAFF_PROFILE" -> "staff profile"
        "USER_ACCOUNT" -> "user account"
        else -> entityType
    }

    /**
     * One timestamp per lookup: setArchived stamps rows with the time of the lookup, not of the
     * archive call.
     */
    private suspend fun findArchivable(entityType: String, id: String): ArchivableRow? {
        val now = System.currentTimeMillis()
        return when (entityType.uppercase(Locale.ROOT)) {
            "ACADEMIC_YEAR" -> academicConfigDao.getAllYearsList().firstOrNull { it.id == id }?.let { y ->
                ArchivableRow("Academic year ${y.name}", y.isArchived, {
                    // A year counts as referenced by terms (by id or name), and by class subjects
                    // and progressions (by name only).
                    listOf(
                        academicConfigDao.getAllTermsList().count { it.academicYearId == y.id || it.academicYearName == y.name } to "term(s)",
                        academicConfigDao.getAllClassSubjectsList().count { it.academicYearName == y.name } to "class subject(s)",
                        academicConfigDao.getAllProgressionsList().count { it.academicYearName == y.name } to "progression record(s)"
                    ).filter { it.first > 0 }
                }, { a -> y.copy(isArchived = a, updatedAtEpochMs = now).let { academicConfigDao.updateYear(it); queueSync("ACADEMIC_YEAR", it.id, it) } },
                    { academicConfigDao.deleteYear(y); queueSync("ACADEMIC_YEAR", y.id, y, "DELETE") })
            }
            "ACADEMIC_TERM" -> academicConfigDao.getAllTermsList().firstOrNull { it.id == id }?.let { t ->
                ArchivableRow("Term ${t.name}", t.isArchived, {
                    // Terms are referenced by name only, so a term name shared by several years
                    // counts every year's results, fees, exams and admissions.
                    listOf(
                        examResultDao.getAllResultsList().count { it.term == t.name } to "result(s)",
                        feeDao.getAllFeesList().count { it.academicTerm == t.name } to "fee item(s)",
                        examScheduleDao.getAllExamSchedulesList().count { it.term == t.name } to "exam(s)",
                        admissionDao.getAllAdmissionsList().count { it.academicTerm == t.name } to "admission(s)"
                    ).filter { it.first > 0 }
                }, { a -> t.copy(isArchived = a, updatedAtEpochMs = now).let { academicConfigDao.updateTerm(it); queueSync("ACADEMIC_TERM", it.id, it) } },
                    { academicConfigDao.deleteTerm(t); queueSync("ACADEMIC_TERM", t.id, t, "DELETE") })
            }
            "SCHOOL_SUBJECT" -> academicConfigDao.getAllSubjectsList().firstOrNull { it.id == id }?.let { s ->
                val named = { name: String -> name.equals(s.name, ignoreCase = true) }
                // A subject is matched by name ignoring case everywhere, and class assignments
                // also match by subjectId.
                ArchivableRow("Subject ${s.name}", s.isArchived, {
                    listOf(
                        academicConfigDao.getAllClassSubjectsList().count { it.subjectId == s.id || named(it.subjectName) } to "class assignment(s)",
                        examResultDao.getAllResultsList().count { named(it.subject) } to "result(s)",
                        vclassDao.getAllTimetableList().count { named(it.subject) } to "timetable slot(s)",
                        lessonNoteDao.getAllLessonNotesList().count { named(it.subject) } to "lesson note(s)"
                    ).filter { it.first > 0 }
                }, { a -> s.copy(isArchived = a, updatedAtEpochMs = now).let { academicConfigDao.updateSubject(it); queueSync("SCHOOL_SUBJECT", it.id, it) } },
                    { academicConfigDao.deleteSubject(s); queueSync("SCHOOL_SUBJECT", s.id, s, "DELETE") })
            }
            "CLASS_SUBJECT" -> academicConfigDao.getAllClassSubjectsList().firstOrNull { it.id == id }?.let { c ->
                val matches = { grade: String, subject: String -> grade.equals(c.className, true) && subject.equals(c.subjectName, true) }
                // A class subject is in use while a timetable slot or result names the same class
                // and subject, ignoring case.
                ArchivableRow("${c.className} ${c.subjectName}", c.isArchived, {
                    listOf(
                        vclassDao.getAllTimetableList().count { matches(it.classGrade, it.subject) } to "timetable slot(s)",
                        examResultDao.getAllResultsList().count { matches(it.gradeLevel, it.subject) } to "result(s)"
                    ).filter { it.first > 0 }
                }, { a -> c.copy(isArchived = a, updatedAtEpochMs = now).let { academicConfigDao.updateClassSubject(it); queueSync("CLASS_SUBJECT_ASSIGNMENT", it.id, it) } },
                    { academicConfigDao.deleteClassSubject(c); queueSync("CLASS_SUBJECT_ASSIGNMENT", c.id, c, "DELETE") })
            }
            "GRADING_SCALE_BAND" -> academicConfigDao.getAllGradingScaleBandsList().firstOrNull { it.id == id }?.let { b ->
                ArchivableRow("Grade ${b.gradeLetter}", b.isArchived, {
                    // A band is in use while any result carries its grade letter, compared
                    // exactly.
                    listOf(examResultDao.getAllResultsList().count { it.gradeLetter == b.gradeLetter } to "graded result(s)").filter { it.first > 0 }
                }, { a -> b.copy(isArchived = a, updatedAtEpochMs = now).let { academicConfigDao.updateGradingBand(it); queueSync("GRADING_SCALE_BAND", it.id, it) } },
                    { academicConfigDao.deleteGradingBand(b); queueSync("GRADING_SCALE_BAND", b.id, b, "DELETE") })
            }
            "FEE_ITEM" -> feeDao.getAllFeesList().firstOrNull { it.id == id }?.let { f ->
                ArchivableRow("Fee ${f.title}", f.isArchived, {
                    // Any payment naming the fee counts, voided ones included.
                    listOf(paymentDao.getAllPaymentsList().count { it.feeId == f.id } to "payment(s)").filter { it.first > 0 }
                }, { a -> f.copy(isArchived = a, updatedAtEpochMs = now).let { feeDao.updateFee(it); queueSync("FEE_ITEM", it.id, it) } },
                    { feeDao.deleteFee(f); queueSync("FEE_ITEM", f.id, f, "DELETE") })
            }
            "STAFF_PROFILE" -> hrDao.getAllStaffProfilesList().firstOrNull { it.id == id }?.let { p ->
                val staff = { staffId: String -> staffId.equals(p.staffId, ignoreCase = true) }
                // Staff ids compare ignoring case across payroll, leave, attendance and reviews.
                ArchivableRow("Staff profile of ${p.fullName}", p.isArchived, {
                    listOf(
                        payrollDao.getAllPayrollList().count { staff(it.staffId) } to "payroll record(s)",
                        hrDao.getAllLeaveRequestsList().count { staff(it.staffId) } to "leave request(s)",
                        hrDao.getAllStaffAttendanceList().count { staff(it.staffId) } to "attendance record(s)",
                        hrDao.getAllPerformanceReviewsList().count { staff(it.staffId) } to "performance review(s)"
                    ).filter { it.first > 0 }
                }, { a -> p.copy(isArchived = a, updatedAtEpochMs = now).let { hrDao.updateStaffProfile(it); queueSync("STAFF_PROFILE", it.id, it) } },
                    { hrDao.deleteStaffProfile(p); queueSync("STAFF_PROFILE", p.id, p, "DELETE") })
            }
            "USER_ACCOUNT" -> userDao.getAllUsersList().firstOrNull { it.id == id }?.let { u ->
                val keys = listOf(u.id, u.email, u.studentIdNumber).filter { it.isNotBlank() }.map { it.lowercase(Locale.ROOT) }.toSet()
                // The keys are the account's id, email and student id in lower case, with blanks
                // dropped, so a blank field on another record never counts as a match.
                val mine = { key: String -> key.lowercase(Locale.ROOT) in keys }
                // Payments count by student or parent email; results and attendance by student;
                // chat messages by either sender or recipient.
                ArchivableRow("Account of ${u.fullName}", u.isArchived, {
                    listOf(
                        paymentDao.getAllPaymentsList().count { mine(it.studentId) || mine(it.parentEmail) } to "payment(s)",
                        examResultDao.getAllResultsList().count { mine(it.studentId) } to "result(s)",
                        attendanceDao.getAllAttendanceList().count { mine(it.studentId) } to "attendance record(s)",
                        chatDao.getAllMessagesList().count { mine(it.senderEmail) || mine(it.recipientEmail) } to "message(s)"
                    ).filter { it.first > 0 }
                }, { a -> u.copy(isArchived = a, updatedAtEpochMs = now).let { userDao.updateUser(it); queueSync("USER_ACCOUNT", it.id, it) } },
                    { userDao.deleteUser(u); queueSync("USER_ACCOUNT", u.id, u, "DELETE") })
            }
            else -> null
        }
    }

    /**
     * Shared rule of the per-record delete-or-archive calls: restore unarchives; otherwise a row
     * worth keeping ([keep], because of [reason]) is archived and any other is deleted.
     */
    private suspend fun <T : Any> deleteOrArchiveRow(
        syncType: String, label: String, id: String, archived: Boolean, restore: Boolean,
        keep: Boolean, reason: String, save: suspend (Boolean) -> T, remove: suspend () -> T
    ): DeleteOrArchiveOutcome {
        // A restore needs the row to be archived; otherwise nothing is written.
        if (restore) {
            if (!archived) return DeleteOrArchiveOutcome.Rejected("$label is not archived.")
            // save writes the row and returns it, and that stored copy becomes the sync payload.
            queueSync(syncType, id, save(false))
            return DeleteOrArchiveOutcome.ArchivedSafely(syncType, "$label restored from the archive.")
        }
        // A row worth keeping is archived even if it was already archived, and queued again.
        if (keep) {
            queueSync(syncType, id, save(true))
            return DeleteOrArchiveOutcome.ArchivedSafely(syncType, "$label archived because $reason.")
        }
        // remove returns the deleted row so it can serve as the DELETE payload.
        queueSync(syncType, id, remove(), "DELETE")
        return DeleteOrArchiveOutcome.HardDeleted(syncType, "$label deleted permanently.")
    }

    private suspend fun reviewLessonNote(note: LessonNote, status: LessonNoteStatus, headmasterName: String, comment: String) {
        // The reviewer's name is stored as given, while the comment is trimmed.
        val reviewed = note.copy(status = status, reviewedBy = headmasterName, headmasterComment = comment.trim(), updatedAtEpochMs = System.currentTimeMillis())
        lessonNoteDao.updateLessonNote(reviewed)
        queueSync("LESSON_NOTE", reviewed.id, reviewed)
    }

    // ---- end of part 3 ----
}

/** Payments and results name a student by ID number, else email, else account id. */
internal fun studentKey(student: UserAccount): String = student.studentIdNumber.ifBlank { student.email }.ifBlank { student.id }

/** Whether a record naming [recordId] and [recordName] is [student]'s: by ID number, email or account id; by name only without an ID. */
internal fun isRecordOf(recordId: String, recordName: String, student: UserAccount): Boolean =
    if (recordId.isBlank()) recordName.equals(student.fullName, ignoreCase = true)
    else listOf(student.studentIdNumber, student.email, student.id).any { it.isNotBlank() && it.equals(recordId, ignoreCase = true) }

/** Whether a fee's target scope takes in [student]. */
internal fun feeAppliesTo(fee: FeeItem, student: UserAccount): Boolean = when (fee.targetScope) {
    // Fees for all students apply whatever the student's class or id.
    FeeTargetScope.ALL_STUDENTS -> true
    // A CLASS fee with a blank target class applies to no one, not even students whose class is
    // blank.
    FeeTargetScope.CLASS -> fee.targetClass.isNotBlank() && fee.targetClass.equals(student.gradeOrClass, ignoreCase = true)
    // STUDENT fees match the student id number ignoring case, or the account id exactly.
    FeeTargetScope.STUDENT -> fee.targetStudentId.isNotBlank() &&
        (fee.targetStudentId.equals(student.studentIdNumber, ignoreCase = true) || fee.targetStudentId == student.id)
}

/** A ward is linked by the parent's phone (digits compared) or email. */
internal fun isParentOf(parent: UserAccount, student: UserAccount): Boolean {
    // Phones compare by digits only, so "024 123-4567" and "0241234567" match. A linked phone with
    // no digits never matches by phone, even against a parent without a phone. Emails compare
    // ignoring case.
    val phone = student.linkedParentPhone.filter { it.isDigit() }
    return (phone.isNotEmpty() && parent.phone.filter { it.isDigit() } == phone) ||
        (student.parentEmail.isNotBlank() && parent.email.equals(student.parentEmail, ignoreCase = true))
}
