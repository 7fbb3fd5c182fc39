/*
 * The screen shown while no one is signed in: sign-in with an identifier (email, staff ID, student
 * ID or phone) and a password; on a device with no admin yet, the one-time claim of the master
 * admin, which reveals the admin's recovery key once; a password-reset request, completing a reset
 * with the code an admin issued, and recovering an admin account with its recovery key.
 */
package com.example.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.CollegiateGold
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import com.example.ui.viewmodel.SchoolViewModel

/**
 * Owns all state of the signed-out screen and decides which dialogs show. The dialogs get
 * MutableState holders or setter lambdas instead of values, so their results reach the sign-in
 * form and status line after they close. Each dialog has its own flag, so nothing here keeps two
 * from being open together.
 */
@Composable
fun LoginScreen(viewModel: SchoolViewModel) {
    // Collected from the view model's flows, so any change to the error, the loading flag or the
    // admin-exists flag recomposes the screen.
    val loginError by viewModel.loginError.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasAdminAccount by viewModel.hasAdminAccount.collectAsState()

    // Held with remember, not rememberSaveable, so typed text lasts across recompositions but not
    // across recreation of the activity.
    var identifier by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The four states the claim result (MasterAdminClaimCallback) writes.
    val statusMessage = remember { mutableStateOf("") }
    // Passed as holders, not values, so ClaimAdminDialog and onMasterAdminClaimResult can set
    // them. The value is true while a claim request is in flight.
    val claimBusy = remember { mutableStateOf(false) }
    // While non-null, the key dialog below is shown. A successful claim or recovery can fill it,
    // and only that dialog's confirm button sets it back to null.
    val revealedKey = remember { mutableStateOf<String?>(null) }
    val showClaim = remember { mutableStateOf(false) }
    // Plain flags owned here. Each dialog gets an onClose lambda that resets its own flag.
    var showReset by remember { mutableStateOf(false) }
    var showRecover by remember { mutableStateOf(false) }
    // Given to the claim and reset flows so that, on success, they can put the account's
    // identifier into the sign-in field. The recover flow sets identifier directly instead.
    val onIdentifier: (String) -> Unit = { identifier = it }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
            .testTag("login_screen"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Image(painterResource(R.drawable.ic_edupulse_logo), contentDescription = null, modifier = Modifier.size(72.dp))
        Text(stringResource(R.string.app_name), fontSize = 26.sp, fontWeight = FontWeight.Bold, color = ForestGreenPrimary)
        Text("Sign in to your school account", color = Color.Gray)

        // Shown only while the view model reports no admin. Once hasAdminAccount becomes true, the
        // card is gone on the next recomposition.
        if (!hasAdminAccount) {
            Card(colors = CardDefaults.cardColors(containerColor = ForestGreenContainer), modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("No admin account exists yet", fontWeight = FontWeight.Bold, color = ForestGreenPrimary)
                    Text("The first person to set up this school claims the master admin account.", fontSize = 13.sp)
                    // The status is cleared before opening because the claim form shows the same
                    // holder in red. Without this, an earlier green status would appear there as
                    // an error.
                    Button(
                        onClick = { statusMessage.value = ""; showClaim.value = true },
                        colors = ButtonDefaults.buttonColors(containerColor = CollegiateGold),
                        modifier = Modifier.testTag("login_claim_admin")
                    ) { Text("Set Up Master Admin") }
                }
            }
        }

        // Typing in either field removes a shown sign-in error. The view model is called only when
        // an error is present.
        OutlinedTextField(
            value = identifier,
            onValueChange = { identifier = it; if (loginError != null) viewModel.clearLoginError() },
            label = { Text("Email, Staff ID, Student ID or Phone") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("login_identifier")
        )
        // The password is never trimmed, so leading or trailing spaces count as part of it.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it; if (loginError != null) viewModel.clearLoginError() },
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth().testTag("login_password")
        )
        // Sign-in errors appear in red, and the shared status appears in green below them.
        loginError?.let { Text(it, color = OverdueRed, fontSize = 13.sp, modifier = Modifier.testTag("login_error")) }
        // statusMessage carries the last message from a claim, reset or recovery. A blank value
        // hides the line.
        if (statusMessage.value.isNotBlank()) {
            Text(statusMessage.value, color = ForestGreenPrimary, fontSize = 13.sp, modifier = Modifier.testTag("login_status"))
        }
        // Enabled only when nothing is loading, the identifier has a non-space character and the
        // password is non-empty. An identifier of "   " keeps it disabled, while a password of " "
        // enables it. The identifier is trimmed on submit, so " ST042 " is sent as "ST042".
        Button(
            onClick = { viewModel.login(identifier.trim(), password) },
            enabled = !isLoading && identifier.isNotBlank() && password.isNotEmpty(),
            colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
            modifier = Modifier.fillMaxWidth().testTag("login_submit")
        ) {
            // The spinner replaces the label while isLoading is true. The button is disabled at
            // the same time, so a second tap can't start another login.
            if (isLoading) CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
            else Text("Sign In")
        }
        // The dialog's fields are remembered inside it and dropped when it leaves composition, so
        // each opening starts empty.
        TextButton(onClick = { showReset = true }, modifier = Modifier.testTag("login_forgot")) { Text("Forgot password?") }
        TextButton(onClick = { showRecover = true }, modifier = Modifier.testTag("login_recover")) { Text("Recover admin with recovery key") }
    }

    // Gets all four holders and writes them itself. On a successful claim, showClaim becomes
    // false, which removes this dialog, and revealedKey brings up the key dialog.
    if (showClaim.value) ClaimAdminDialog(viewModel, onIdentifier, statusMessage, claimBusy, revealedKey, showClaim)
    // onDismissRequest does nothing, so back or a tap outside leaves the key on screen. Only "I
    // Have Saved It" clears it.
    revealedKey.value?.let { key ->
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Master Recovery Key", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Store this key somewhere safe. It is shown only once and recovers the admin account if its password is lost.")
                    Text(key, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("recovery_key"))
                }
            },
            confirmButton = { TextButton(onClick = { revealedKey.value = null }) { Text("I Have Saved It") } }
        )
    }
    // The reset flow can write the shared status and prefill the identifier when a code-based
    // reset succeeds.
    if (showReset) ResetPasswordDialog(viewModel, onIdentifier, statusMessage, onClose = { showReset = false })
    if (showRecover) {
        // Called only on success. This lambda closes the dialog itself, so the dialog never calls
        // onClose for a recovery.
        RecoverAdminDialog(viewModel, onClose = { showRecover = false }) { adminId, message, newKey ->
            showRecover = false
            // The recovery message is shown as the green status under the sign-in fields.
            statusMessage.value = message
            identifier = adminId
            // A blank newKey leaves revealedKey as it was, so no key dialog opens for it.
            if (newKey.isNotBlank()) revealedKey.value = newKey
        }
    }
}

