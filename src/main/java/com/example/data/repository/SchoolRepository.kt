package com.example.data.repository

import android.content.Context
import com.example.data.database.SchoolDatabase
import com.example.data.database.SqlserverConfigStore
import com.example.data.finance.PaystackConfigStore
import com.example.data.notifications.AbsencePushNotificationService
import com.example.data.notifications.PushConfigStore
import com.example.data.sync.CloudflareD1SyncClient
import java.lang.reflect.Modifier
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
        syncClient.enqueueMutation(entityType, entityId, operation, syncJson(payload).toString())
    }

    /** A model row as JSON by field name; enums as their names, nulls as JSON null. */
    private fun syncJson(payload: Any): JSONObject {
        if (payload is JSONObject) return payload
        val json = JSONObject()
        payload.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.forEach { field ->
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

    // ---- end of part 1 ----

    // ---- Part 2: fees, payments, discounts, Paystack, reminders, payroll, expenses, HR ----

    // ---- end of part 2 ----

    // ---- Part 3: academics, SBA, lesson notes, classroom, timetables, attendance, admissions, communication ----

    // ---- end of part 3 ----
}
