/*
 * Drives MainActivity's admin screens under Robolectric through Compose test tags and checks the
 * results in SchoolViewModel's state flows. A rule chain clears the database singleton before the
 * Compose rule launches the activity. signInAsAdmin then claims the master admin, starts
 * collectors on four flows, signs in and waits for the accounts tab. Each test taps tagged nodes,
 * confirms dialogs through admin_dialog_confirm, and polls with await. await moves the paused main
 * looper forward between checks, so posted work and flow updates can run.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.database.SchoolDatabase
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.PasswordResetStatus
import com.example.data.model.SchoolSubject
import com.example.data.model.TermStatus
import com.example.data.model.UserRole
import com.example.ui.viewmodel.SchoolViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MainActivity signed in as the admin: each test drives one of the admin screen's jobs. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp")
class AdminScreenTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * outerRule runs before around, so the singleton is cleared before the activity and its view
     * model open the database.
     */
    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(object : ExternalResource() { override fun before() = SchoolDatabase.clearInstanceForTesting() })
        .around(compose)

    /**
     * Looked up from the activity's ViewModelProvider on each access, so it is the same instance
     * the screen uses.
     */
    private val vm get() = ViewModelProvider(compose.activity)[SchoolViewModel::class.java]

    /**
     * onAllNodes with fetchSemanticsNodes gives an empty list rather than an assertion failure
     * when nothing matches, so these helpers can be polled.
     */
    private fun exists(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Each poll advances the main looper by 20 ms before the check. Without that, posted callbacks
     * and flow emissions would not run while waitUntil waits up to 10 seconds.
     */
    private fun await(what: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        what()
    }
    private fun tab(name: String) = compose.onNodeWithTag("admin_tab_$name").performClick()
    /**
     * Lazy list items off screen are not composed, so the list is scrolled until the tagged node
     * exists before it is returned.
     */
    private fun inList(list: String, tag: String): SemanticsNodeInteraction {
        compose.onNodeWithTag(list).performScrollToNode(hasTestTag(tag))
        return compose.onNodeWithTag(tag)
    }
    private fun confirm() = compose.onNodeWithTag("admin_dialog_confirm").performClick()
    /**
     * Scrolls back to the first item so content at the top of the list is composed again before
     * its text is checked.
     */
    private fun top(list: String) = compose.onNodeWithTag(list).performScrollToIndex(0)

    /** Keeps the lists the tests read collected, as a screen showing them would. */
    private val watcher = MainScope()

    /**
     * Cancels the collectors so they do not outlive the test.
     */
    @After
    fun stopWatching() = watcher.cancel()

    @Before
    fun signInAsAdmin() {
        // Set from the callback, so await can wait for the claim before login is tried.
        var claimed = false
        vm.claimInitialMasterAdmin("Ama Mensah", "admin@school.test", "0240000001", "Admin#2024") { ok, _, _ -> claimed = ok }
        await { claimed }
        listOf(vm.allUsers, vm.allStudents, vm.allChatMessages, vm.backupsList).forEach { flow -> watcher.launch { flow.collect {} } }
        vm.login("admin@school.test", "Admin#2024")
        // The accounts tab appearing is the sign that login finished and the admin screen is
        // showing.
        await { exists("admin_tab_accounts") }
    }

    @Test
    fun createdAccountIsListedArchivedWhileUsedThenRestored() {
        compose.onNodeWithTag("admin_new_account_button").performClick()
        compose.onNodeWithTag("new_account_name").performTextInput("Kofi Boateng")
        compose.onNodeWithTag("new_account_email").performTextInput("kofi@school.test")
        compose.onNodeWithTag("new_account_password").performTextInput("Kofi#2024")
        confirm()
        // Card tags carry the email, so this waits for the new account's card to reach the list.
        await { exists("user_card_kofi@school.test") }
        // The form sets no role, and the account comes out as TEACHER.
        assertEquals(UserRole.TEACHER, vm.allUsers.value.single { it.email == "kofi@school.test" }.role)

        // A message from the account keeps it referenced, so archiving keeps it as archived.
        vm.sendMessage("kofi@school.test", "Kofi Boateng", "TEACHER", "admin@school.test", "Ama Mensah", "Hello")
        await { vm.allChatMessages.value.isNotEmpty() }
        compose.onNode(hasContentDescription("Archive Kofi Boateng")).performClick()
        // The confirmation dialog reports the single message sent above as the reference that
        // blocks a permanent delete.
        await { shown("is used by 1 message(s)") }
        confirm()
        await { vm.allUsers.value.single { it.email == "kofi@school.test" }.isArchived }
        assertTrue(shown("archived: still used by"))

        // The row's delete action (restore = true) is offered as Restore on the archived account.
        compose.onNode(hasContentDescription("Restore Kofi Boateng")).performClick()
        await { !vm.allUsers.value.single { it.email == "kofi@school.test" }.isArchived }
        assertTrue(shown("restored from the archive"))
    }

    @Test
    fun pendingResetRequestGetsAOneTimeCode() {
        vm.createAccount("Esi Owusu", "esi@school.test", "STF-2", "", "Old#Pass1", UserRole.TEACHER, "", "", "", "")
        var asked = false
        await { vm.allUsers.value.any { it.email == "esi@school.test" } }
        vm.submitPasswordResetRequest("esi@school.test", "forgot") { ok, _ -> asked = ok }
        await { asked && vm.allPasswordResetRequests.value.isNotEmpty() }
        val request = vm.allPasswordResetRequests.value.single()
        // Request rows sit in the accounts list and are tagged by request id, so the list is
        // scrolled to that row first.
        inList("admin_accounts_list", "reset_issue_${request.id}").performClick()
        await { exists("issued_reset_code") }
        val text = compose.onNodeWithTag("issued_reset_code").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        // The code is the text after the last ": " in the issued-code node. Every text part of the
        // node is joined first.
        val code = text.substringAfterLast(": ")
        assertTrue(code.isNotBlank())
        await { vm.allPasswordResetRequests.value.single().status == PasswordResetStatus.CODE_ISSUED }
        var reset = false
        vm.completePasswordResetWithCode("esi@school.test", code, "New#Pass2") { ok, _ -> reset = ok }
        await { reset }
    }

    @Test
    fun newTermIsActivatedFromItsCard() {
        tab("academics")
        inList("admin_academic_list", "add_term").performClick()
        compose.onNodeWithTag("term_name_input").performTextInput("Term 2, 2026")
        confirm()
        await { vm.allAcademicTerms.value.any { it.name == "Term 2, 2026" } }
        // The database is new, so the term just added is the only one.
        val term = vm.allAcademicTerms.value.single()
        // A new term starts UPCOMING, and its primary card action moves it to ACTIVE.
        assertEquals(TermStatus.UPCOMING, term.status)
        inList("admin_academic_list", "term_${term.id}_primary").performClick()
        await { vm.allAcademicTerms.value.single().status == TermStatus.ACTIVE }
        // The activation message is read only after the list is scrolled back to its top.
        top("admin_academic_list")
        assertTrue(shown("Term 2, 2026 activated"))
    }

    @Test
    fun unusedSubjectIsDeletedAndAssignedOneArchived() {
        // Each subject's id already exists when the object is built, so the delete tags can be
        // worked out before saving.
        val unused = SchoolSubject(code = "ART-1", name = "Art")
        val taught = SchoolSubject(code = "MTH-1", name = "Mathematics")
        vm.saveSchoolSubject(unused)
        vm.saveSchoolSubject(taught)
        // Only the taught subject gets a class assignment, which is why it is archived while the
        // other is deleted.
        vm.saveClassSubjectAssignmentChecked(ClassSubjectAssignment(className = "JHS 1", subjectId = taught.id, subjectName = "Mathematics"))
        tab("academics")
        await { vm.allClassSubjects.value.size == 1 && vm.allSchoolSubjects.value.size == 2 }

        inList("admin_academic_list", "subject_${unused.id}_delete").performClick()
        // An unused subject's dialog offers a permanent delete. A subject with an assignment
        // reports the count instead, and after confirmation it stays as archived.
        await { shown("can be deleted permanently") }
        confirm()
        await { vm.allSchoolSubjects.value.none { it.id == unused.id } }

        inList("admin_academic_list", "subject_${taught.id}_delete").performClick()
        await { shown("1 class assignment(s)") }
        confirm()
        await { vm.allSchoolSubjects.value.single().isArchived }
    }

    @Test
    fun studentIsPromotedToTheNextClass() {
        // Two classes exist, so promotion from JHS 1 leads to JHS 2, the class named on the apply
        // button.
        vm.createSchoolClass("JHS 1", "Junior High", "2026-2027", "", 30)
        vm.createSchoolClass("JHS 2", "Junior High", "2026-2027", "", 30)
        vm.createAccount("Yaw Asante", "yaw@school.test", "", "STU-9", "Yaw#2024", UserRole.STUDENT, "", "JHS 1", "", "")
        tab("academics")
        await { vm.allClasses.value.size == 2 && vm.allStudents.value.isNotEmpty() }
        // Scrolling to the apply button composes the progression section before its controls are
        // tapped.
        compose.onNodeWithTag("admin_academic_list").performScrollToNode(hasTestTag("progression_apply_button"))
        // Exact text match: the first clickable node reading "JHS 1" is tapped to choose the
        // source class.
        compose.onAllNodes(hasText("JHS 1") and hasClickAction())[0].performClick()
        compose.onNodeWithTag("progression_mode_promoted").performClick()
        // Students are picked by their student ID number, here STU-9.
        compose.onNodeWithTag("progression_pick_STU-9").performClick()
        compose.onNodeWithText("Apply Decision to JHS 2").performClick()
        await { vm.allStudents.value.single().gradeOrClass == "JHS 2" }
    }

    @Test
    fun paystackSettingsAreSaved() {
        tab("settings")
        compose.onNodeWithTag("paystack_public_key_input").performTextInput("pk_test_123")
        // Taps the first clickable node whose text is GHS to choose the currency before saving.
        compose.onAllNodes(hasText("GHS") and hasClickAction())[0].performClick()
        compose.onNodeWithTag("paystack_save_button").performClick()
        await { vm.paystackConfig.value.publicKey == "pk_test_123" }
        assertEquals("GHS", vm.paystackConfig.value.currency)
        // After saving, the "Not configured" status text is no longer shown anywhere.
        assertFalse(shown("Not configured"))
    }

    @Test
    fun localBackupRestoresTheDataItHeld() {
        tab("settings")
        inList("admin_settings_list", "local_backup_button").performClick()
        await { shown("Local Backup created") }
        await { vm.backupsList.value.isNotEmpty() }
        val snapshot = vm.backupsList.value.first()
        // This account is created after the snapshot, so restoring must remove it, while the admin
        // from before the snapshot stays.
        vm.createAccount("Late Comer", "late@school.test", "", "", "Late#2024", UserRole.PARENT, "", "", "", "")
        await { vm.allUsers.value.any { it.email == "late@school.test" } }
        inList("admin_settings_list", "restore_${snapshot.id}").performClick()
        confirm()
        await { shown("restored") && vm.allUsers.value.none { it.email == "late@school.test" } }
        assertTrue(vm.allUsers.value.any { it.email == "admin@school.test" })
    }

    @Test
    fun calendarEventIsPublished() {
        tab("calendar")
        compose.onNodeWithTag("calendar_add_event_button").performClick()
        compose.onNodeWithTag("calendar_event_title_input").performTextInput("Speech Day")
        compose.onNodeWithTag("calendar_event_date_input").performTextInput("2026-11-20")
        // The publish button is scrolled into view before the click.
        compose.onNodeWithTag("calendar_publish_event_button").performScrollTo().performClick()
        await { shown("Speech Day") && vm.allCalendarEvents.value.isNotEmpty() }
        // createdBy is filled with the signed-in admin's full name.
        assertEquals("Ama Mensah", vm.allCalendarEvents.value.single().createdBy)
    }
}
