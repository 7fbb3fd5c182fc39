/*
 * Drives the shared view model through announcements, calendar events, bulk and chat messages,
 * notifications and push alerts, backups, cloud sync and admissions, and checks what it publishes.
 * Each test calls a view model method, then uses state from the base class to run the main looper
 * until a StateFlow matches a predicate, or reply and reply2 to wait for the value handed to a
 * completion callback. A test whose wait is never met fails with a timeout after ten seconds. Most
 * tests create, read back, edit and delete the same record, so each step relies on the one before
 * having been stored.
 */
package com.example.ui.viewmodel

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SqlserverConfig
import com.example.data.model.AnnouncementPriority
import com.example.data.model.BulkMessageRecord
import com.example.data.model.CalendarEventCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeTargetScope
import com.example.data.model.InAppNotification
import com.example.data.model.StudentAdmission
import com.example.data.model.UserRole
import com.example.data.notifications.PushNotificationConfig
import com.example.data.sync.D1SyncOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Announcements, calendar, messages, notifications and push, backups, cloud sync and admissions. */
class CommunicationViewModelTest : ViewModelTestBase() {
    /**
     * Uses the email as both name and email, then blocks until the account appears in allUsers so
     * later steps can find it.
     */
    private fun user(email: String, role: UserRole, phone: String = "", parentPhone: String = "") {
        vm.createAccount(email, email, "", "", "pass", role, phone, "Grade 7", parentPhone, "")
        state(vm.allUsers) { l -> l.any { it.email == email } }
    }

    @Test
    fun announcementsAreBroadcastEditedAndRemoved() {
        // Title and content are padded with spaces; the assertion below expects them stored
        // trimmed, with the author fields kept as given.
        vm.broadcastAnnouncement(" Sports day ", " Friday ", AnnouncementPriority.EVENT, "ALL", "Head", "HEADTEACHER")
        val news = state(vm.announcements) { it.isNotEmpty() }.single()
        assertEquals(listOf("Sports day", "Friday", "Head", "HEADTEACHER"), listOf(news.title, news.content, news.authorName, news.authorRole))
        vm.updateAnnouncement(news.copy(content = "Saturday"))
        state(vm.announcements) { l -> l.single().content == "Saturday" }
        vm.deleteAnnouncement(news)
        state(vm.announcements) { it.isEmpty() }
    }

    @Test
    fun calendarEventsAreCreatedEditedAndRemoved() {
        // A blank time and an empty location are passed; the event is expected to get the defaults
        // All Day and Main Campus, and a trimmed title.
        vm.createCalendarEvent(" Mid-term ", CalendarEventCategory.HOLIDAY, "Mar 01, 2026", " ", "", "ALL", "", "Head")
        val event = state(vm.allCalendarEvents) { it.isNotEmpty() }.single()
        assertEquals(listOf("Mid-term", "All Day", "Main Campus"), listOf(event.title, event.timeRange, event.location))
        vm.updateCalendarEvent(event.copy(location = "Hall"))
        state(vm.allCalendarEvents) { l -> l.single().location == "Hall" }
        vm.deleteCalendarEvent(event)
        state(vm.allCalendarEvents) { it.isEmpty() }
    }

    @Test
    fun bulkMessageReachesItsAudienceWhoMarkItRead() {
        user("parent@school.org", UserRole.PARENT)
        user("teacher@school.org", UserRole.TEACHER)
        // With one parent and one teacher on record, a PARENTS audience gives a recipient count of
        // 1, and exactly one in-app notification is expected.
        assertEquals(1, reply<BulkMessageRecord> { vm.sendBulkMessage("Fees", "Due Friday", "PARENTS", "Head", "HEADTEACHER", it) }.recipientCount)
        state(vm.allBulkMessages) { it.size == 1 }
        val notice = state(vm.allNotifications) { it.size == 1 }.single()
        vm.markNotificationRead(notice.id)
        state(vm.allNotifications) { l -> l.single().isRead }
    }

    @Test
    fun chatMessagesAreTrimmedAndBlankOnesDropped() {
        // The first message's text is only spaces and must be dropped, so exactly one message is
        // stored; the second shows the sender email trimmed and the role upper-cased.
        vm.sendMessage("ama@school.org", "Ama", " teacher ", "kofi@school.org", "Kofi", "   ")
        vm.sendMessage(" ama@school.org ", "Ama", " teacher ", "kofi@school.org", "Kofi", " Hello ")
        val sent = state(vm.allChatMessages) { it.isNotEmpty() }.single()
        assertEquals(listOf("ama@school.org", "TEACHER", "Hello"), listOf(sent.senderEmail, sent.senderRole, sent.messageText))
    }

