/*
 * Turns attendance records marked absent into parent alerts: an in-app notification record for
 * each, an Android system notification on this device, and optionally a JSON POST to a configured
 * web address. dispatchImmediateAbsenceAlerts drives a batch. It resolves the student and parent
 * accounts from the user list, calls postOsNotification and then postRemotePushWebhook, and
 * returns the notifications, per-record logs and send counts. The notif_ keys marked in
 * configStore after a device post are the ones dispatchUnreadParentAlertsOnLogin checks, so an
 * alert shown during the batch is not posted again when the parent logs in.
 * ensureNotificationChannel runs before any post so the channel exists on Android 8 and later.
 */
package com.example.data.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.MainActivity
import com.example.R
import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.InAppNotification
import com.example.data.model.NotificationType
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.repository.isRecordOf
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Keeps one HTTP client and one config store for its lifetime; the methods share no other mutable
 * state and work from their arguments.
 */
class AbsencePushNotificationService(private val context: Context) {

    private val configStore = PushConfigStore(context)
    /**
     * Bounds how long one webhook call can hold an IO thread: 10 seconds to connect and 15 seconds
     * to read.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    companion object {
        // Current channel ID. ensureNotificationChannel deletes the older ID below and creates
        // this one, because code cannot change a channel's importance once it has been created.
        const val CHANNEL_ID_ABSENCE = "edupulse_absence_alerts_v2"
        const val LEGACY_CHANNEL_ID_ABSENCE = "edupulse_absence_alerts"
        const val CHANNEL_NAME_ABSENCE = "Student Absence Push Alerts"
        const val CHANNEL_DESC_ABSENCE = "Immediate alerts sent to parents when a student is marked absent in the daily or class register."
        // Extra keys put on the tap intent built in postOsNotification.
        const val EXTRA_ALERT_STUDENT_ID = "edupulse_alert_student_id"
        const val EXTRA_OPEN_NOTIFICATIONS = "edupulse_open_notifications"
    }

    /**
     * Can be called before every post. Below Android 8 nothing is done, and if the notification
     * service is unavailable it returns silently. runCatching keeps a failed delete of the older
     * channel from stopping creation of the current one.
     */
    fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            runCatching { notificationManager.deleteNotificationChannel(LEGACY_CHANNEL_ID_ABSENCE) }
            // Creating the channel only when it is missing leaves an existing channel, and any
            // settings the user changed on it, untouched.
            if (notificationManager.getNotificationChannel(CHANNEL_ID_ABSENCE) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID_ABSENCE,
                    CHANNEL_NAME_ABSENCE,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = CHANNEL_DESC_ABSENCE
                    enableLights(true)
                    lightColor = Color.RED
                    enableVibration(true)
                    setShowBadge(true)
                    // Secret visibility keeps these alerts off the secure lock screen, matching
                    // setVisibility in postOsNotification.
                    lockscreenVisibility = Notification.VISIBILITY_SECRET
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Android 13 and later require the POST_NOTIFICATIONS runtime grant. Earlier versions have no
     * such permission, so the app-level notifications-enabled switch is checked instead.
     */
    fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    /**
     * Only ABSENT records are processed; with none, it returns an empty outcome without touching
     * the channel. Every remaining record that passes the mode filter always yields an in-app
     * notification and a log entry, even when device posts are paused. The OS and webhook totals
     * count only successful sends. Webhook calls run one record at a time.
     */
    suspend fun dispatchImmediateAbsenceAlerts(
        records: List<AttendanceRecord>,
        allUsers: List<UserAccount>,
        config: PushNotificationConfig
    ): AbsencePushBatchOutcome {
        val absentRecords = records.filter { it.status == AttendanceStatus.ABSENT }
        if (absentRecords.isEmpty()) {
            return AbsencePushBatchOutcome(emptyList(), emptyList(), 0, 0)
        }

        ensureNotificationChannel()

        val generatedNotifications = mutableListOf<InAppNotification>()
        val dispatchLogs = mutableListOf<PushDispatchLog>()
        var totalOsSent = 0
        var totalWebhookSent = 0

        for (record in absentRecords) {
            // Skipped records get neither a notification nor a log, so the outcome lists can be
            // shorter than absentRecords.
            if (config.isDailyRegisterOnly && record.mode != AttendanceMode.DAILY) continue

            val studentAcc = resolveStudentAccount(record, allUsers)
            val parentAcc = resolveParentAccount(studentAcc, allUsers)

            // Contact details on the parent account win over those stored on the student account.
            // Blank values fall through to the next source and finally to an empty string.
            val parentEmail = parentAcc?.email?.takeIf { it.isNotBlank() }
                ?: studentAcc?.parentEmail?.takeIf { it.isNotBlank() } ?: ""
            val parentPhone = parentAcc?.phone?.takeIf { it.isNotBlank() }
                ?: studentAcc?.linkedParentPhone?.takeIf { it.isNotBlank() } ?: ""
            // The recipient falls back from email to phone to student ID. For example, with no
            // email and phone "555-0100", targetEmail is "555-0100"; with neither, it is the
            // record's studentId. So recipientEmail is not always an address.
            val targetEmail = parentEmail.ifBlank { parentPhone }.ifBlank { record.studentId }

            val modeLabel = if (record.mode == AttendanceMode.DAILY) "Daily Register" else "Per-Period Register"
            val title = if (record.mode == AttendanceMode.DAILY) "Daily Absence Alert: ${record.studentName}" else "Attendance Alert: ${record.studentName}"
            val noteSuffix = if (record.note.isNotBlank()) " Note: ${record.note}." else ""
            val message = "${record.studentName} (${record.gradeLevel}) was marked ABSENT on ${record.date} (${record.periodOrSubject}).$noteSuffix Recorded by ${record.recordedBy}."

            // The recipientRole carries the student ID after a fixed prefix;
            // dispatchUnreadParentAlertsOnLogin matches this exact tag against each ward's
            // studentIdNumber.
            val inAppNotif = InAppNotification(
                id = UUID.randomUUID().toString(),
                recipientEmail = targetEmail,
                recipientRole = "PARENT_WARD:${record.studentId}",
                title = title,
                message = message,
                type = NotificationType.SYSTEM
            )
            generatedNotifications.add(inAppNotif)

            // With auto push off, the in-app notification is still kept and a log entry records
            // the pause; no device or webhook send is attempted.
            if (!config.isAutoAbsencePushEnabled) {
                dispatchLogs.add(
                    PushDispatchLog(
                        studentId = record.studentId,
                        studentName = record.studentName,
                        gradeLevel = record.gradeLevel,
                        parentRecipient = targetEmail,
                        date = record.date,
                        modeLabel = modeLabel,
                        periodOrSubject = record.periodOrSubject,
                        deliveredLocally = false,
                        webhookDelivered = false,
                        statusMessage = "Saved in-app alert (device notifications paused in settings)"
                    )
                )
                continue
            }

            // Identifies one absence by student, date, mode and period. Its hashCode becomes the
            // notification ID, so posting the same absence again replaces the earlier notification
            // instead of stacking a second one.
            val dedupeKey = "absence|${record.studentId}|${record.date}|${record.mode.name}|${record.periodOrSubject}"
            var osSent = false
            var webhookSent = false
            var providerReference = ""

            // 1. Post the local OS notification
            val sentLocal = postOsNotification(dedupeKey.hashCode(), title, message, record.studentId)
            // Both keys are marked only after a successful post. The notif_ key is the one the
            // login path checks, so this alert is not posted again there.
            if (sentLocal) {
                osSent = true
                totalOsSent++
                configStore.markDispatched(dedupeKey)
                configStore.markDispatched("notif_${inAppNotif.id}")
            }

            // 2. Dispatch Remote Webhook Bridge (if configured)
            if (config.isWebhookRelayEnabled && config.webhookUrl.isNotBlank()) {
                // Runs only when the relay is enabled and a URL is set. The returned reference is
                // appended to the status text below, and parentName falls back to a generic label
                // when no parent account was resolved.
                val (success, ref) = postRemotePushWebhook(
                    config = config,
                    record = record,
                    parentEmail = parentEmail,
                    parentPhone = parentPhone,
                    parentName = parentAcc?.fullName ?: "Parent/Guardian",
                    title = title,
                    message = message
                )
                webhookSent = success
                providerReference = ref
                if (success) totalWebhookSent++
            }

            // osSent is false only when the post was refused, either by the permission check or by
            // a SecurityException.
            val statusText = buildString {
                if (osSent) append("Instant alert sent to $targetEmail")
                else append("In-app alert saved (device notification permission needed)")
                
                if (providerReference.isNotBlank()) append(" · External Service: $providerReference")
            }

            dispatchLogs.add(
                PushDispatchLog(
                    studentId = record.studentId,
                    studentName = record.studentName,
                    gradeLevel = record.gradeLevel,
                    parentRecipient = targetEmail,
                    date = record.date,
                    modeLabel = modeLabel,
                    periodOrSubject = record.periodOrSubject,
                    deliveredLocally = osSent,
                    webhookDelivered = webhookSent,
                    statusMessage = statusText
                )
            )
        }

        return AbsencePushBatchOutcome(
            generatedNotifications,
            dispatchLogs,
            totalOsSent,
            totalWebhookSent
        )
    }

    /**
     * Posts unread absence alerts to this device when a parent logs in and returns how many were
     * posted. If auto push is disabled, it returns 0 without doing any work. An alert qualifies
     * when it is unread, has a matching title, and its recipient matches the parent's email or
     * phone, any ward identifier, or a ward tag.
     */
    fun dispatchUnreadParentAlertsOnLogin(
        parentUser: UserAccount,
        linkedChildren: List<UserAccount>,
        notifications: List<InAppNotification>,
        config: PushNotificationConfig
    ): Int {
        if (!config.isAutoAbsencePushEnabled) return 0
        ensureNotificationChannel()

        var sentCount = 0
        val wardKeys = mutableListOf<String>()
        for (ward in linkedChildren) {
            if (!ward.studentIdNumber.isNullOrBlank()) wardKeys.add(ward.studentIdNumber)
            if (!ward.email.isNullOrBlank()) wardKeys.add(ward.email)
            if (!ward.linkedParentPhone.isNullOrBlank()) wardKeys.add(ward.linkedParentPhone)
            if (!ward.parentEmail.isNullOrBlank()) wardKeys.add(ward.parentEmail)
        }
        // Lowercasing once makes the comparison with each alert's lowercased recipientEmail
        // case-insensitive.
        val normalizedWardKeys = wardKeys.map { it.lowercase() }.toSet()
        val normalizedParentKeys = listOfNotNull(
            parentUser.email?.takeIf { it.isNotBlank() }?.lowercase(),
            parentUser.phone?.takeIf { it.isNotBlank() }?.lowercase()
        ).toSet()

        val unreadAlerts = notifications.filter {
            // Both title forms built in the batch qualify: "Daily Absence Alert" contains
            // "Absence", and the per-period title contains "Attendance Alert".
            !it.isRead && (it.title.contains("Absence", ignoreCase = true) || it.title.contains("Attendance Alert", ignoreCase = true))
        }

        for (alert in unreadAlerts) {
            val email = alert.recipientEmail.lowercase()
            // Ward keys are checked too, because a batch alert is addressed to the student ID or
            // to ward-stored contact details when no parent email was found.
            val matchesEmail = normalizedParentKeys.contains(email) || normalizedWardKeys.contains(email)
            val explicitWardTag = linkedChildren.any { ward ->
                ward.studentIdNumber.isNotBlank() && alert.recipientRole.equals("PARENT_WARD:${ward.studentIdNumber}", ignoreCase = true)
            }

            if (matchesEmail || explicitWardTag) {
                val notifDedupeKey = "notif_${alert.id}"
                // Alerts already marked are skipped, and only successful posts are marked, so a
                // refused post is tried again at the next login.
                if (!configStore.isDispatched(notifDedupeKey)) {
                    // The ID comes from the alert's id hash, so the same alert always maps to the
                    // same notification ID and replaces itself.
                    val sent = postOsNotification(
                        notificationId = alert.id.hashCode(),
                        title = alert.title,
                        message = alert.message,
                        studentId = alert.recipientRole.takeIf { it.startsWith("PARENT_WARD:") }?.removePrefix("PARENT_WARD:")
                            ?: linkedChildren.firstOrNull()?.studentIdNumber ?: ""
                    )
                    if (sent) {
                        configStore.markDispatched(notifDedupeKey)
                        sentCount++
                    }
                }
            }
        }
        return sentCount
    }

    /**
     * Posts a one-off test notification with no student extra. The ID is the current time modulo
     * Int.MAX_VALUE, which fits in an Int and changes on every call; for example, 1700000000123 ms
     * gives 1340435346.
     */
    fun sendTestPushNotification(recipientName: String): Boolean {
        ensureNotificationChannel()
        val title = "Northfield Academy Absence Alert Test"
        val message = "Push notifications are active for $recipientName. Parents will be notified immediately when a student is marked absent."
        return postOsNotification((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), title, message, "")
    }

    /**
     * Returns false instead of throwing when posting is not allowed: either the runtime permission
     * is missing on Android 13 and later, or notify throws a SecurityException. Callers mark
     * dedupe keys only when this returns true.
     */
    private fun postOsNotification(notificationId: Int, title: String, message: String, studentId: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasNotificationPermission()) return false
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing MainActivity to the front instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_OPEN_NOTIFICATIONS, true)
            if (studentId.isNotBlank()) {
                putExtra(EXTRA_ALERT_STUDENT_ID, studentId)
            }
        }

        // Using notificationId as the request code gives each notification its own PendingIntent.
        // A shared code would let UPDATE_CURRENT overwrite the extras of earlier notifications.
        // The immutability flag is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID_ABSENCE)
            .setSmallIcon(R.drawable.ic_notification_absence)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentIntent(pendingIntent)

        return try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
            true
        } catch (se: SecurityException) {
            false
        }
    }

    /**
     * Runs on Dispatchers.IO because execute blocks. It returns a success flag and a short status
     * phrase, which the batch appends to its log.
     */
    private suspend fun postRemotePushWebhook(
        config: PushNotificationConfig,
        record: AttendanceRecord,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        title: String,
        message: String
    ): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        val url = config.webhookUrl.trim()
        // Only http and https addresses are sent; anything else fails without making a request.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return@withContext false to "Invalid alert service web address"
        }

        // The body holds the record fields in flat form, plus a nested notification object with
        // the same title and body as the device alert.
        val payload = JSONObject().apply {
            put("event", "STUDENT_ABSENT")
            put("student_id", record.studentId)
            put("student_name", record.studentName)
            put("grade_level", record.gradeLevel)
            put("date", record.date)
            put("mode", record.mode.name)
            put("period_or_subject", record.periodOrSubject)
            put("note", record.note)
            put("recorded_by", record.recordedBy)
            put("parent_name", parentName)
            put("parent_email", parentEmail)
            put("parent_phone", parentPhone)
            put("notification", JSONObject().apply {
                put("title", title)
                put("body", message)
            })
        }

        val requestBuilder = Request.Builder()
            .url(url)
            .addHeader("Content-Type", "application/json")
            .post(payload.toString().toRequestBody(jsonMediaType))

        // The token is trimmed, and a blank token sends no Authorization header.
        if (config.webhookBearerToken.trim().isNotBlank()) {
            requestBuilder.addHeader("Authorization", "Bearer ${config.webhookBearerToken.trim()}")
        }

        return@withContext try {
            // use closes the response. Any non-2xx code counts as failure, and any exception
            // thrown during the call, such as a timeout, becomes "Connection error".
            httpClient.newCall(requestBuilder.build()).execute().use { resp ->
                if (resp.isSuccessful) true to "Delivered" else false to "Service unavailable"
            }
        } catch (e: Exception) {
            false to "Connection error"
        }
    }

    /**
     * Returns the first STUDENT account whose student ID number, email or account id equals the
     * record's studentId (ignoring case), or, for a record without an ID, whose full name equals
     * studentName. List order decides when several accounts match.
     */
    private fun resolveStudentAccount(record: AttendanceRecord, users: List<UserAccount>): UserAccount? {
        return users.firstOrNull { u ->
            u.role == UserRole.STUDENT && isRecordOf(record.studentId, record.studentName, u)
        }
    }

    /**
     * Returns null when no student account was found. Otherwise returns the first PARENT whose
     * email equals the student's parentEmail, whose phone equals linkedParentPhone, or whose phone
     * digits equal its digits. For example, "+1 (555) 010-2030" and "15550102030" both reduce to
     * "15550102030". If wm is empty, the digit comparison is skipped, so two phones with no digits
     * never match.
     */
    private fun resolveParentAccount(student: UserAccount?, users: List<UserAccount>): UserAccount? {
        if (student == null) return null
        val wm = student.linkedParentPhone?.replace("[^0-9]".toRegex(), "") ?: ""
        return users.firstOrNull { u ->
            // Match by parent e-mail, exact phone, or phone digits only
            u.role == UserRole.PARENT &&
                    (!student.parentEmail.isNullOrBlank() && u.email.equals(student.parentEmail, ignoreCase = true) ||
                    !student.linkedParentPhone.isNullOrBlank() && u.phone.equals(student.linkedParentPhone, ignoreCase = true) ||
                    (wm.isNotEmpty() && u.phone.replace("[^0-9]".toRegex(), "") == wm))
        }
    }
}