/**
 * The claim's result, as claimInitialMasterAdmin reports it (success, message, recovery key)
 * through MasterAdminClaimCallback. On success the claim form closes, the recovery key is revealed
 * and the admin's email is put in the sign-in field.
 */
internal fun onMasterAdminClaimResult(
    email: String,
    onIdentifier: (String) -> Unit,
    statusMessage: MutableState<String>,
    busy: MutableState<Boolean>,
    revealedKey: MutableState<String?>,
    showClaim: MutableState<Boolean>,
    success: Boolean,
    message: String?,
    recoveryKey: String?
): Any {
    // Cleared first, on both outcomes, so the claim form's buttons and dismissal work again after
    // a failure.
    busy.value = false
    // A null message becomes empty, which hides the status line. On failure, the same text shows
    // in red inside the claim form, which stays open.
    statusMessage.value = message.orEmpty()
    if (success) {
        showClaim.value = false
        // A null or blank key becomes null, so no key dialog appears. For example, "" gives null
        // and "K9" is shown.
        revealedKey.value = recoveryKey?.takeIf { it.isNotBlank() }
        // The email is put into the sign-in field exactly as the caller passed it.
        onIdentifier(email)
    }
    return Unit
}

/**
 * Collects the claim details and starts claimInitialMasterAdmin. The busy holder disables both
 * buttons until a result clears it. The field values live only in this dialog, so reopening it
 * starts empty.
 */
@Composable
private fun ClaimAdminDialog(
    viewModel: SchoolViewModel,
    onIdentifier: (String) -> Unit,
    statusMessage: MutableState<String>,
    busy: MutableState<Boolean>,
    revealedKey: MutableState<String?>,
    showClaim: MutableState<Boolean>
) {
    var fullName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // While busy, back and taps outside are ignored. Confirm needs a non-blank name and email and
    // a non-empty password, while the phone may be blank. Name, email and phone are trimmed before
    // sending, and the password is sent as typed. The result callback is built from the trimmed
    // address and the screen's holders.
    AlertDialog(
        onDismissRequest = { if (!busy.value) showClaim.value = false },
        title = { Text("Claim Master Admin", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DialogField("Full Name", fullName, "claim_name") { fullName = it }
                DialogField("Email", email, "claim_email") { email = it }
                DialogField("Phone", phone, "claim_phone") { phone = it }
                DialogField("Password", password, "claim_password", secret = true) { password = it }
                // Shows the shared statusMessage, which the claim result fills, in red.
                if (statusMessage.value.isNotBlank()) Text(statusMessage.value, color = OverdueRed, fontSize = 13.sp)
            }
        },
        confirmButton = {
            TextButton(
                enabled = !busy.value && fullName.isNotBlank() && email.isNotBlank() && password.isNotEmpty(),
                onClick = {
                    busy.value = true
                    val address = email.trim()
                    @Suppress("UNCHECKED_CAST")
                    val onResult = MasterAdminClaimCallback(address, onIdentifier, statusMessage, busy, revealedKey, showClaim)
                        as (Boolean, String, String?) -> Unit
                    viewModel.claimInitialMasterAdmin(fullName.trim(), address, phone.trim(), password, onResult)
                },
                modifier = Modifier.testTag("claim_submit")
            ) { Text("Claim Master Admin") }
        },
        dismissButton = { TextButton(onClick = { showClaim.value = false }, enabled = !busy.value) { Text("Cancel") } }
    )
}

