/*
 * Starts MainActivity under Robolectric on an empty database and drives the sign-in screen through
 * its test tags, checking results against the SchoolViewModel that the same activity holds. Setup
 * that a test does not exercise (claiming the admin, creating an account, issuing a reset code)
 * goes straight to the view model. Both UI and view-model work finish asynchronously, so each
 * check waits through await rather than asserting at once.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.data.database.SchoolDatabase
import com.example.data.model.UserRole
import com.example.ui.viewmodel.SchoolViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MainActivity started on an empty database: first-run admin claim, sign-in, its error, and the reset cycle. */
// 320dp wide: wider screens make Robolectric loop on a dialog holding a text field (robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w320dp-h800dp")
class StartTest {
    /**
     * Not a rule of its own: the chain below wraps it, so the clearing step is sure to run before
     * the activity starts.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule runs first: clearInstanceForTesting is called before the compose rule
     * launches MainActivity, so each test opens on the claim-admin state.
     */
    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(object : ExternalResource() { override fun before() = SchoolDatabase.clearInstanceForTesting() })
        .around(compose)

    /**
     * A getter, looked up on every read; ViewModelProvider returns the instance stored for this
     * activity, so the test and the screen share one view model.
     */
    private val vm get() = ViewModelProvider(compose.activity)[SchoolViewModel::class.java]

    /**
     * fetchSemanticsNodes returns an empty list on no match instead of failing, so this can also
     * test that a node has gone.
     */
    private fun exists(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    // waitForIdle runs the main looper, where the view model's coroutines resume after Room's threads.
    private fun await(what: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); what() }
    /**
     * performTextInput adds to what the field already holds rather than replacing it.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)
    /**
     * Scrolls the node into view first, so controls lower on the form can be tapped.
     */
    private fun tap(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()

    /**
     * Claims the admin without the UI. The callback records ok and message, await polls until it
     * has run, and a failed claim reports the view model's message as the assertion text.
     */
    private fun claimAdminThroughVm() {
        var outcome: Pair<Boolean, String>? = null
        vm.claimInitialMasterAdmin("Ama Mensah", "admin@school.test", "0240000001", "Admin#2024") { ok, message, _ -> outcome = ok to message }
        await { outcome != null }
        assertTrue(outcome!!.second, outcome!!.first)
    }

    /**
     * Returns without waiting; each caller awaits its own outcome.
     */
    private fun signIn(identifier: String, password: String) {
        type("login_identifier", identifier)
        type("login_password", password)
        tap("login_submit")
    }

    @Test
    fun claimAdminShowsRecoveryKeyThenSignInLeavesLogin() {
        tap("login_claim_admin")
        type("claim_name", "Ama Mensah")
        type("claim_email", "admin@school.test")
        type("claim_phone", "0240000001")
        type("claim_password", "Admin#2024")
        compose.onNodeWithTag("claim_submit").performClick()
        // The recovery key only appears once the claim has finished off the main thread.
        await { exists("recovery_key") }
        // A node's Text is a list, so it is joined into one string before checking.
        val key = compose.onNodeWithTag("recovery_key").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        assertTrue(key.isNotBlank())
        compose.onNodeWithText("I Have Saved It").performClick()
        // The claim put the admin's email into the sign-in field and the claim card went away.
        assertEquals("admin@school.test", compose.onNodeWithTag("login_identifier").fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        // The claim card goes away only after the state updates, so this waits instead of
        // asserting.
        await { !exists("login_claim_admin") }

        type("login_password", "Admin#2024")
        tap("login_submit")
        // Leaving the login screen marks a successful sign-in; the role is then read from the view
        // model.
        await { !exists("login_screen") }
        assertEquals(UserRole.ADMIN, vm.currentUser.value?.role)
    }

    @Test
    fun wrongPasswordShowsTheViewModelsError() {
        claimAdminThroughVm()
        signIn("admin@school.test", "not-the-password")
        await { exists("login_error") }
        // Compared against the view model's own message, so the test does not depend on its
        // wording.
        compose.onNodeWithTag("login_error").assertTextEquals(vm.loginError.value!!)
        assertTrue(exists("login_screen"))
        // Typing again clears the error.
        type("login_password", "x")
        await { !exists("login_error") }
    }

    @Test
    fun resetRequestIssuedCodeAndNewPasswordCycle() {
        claimAdminThroughVm()
        // Kofi's teacher account, whose password the reset below replaces.
        vm.createAccount("Kofi Boateng", "kofi@school.test", "STF-7", "", "Old#Pass1", UserRole.TEACHER, "0240000002", "", "", "")

        tap("login_forgot")
        type("reset_identifier", "kofi@school.test")
        type("reset_note", "forgot it")
        compose.onNodeWithTag("reset_submit").performClick()
        // The request form shows its message only after the request is stored.
        await { exists("reset_message") }
        compose.onNodeWithText("Close").performClick()

        // The admin signs in elsewhere and issues a code for the pending request.
        val watch = MainScope().apply { launch { vm.allPasswordResetRequests.collect {} } }
        vm.login("admin@school.test", "Admin#2024")
        // The watch scope above keeps collecting allPasswordResetRequests, so its value can be
        // read here once Kofi's request arrives.
        await { vm.currentUser.value != null && vm.allPasswordResetRequests.value.isNotEmpty() }
        var code: String? = null
        // Kofi's request is the only one, so it is first; the callback's third value is the code
        // that is typed into the form below.
        vm.issueResetCodeForRequest(vm.allPasswordResetRequests.value.first().id) { ok, _, c -> assertTrue(ok); code = c }
        await { code != null }
        watch.cancel()
        vm.logout()
        await { exists("login_screen") }

        tap("login_forgot")
        // Switches the form from making a request to entering the issued code and a new password.
        compose.onNodeWithTag("reset_toggle").performClick()
        type("reset_identifier", "kofi@school.test")
        type("reset_code", code!!)
        type("reset_new_password", "New#Pass2")
        compose.onNodeWithTag("reset_submit").performClick()
        await { exists("login_status") }
        // Only the password is typed; the sign-in then succeeds as Kofi, so the identifier field
        // must already hold his email.
        compose.onNodeWithTag("login_password").performTextInput("New#Pass2")
        tap("login_submit")
        await { !exists("login_screen") }
        assertEquals("kofi@school.test", vm.currentUser.value?.email)
    }
}