    @Test
    fun pushSettingsTestAlertAndUnreadParentAlerts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granting POST_NOTIFICATIONS on the Robolectric application lets code that checks this
        // permission post to the tray, which is counted through the shadow NotificationManager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        vm.savePushConfig(PushNotificationConfig(webhookUrl = "http://localhost:9/hook"))
        state(vm.pushConfig) { it.webhookUrl == "http://localhost:9/hook" }
        assertTrue(reply2 { vm.sendTestPushAlert("Ama", it) }.first)
        user("parent@school.org", UserRole.PARENT, phone = "0244000000")
        val parent = vm.allUsers.value.single()
        val alert = InAppNotification(recipientEmail = "parent@school.org", recipientRole = "PARENT", title = "Daily Absence Alert", message = "Kofi is absent")
        // The tray count is taken here so that notifications posted earlier, such as by the test
        // alert, are left out; one unread alert must add exactly one.
        val before = tray.allNotifications.size
        vm.dispatchUnreadParentPushAlerts(parent, emptyList(), listOf(alert))
        assertEquals(before + 1, tray.allNotifications.size)
    }

    @Test
    fun backupsAreMadeOnDeviceAndOnDriveAndRestored() {
        vm.createFee("Tuition", "", 500.0, FeeFrequency.TERMLY, FeeTargetScope.ALL_STUDENTS, "", "", "Jan 05, 2026")
        val fee = state(vm.allFees) { it.isNotEmpty() }.single()
        assertTrue(reply<String> { vm.createLocalBackup(it) }.startsWith("Local Backup created at"))
        vm.connectGoogleDrive("ama@gmail.com")
        assertEquals("ama@gmail.com", state(vm.googleDriveConfig) { it.isConnected }.driveEmail)
        assertTrue(reply<String> { vm.syncNowToGoogleDrive(it) }.startsWith("Google Drive Cloud Backup created at"))
        // One local and one Drive backup make two entries; the local one is picked below by
        // isCloudGoogleDrive being false.
        val backups = state(vm.backupsList) { it.size == 2 }
        vm.deleteFee(fee)
        state(vm.allFees) { it.isEmpty() }
        // restoreBackup's callback takes no value, so it is wrapped to hand Unit to reply; the fee
        // deleted above must come back with the same id.
        reply<Unit> { done -> vm.restoreBackup(backups.first { !it.isCloudGoogleDrive }) { done(Unit) } }
        state(vm.allFees) { l -> l.singleOrNull()?.id == fee.id }
    }

    @Test
    fun clearingSeededDataKeepsTheAdmins() {
        // The admin claim is waited for, so the admin exists before the student is added and the
        // data cleared.
        reply<Boolean> { done -> vm.claimInitialMasterAdmin("Ama", "admin@school.org", "", "adminpass") { ok, _, _ -> done(ok) } }
        user("pupil@school.org", UserRole.STUDENT)
        reply<Unit> { done -> vm.clearSeededData { done(Unit) } }
        assertEquals(listOf(UserRole.ADMIN), state(vm.allUsers) { it.size == 1 }.map { it.role })
    }

    @Test
    fun cloudSyncReportsItsOutcomeAndCounters() {
        // Port 1 on the loopback address is the sync URL, and the sync below must report failure;
        // with no SQL Server host set, the connection test fails on that check.
        val local = SqlserverConfig(cloudflareSyncUrl = "http://127.0.0.1:1")
        vm.saveSqlserverConfig(local)
        state(vm.sqlserverConfig) { it.cloudflareSyncUrl == local.cloudflareSyncUrl }
        assertEquals(false to "Enter the SQL Server host.", reply2 { vm.testSqlserverConnection(local, it) })
        vm.createFee("Tuition", "", 500.0, FeeFrequency.TERMLY, FeeTargetScope.ALL_STUDENTS, "", "", "Jan 05, 2026")
        // Creating a fee is expected to queue at least one change in the D1 outbox.
        waitFor { vm.getD1PendingOutboxCount() > 0 }
        vm.refreshFromCloudflareD1()
        // The refresh is over once the status no longer reads Central School Server and loading
        // has stopped; the published outbox count and cursor must then equal the getters' values.
        waitFor { vm.cloudSyncStatus.value != "Central School Server" && !vm.isLoading.value }
        assertEquals(vm.getD1PendingOutboxCount() to vm.getD1CurrentCursor(), vm.pendingOutboxCount.value to vm.currentD1Cursor.value)
        val outcome = reply<D1SyncOutcome> { vm.triggerCloudflareD1Sync(local, it) }
        // The failed outcome's message must also be published as the cloud sync status.
        assertFalse(outcome.success)
        assertEquals(outcome.message, vm.cloudSyncStatus.value)
    }

    @Test
    fun admitAStudentAndKeepTheRecordsCurrent() {
        val admitted = reply<StudentAdmission> {
            vm.admitStudent("Esi Mensah", "2015-01-01", "F", "Accra", "Grade 3", "Term 1", "Jan 10, 2026", "st-9", "", "", "O+", "", "",
                "", "Ama Mensah", "Mother", "0244111111", "ama@x.org", "pass9", "Clerk", "SECRETARY", it)
        }
        // The lower-case id st-9 is expected back upper-cased, both in the admission reply and on
        // the student account.
        assertEquals("ST-9", admitted.studentIdNumber)
        val esi = state(vm.allStudents) { l -> l.any { it.studentIdNumber == "ST-9" } }.single()
        // The grade change must reach both the student account and its admission record, which is
        // then found by that grade.
        vm.updateStudentSisProfile(esi, admitted, "Esi Mensah", "Grade 4", "Merit", 50.0, "", "O+", "Ama Mensah", "0244111111", "Accra")
        state(vm.allStudents) { l -> l.single().gradeOrClass == "Grade 4" }
        val record = state(vm.allAdmissions) { l -> l.singleOrNull()?.assignedGrade == "Grade 4" }.single()
        vm.updateAdmission(record.copy(previousSchool = "Hill School"))
        state(vm.allAdmissions) { l -> l.single().previousSchool == "Hill School" }
        vm.deleteAdmission(record)
        state(vm.allAdmissions) { it.isEmpty() }
    }
}