/** Requests a reset (an admin then issues a code), or completes one with that code. */
@Composable
private fun ResetPasswordDialog(
    viewModel: SchoolViewModel,
    onIdentifier: (String) -> Unit,
    statusMessage: MutableState<String>,
    onClose: () -> Unit
) {
    // False means request mode (identifier plus an optional note). True means completion mode
    // (code plus new password). Switching modes keeps all typed text.
    var hasCode by remember { mutableStateOf(false) }
    var identifier by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // Confirm needs only a non-blank identifier in request mode. In code mode it also needs a
    // non-blank code and a non-empty new password.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(if (hasCode) "Set a New Password" else "Request a Password Reset", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // One identifier field is shared by both modes and is trimmed before use.
                DialogField("Email, Staff ID, Student ID or Phone", identifier, "reset_identifier") { identifier = it }
                if (hasCode) {
                    DialogField("Reset Code", code, "reset_code") { code = it }
                    DialogField("New Password", newPassword, "reset_new_password", secret = true) { newPassword = it }
                } else {
                    DialogField("Note for the admin (optional)", note, "reset_note") { note = it }
                }
                // Shows the view model's reply for either mode. It stays here after a failure or a
                // sent request.
                if (message.isNotBlank()) Text(message, fontSize = 13.sp, modifier = Modifier.testTag("reset_message"))
                // Switching modes clears the reply so that a message from one mode doesn't appear
                // under the other.
                TextButton(onClick = { hasCode = !hasCode; message = "" }, modifier = Modifier.testTag("reset_toggle")) {
                    Text(if (hasCode) "Request a code instead" else "I have a reset code")
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = identifier.isNotBlank() && (!hasCode || (code.isNotBlank() && newPassword.isNotEmpty())),
                onClick = {
                    val id = identifier.trim()
                    if (hasCode) {
                        // The code is trimmed, but the new password isn't. On success, the reply
                        // also becomes the screen status, the id goes into the sign-in field and
                        // the dialog closes. On failure, only this dialog's message changes.
                        viewModel.completePasswordResetWithCode(id, code.trim(), newPassword) { ok, msg ->
                            message = msg
                            if (ok) { statusMessage.value = msg; onIdentifier(id); onClose() }
                        }
                    } else {
                        // The success flag is ignored, so the dialog stays open and shows the
                        // reply either way.
                        viewModel.submitPasswordResetRequest(id, note.trim()) { _, msg -> message = msg }
                    }
                },
                modifier = Modifier.testTag("reset_submit")
            ) { Text(if (hasCode) "Reset Password" else "Send Request") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Close") } }
    )
}

/** Sets a new admin password with the recovery key; onRecovered gets the identifier, message and any new key. */
@Composable
private fun RecoverAdminDialog(
    viewModel: SchoolViewModel,
    onClose: () -> Unit,
    onRecovered: (String, String, String) -> Unit
) {
    var adminId by remember { mutableStateOf("") }
    var key by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // Confirm needs all three fields. The id and key are trimmed, and the new password is sent as
    // typed.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Recover Admin Account", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DialogField("Admin Email or Staff ID", adminId, "recover_identifier") { adminId = it }
                DialogField("Recovery Key", key, "recover_key") { key = it }
                DialogField("New Password", newPassword, "recover_new_password", secret = true) { newPassword = it }
                // Set only on failure, because a success goes to onRecovered, which closes this
                // dialog.
                if (message.isNotBlank()) Text(message, color = OverdueRed, fontSize = 13.sp)
            }
        },
        confirmButton = {
            TextButton(
                enabled = adminId.isNotBlank() && key.isNotBlank() && newPassword.isNotEmpty(),
                onClick = {
                    val id = adminId.trim()
                    viewModel.recoverAdminWithRecoveryKey(id, key.trim(), newPassword) { ok, msg, newKey ->
                        if (ok) onRecovered(id, msg, newKey) else message = msg
                    }
                },
                modifier = Modifier.testTag("recover_submit")
            ) { Text("Recover") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } }
    )
}

/**
 * Single-line, full-width field with a test tag. When secret is true, the shown text is masked
 * with PasswordVisualTransformation, but the keyboard type stays the default.
 */
@Composable
private fun DialogField(label: String, value: String, tag: String, secret: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().testTag(tag)
    )
}
