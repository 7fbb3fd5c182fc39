/*
 * The administrator's screen: accounts (create, filter by role, edit, archive or delete, restore,
 * reset a password, the password-reset request queue, the admin's own password and recovery key),
 * the academic setup hub, the system settings, and the shared calendar and bulk messaging panel,
 * one tab each. Every change goes through SchoolViewModel.
 */
package com.example.ui.screens

import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.PasswordResetStatus
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.excludeAdminAccounts
import com.example.ui.components.BottomNavBar
import com.example.ui.components.BottomNavItem
import com.example.ui.components.CalendarAndMessagingPanel
import com.example.ui.components.NotificationsIconButton
import com.example.ui.components.NullItemContentType
import com.example.ui.components.UserRoleChip
import com.example.ui.components.UserRoleContentType
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.theme.paidGreen
import com.example.ui.viewmodel.SchoolViewModel

/** Roles the admin manages here; the master admin account is claimed at first run, not created. */
private val managedRoles = UserRole.entries.filter { it != UserRole.ADMIN }

/**
 * The tab index is plain remembered state that picks the content below. The order of sections must
 * match the when branches: indexes 0 to 2 map to fixed tabs, and any other index shows the
 * calendar.
 */
@Composable
fun AdminSetupScreen(viewModel: SchoolViewModel, unread: Int, onNotifications: () -> Unit, modifier: Modifier = Modifier) {
    var tab by remember { mutableIntStateOf(0) }
    val currentUser by viewModel.currentUser.collectAsState()
    val resetRequests by viewModel.allPasswordResetRequests.collectAsState()
    // With no signed-in user the name falls back to Administrator. This name is also recorded as
    // the author of calendar events, bulk messages and SBA settings.
    val adminName = currentUser?.fullName ?: "Administrator"
    // The Accounts badge counts only PENDING requests, while the Accounts tab also lists
    // CODE_ISSUED ones.
    val sections = listOf(
        BottomNavItem("Accounts", Icons.Default.People, resetRequests.count { it.status == PasswordResetStatus.PENDING }, "admin_tab_accounts"),
        BottomNavItem("Academics", Icons.Default.School, testTag = "admin_tab_academics"),
        BottomNavItem("Settings", Icons.Default.Settings, testTag = "admin_tab_settings"),
        BottomNavItem("Calendar", Icons.Default.Event, testTag = "admin_tab_calendar")
    )
    Column(modifier = modifier.fillMaxSize().safeDrawingPadding()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Administration", color = forestGreenPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(adminName, fontSize = 12.sp, color = Color.DarkGray)
            }
            NotificationsIconButton(unread, forestGreenPrimary, onNotifications)
            TextButton(onClick = { viewModel.logout() }) { Text("Sign Out", color = overdueRed, fontWeight = FontWeight.Bold) }
        }
        // Weight 1 gives the tab all the height left between the header and the nav bar, so the
        // nav bar stays at the bottom.
        val content = Modifier.weight(1f).fillMaxWidth()
        when (tab) {
            0 -> AdminAccountsTab(viewModel, content)
            1 -> AcademicSetupHub(viewModel, adminName, content)
            2 -> AdminSettingsTab(viewModel, adminName, content)
            else -> {
                // Collected only while the calendar tab is shown. The lambdas add the admin's name
                // as sender, plus the ADMIN role name for bulk messages.
                val events by viewModel.allCalendarEvents.collectAsState()
                val broadcasts by viewModel.allBulkMessages.collectAsState()
                CalendarAndMessagingPanel(
                    events = events,
                    bulkMessages = broadcasts,
                    canManage = true,
                    onCreateEvent = { title, category, date, time, location, audience, description ->
                        viewModel.createCalendarEvent(title, category, date, time, location, audience, description, adminName)
                    },
                    onUpdateEvent = viewModel::updateCalendarEvent,
                    onDeleteEvent = viewModel::deleteCalendarEvent,
                    onSendBulkMessage = { subject, body, audience, onSent ->
                        viewModel.sendBulkMessage(subject, body, audience, adminName, UserRole.ADMIN.name, onSent)
                    },
                    modifier = content.testTag("calendar_panel_list")
                )
            }
        }
        // Picking a nav item only sets tab. The old tab's composables leave composition, so its
        // unsaved edits and open dialogs are dropped.
        BottomNavBar(sections, tab, { tab = it })
    }
}

/**
 * Dialog state lives in MutableState objects created here and handed to the row content, which can
 * set them. Each non-null value opens its dialog at the end of the Box, drawn over the list.
 */
@Composable
private fun AdminAccountsTab(viewModel: SchoolViewModel, modifier: Modifier) {
    val users by viewModel.allUsers.collectAsState()
    val resetRequests by viewModel.allPasswordResetRequests.collectAsState()
    val editingUser = remember { mutableStateOf<UserAccount?>(null) }
    val pendingArchiveUser = remember { mutableStateOf<UserAccount?>(null) }
    val targetUserForPasswordReset = remember { mutableStateOf<UserAccount?>(null) }
    val actionNotification = remember { mutableStateOf("") }
    // Null means every managed role; the All Roles chip and the role chips set it.
    val roleFilter = remember { mutableStateOf<UserRole?>(null) }
    var creating by remember { mutableStateOf(false) }
    // Holds the full sentence shown in the code dialog, not just the code; null hides the dialog.
    var issuedCode by remember { mutableStateOf<String?>(null) }

    // Accounts first pass excludeAdminAccounts, then the role filter applies. The heading counts
    // the filtered list: with TEACHER selected and three teachers among ten users, it reads (3).
    val shownUsers = users.excludeAdminAccounts().filter { roleFilter.value == null || it.role == roleFilter.value }
    // The Java row passes true for its delete action, which the view model reads as "restore":
    // the card offers that action as Restore on archived accounts only.
    val onArchiveOrDeleteEntity: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit =
        remember(viewModel) { { type, id, restore, onResult -> viewModel.archiveOrDeleteEntity(type, id, restore, onResult) } }
    // Rebuilt only when shownUsers changes. The archive callback above is remembered per view
    // model, so it never forces a rebuild on its own.
    val userRow = remember(shownUsers) {
        AdminSetupScreenItemContent(shownUsers, onArchiveOrDeleteEntity, editingUser, pendingArchiveUser, actionNotification, targetUserForPasswordReset)
    }
    // CODE_ISSUED requests stay listed next to PENDING ones, with the same Issue Code and Dismiss
    // buttons.
    val openRequests = resetRequests.filter { it.status == PasswordResetStatus.PENDING || it.status == PasswordResetStatus.CODE_ISSUED }

    Box(modifier = modifier) {
        LazyColumn(modifier = Modifier.fillMaxSize().testTag("admin_accounts_list"), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The banner is the first list item whenever there is a message; OK clears it.
            if (actionNotification.value.isNotEmpty()) {
                item { AdminBanner(actionNotification.value) { actionNotification.value = "" } }
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("User Accounts (${shownUsers.size})", color = forestGreenPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    Button(
                        onClick = { creating = true },
                        colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                        modifier = Modifier.testTag("admin_new_account_button")
                    ) { Text("New Account") }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    item { FilterChip(selected = roleFilter.value == null, onClick = { roleFilter.value = null }, label = { Text("All Roles") }) }
                    // UserRoleChip builds the item content from the role list and the filter
                    // state; that content is then called with the item scope and the index.
                    items(managedRoles.size, contentType = UserRoleContentType(NullItemContentType, managedRoles)) { index -> UserRoleChip(managedRoles, roleFilter)(this, index) }
                }
            }
            // Keys come from each account's id through AdminSetupScreenItemKey. A lazy list
            // rejects duplicate keys, so ids must be unique across every item of this list. The
            // row content is called directly with the item scope, the index, the current composer
            // and 0.
            items(
                count = shownUsers.size,
                key = AdminSetupScreenItemKey({ it.id }, shownUsers),
                contentType = AdminSetupScreenItemContentType(AdminSetupScreenDefaultKey, shownUsers)
            ) { index -> userRow(this, index, currentComposer, 0) }
            item {
                Text("Password Reset Requests (${openRequests.size})", color = forestGreenPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
            }
            // Keyed by request id, under the same rule that keys are unique across the whole list.
            items(openRequests, key = { it.id }) { request ->
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text("${request.requesterName} (${request.requesterRole})", fontWeight = FontWeight.Bold)
                        Text("${request.requesterIdentifier} · ${request.status.name}", fontSize = 12.sp, color = Color.DarkGray)
                        if (request.requestNote.isNotBlank()) Text(request.requestNote, fontSize = 12.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The message always goes to the banner. Only on success is issuedCode
                            // set, which opens a dialog showing the one-time code.
                            TextButton(
                                onClick = {
                                    viewModel.issueResetCodeForRequest(request.id) { ok, message, code ->
                                        actionNotification.value = message
                                        if (ok) issuedCode = "One-time reset code for ${request.requesterName}: $code"
                                    }
                                },
                                modifier = Modifier.testTag("reset_issue_${request.id}")
                            ) { Text("Issue Code") }
                            // Dismissal reports through the banner only; the success flag is
                            // ignored.
                            TextButton(onClick = { viewModel.dismissResetRequest(request.id) { _, message -> actionNotification.value = message } }) {
                                Text("Dismiss", color = overdueRed)
                            }
                        }
                    }
                }
            }
            // The admin's own security card is always the last item.
            item { AdminSecurityCard(viewModel) }
        }

        // createAccount returns no result here, so the banner reports creation as soon as the form
        // is confirmed, using the trimmed name.
        if (creating) CreateAccountDialog(viewModel, onDismiss = { creating = false }) { name ->
            actionNotification.value = "Account created for $name."
            creating = false
        }
        // updateUser takes no callback, so the banner is set and the dialog closed right away.
        editingUser.value?.let { user -> EditUserDialog(user, onDismiss = { editingUser.value = null }) { updated ->
            viewModel.updateUser(updated)
            actionNotification.value = "${updated.fullName}'s account updated."
            editingUser.value = null
        } }
        // summary starts empty for each user id, and the LaunchedEffect asks for the dependencies
        // once per id. While the summary is blank, including when the check returns a blank one,
        // the placeholder shows. Confirm can be pressed before the check finishes.
        pendingArchiveUser.value?.let { user ->
            var summary by remember(user.id) { mutableStateOf("") }
            LaunchedEffect(user.id) {
                viewModel.checkEntityDependencies("USER_ACCOUNT", user.id) { summary = it.blockingSummary }
            }
            AdminConfirmDialog(
                title = "Archive or delete ${user.fullName}?",
                message = summary.ifBlank { "Checking what refers to this account…" },
                onDismiss = { pendingArchiveUser.value = null },
                onConfirm = {
                    viewModel.archiveOrDeleteEntity("USER_ACCOUNT", user.id) { actionNotification.value = it.message }
                    pendingArchiveUser.value = null
                }
            )
        }
        // newPass is keyed on the user id, so the dialog starts blank for each account. Confirm
        // needs a non-blank password, so whitespace alone keeps it disabled. The dialog closes as
        // soon as the call is made, and the result arrives in the banner.
        targetUserForPasswordReset.value?.let { user ->
            val newPass = remember(user.id) { mutableStateOf("") }
            AdminFormDialog(
                title = "Reset password for ${user.fullName}",
                confirmText = "Reset Password",
                confirmEnabled = newPass.value.isNotBlank(),
                onDismiss = { targetUserForPasswordReset.value = null },
                onConfirm = {
                    viewModel.resetPasswordByAdmin(user.id, newPass.value) { _, message -> actionNotification.value = message }
                    targetUserForPasswordReset.value = null
                }
            ) { AdminField("New Password", newPass, tag = "admin_reset_password_input", password = true) }
        }
        // A platform dialog shown over the whole screen; Done or a tap outside it clears the code
        // text.
        issuedCode?.let { text ->
            AlertDialog(
                onDismissRequest = { issuedCode = null },
                confirmButton = { TextButton(onClick = { issuedCode = null }) { Text("Done") } },
                text = { Text(text, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("issued_reset_code")) }
            )
        }
    }
}

/**
 * One account row: initials, name, role, contact and class, with edit and password reset, and
 * archive (confirmed, then archived or deleted) for an active account or restore for an archived
 * one, whose action the row content builds as onDelete.
 */
@Composable
fun AdminUserCard(
    user: UserAccount,
    onEdit: () -> Unit,
    onArchive: () -> Unit,
    onDelete: () -> Unit,
    onResetPassword: () -> Unit,
) {
    // parseColor throws on an empty or malformed colour string, and runCatching turns that into
    // the default green.
    val avatar = runCatching { Color(android.graphics.Color.parseColor(user.avatarColorHex)) }.getOrDefault(forestGreenPrimary)
    // Tagged by email, or by id when the email is blank.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("user_card_${user.email.ifBlank { user.id }}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (user.isArchived) Color(0xFFF3F3F3) else Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(40.dp).clip(CircleShape).background(avatar), contentAlignment = Alignment.Center) {
                // Initials come from the name split on single spaces, with blanks dropped and the
                // first letter of the first two words upper-cased. So first middle last gives FM,
                // and an empty name gives nothing.
                Text(user.fullName.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }, color = Color.White, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(user.fullName, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                // The role name comes first, followed only by the non-blank identity fields,
                // joined with middle dots.
                Text(
                    listOf(user.role.name, user.email, user.phone, user.staffId, user.studentIdNumber, user.gradeOrClass)
                        .filter { it.isNotBlank() }.joinToString(" · "),
                    fontSize = 11.sp, color = Color.DarkGray
                )
                if (user.isArchived) Text("ARCHIVED", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            }
            IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, contentDescription = "Edit ${user.fullName}", tint = forestGreenPrimary) }
            IconButton(onClick = onResetPassword) { Icon(Icons.Default.Key, contentDescription = "Reset password of ${user.fullName}", tint = forestGreenPrimary) }
            // Archived rows offer Restore through onDelete and active rows offer Archive; the two
            // never show together.
            if (user.isArchived) {
                IconButton(onClick = onDelete) { Icon(Icons.Default.Restore, contentDescription = "Restore ${user.fullName}", tint = paidGreen) }
            } else {
                IconButton(onClick = onArchive) { Icon(Icons.Default.Archive, contentDescription = "Archive ${user.fullName}", tint = overdueRed) }
            }
        }
    }
}

/**
 * Every field starts empty except the role, which starts as TEACHER. The form shows fields by
 * role, but every state is sent on confirm, so a value typed into a field that a later role switch
 * hid is still passed.
 */
@Composable
private fun CreateAccountDialog(viewModel: SchoolViewModel, onDismiss: () -> Unit, onCreated: (String) -> Unit) {
    val fullName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val role = remember { mutableStateOf<UserRole?>(UserRole.TEACHER) }
    val staffId = remember { mutableStateOf("") }
    val studentId = remember { mutableStateOf("") }
    val gradeOrClass = remember { mutableStateOf("") }
    val parentPhone = remember { mutableStateOf("") }
    val parentEmail = remember { mutableStateOf("") }
    // Read once per composition and used both for the confirm check and for choosing fields; a
    // null role blocks confirm.
    val chosen = role.value
    AdminFormDialog(
        title = "New Account",
        confirmText = "Create Account",
        confirmEnabled = fullName.value.isNotBlank() && password.value.isNotBlank() && chosen != null,
        onDismiss = onDismiss,
        onConfirm = {
            viewModel.createAccount(
                fullName.value, email.value, staffId.value, studentId.value, password.value, chosen ?: UserRole.TEACHER,
                phone.value, gradeOrClass.value, parentPhone.value, parentEmail.value
            )
            onCreated(fullName.value.trim())
        }
    ) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.testTag("new_account_roles")) {
            items(managedRoles.size) { index -> UserRoleChip(managedRoles, role)(this, index) }
        }
        AdminField("Full Name", fullName, tag = "new_account_name")
        AdminField("Email", email, tag = "new_account_email", keyboard = KeyboardType.Email)
        AdminField("Phone", phone, keyboard = KeyboardType.Phone)
        AdminField("Initial Password", password, tag = "new_account_password", password = true)
        // STUDENT gets student id, class and parent contacts, and PARENT gets no extra field.
        // Every other role gets Staff ID, and TEACHER also gets an optional class.
        if (chosen == UserRole.STUDENT) {
            AdminField("Student ID", studentId)
            AdminField("Class", gradeOrClass, tag = "new_account_class")
            AdminField("Parent Phone", parentPhone, keyboard = KeyboardType.Phone)
            AdminField("Parent Email", parentEmail, keyboard = KeyboardType.Email)
        } else if (chosen != UserRole.PARENT) {
            AdminField("Staff ID", staffId)
            if (chosen == UserRole.TEACHER) AdminField("Class (optional)", gradeOrClass)
        }
    }
}

/**
 * Only the name, contact details, class and parent details are editable. The copy keeps role, ids
 * and every other field, trims each text value and stamps updatedAtEpochMs with the current time.
 * States are keyed on the user id, so another user starts from their own stored values.
 */
@Composable
private fun EditUserDialog(user: UserAccount, onDismiss: () -> Unit, onSave: (UserAccount) -> Unit) {
    val fullName = remember(user.id) { mutableStateOf(user.fullName) }
    val email = remember(user.id) { mutableStateOf(user.email) }
    val phone = remember(user.id) { mutableStateOf(user.phone) }
    val gradeOrClass = remember(user.id) { mutableStateOf(user.gradeOrClass) }
    val parentPhone = remember(user.id) { mutableStateOf(user.linkedParentPhone) }
    val parentEmail = remember(user.id) { mutableStateOf(user.parentEmail) }
    AdminFormDialog(
        title = "Edit ${user.fullName}",
        confirmText = "Save Changes",
        confirmEnabled = fullName.value.isNotBlank(),
        onDismiss = onDismiss,
        onConfirm = {
            onSave(
                user.copy(
                    fullName = fullName.value.trim(), email = email.value.trim(), phone = phone.value.trim(),
                    gradeOrClass = gradeOrClass.value.trim(), linkedParentPhone = parentPhone.value.trim(),
                    parentEmail = parentEmail.value.trim(), updatedAtEpochMs = System.currentTimeMillis()
                )
            )
        }
    ) {
        AdminField("Full Name", fullName, tag = "edit_user_name")
        AdminField("Email", email, keyboard = KeyboardType.Email)
        AdminField("Phone", phone, keyboard = KeyboardType.Phone)
        AdminField("Class", gradeOrClass)
        // Parent fields are shown only for students, but their values are trimmed and saved for
        // every role.
        if (user.role == UserRole.STUDENT) {
            AdminField("Parent Phone", parentPhone, keyboard = KeyboardType.Phone)
            AdminField("Parent Email", parentEmail, keyboard = KeyboardType.Email)
        }
    }
}

/** The signed-in admin's own password and recovery key. */
@Composable
private fun AdminSecurityCard(viewModel: SchoolViewModel) {
    // Both actions need the current password. Neither clears the fields afterwards, and the
    // message shows whatever the view model reports.
    val currentPass = remember { mutableStateOf("") }
    val newPass = remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var recoveryKey by remember { mutableStateOf("") }
    AdminSection("My Security") {
        AdminField("Current Password", currentPass, password = true)
        AdminField("New Password", newPass, password = true)
        if (message.isNotEmpty()) Text(message, color = forestGreenPrimary, fontSize = 12.sp)
        if (recoveryKey.isNotEmpty()) Text("Recovery key (store it offline): $recoveryKey", fontWeight = FontWeight.Bold, fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = { viewModel.changeOwnPassword(currentPass.value, newPass.value) { _, msg -> message = msg } },
                enabled = currentPass.value.isNotBlank() && newPass.value.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
            ) { Text("Change Password") }
            OutlinedButton(
                onClick = {
                    viewModel.generateOrRotateAdminRecoveryKey(currentPass.value) { ok, msg, key ->
                        message = msg
                        // The key is shown only on success; a failure also clears any key shown
                        // before.
                        recoveryKey = if (ok) key else ""
                    }
                },
                enabled = currentPass.value.isNotBlank()
            ) { Text("Rotate Recovery Key") }
        }
    }
}

/** A green notice with a close action. */
@Composable
internal fun AdminBanner(text: String, onClose: () -> Unit) {
    // OK only calls onClose; the caller decides whether to clear the text.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(forestGreenContainer).padding(horizontal = 12.dp, vertical = 4.dp).testTag("admin_banner"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, color = forestGreenPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        TextButton(onClick = onClose) { Text("OK", color = forestGreenPrimary) }
    }
}

/** A white card with a green heading, for one settings or setup section. */
@Composable
internal fun AdminSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = forestGreenPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** A yes-or-no question in a dialog window. */
@Composable
internal fun AdminConfirmDialog(title: String, message: String, onDismiss: () -> Unit, onConfirm: () -> Unit, confirmText: String = "Confirm") {
    // Dismiss and Cancel both call onDismiss. This is a platform AlertDialog in its own window,
    // unlike AdminFormDialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold, fontSize = 17.sp) },
        text = { Text(message, fontSize = 13.sp) },
        confirmButton = {
            TextButton(onClick = onConfirm, modifier = Modifier.testTag("admin_dialog_confirm")) {
                Text(confirmText, color = forestGreenPrimary, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * A form drawn over the tab in the screen's own window (a scrim and a card), so its text fields
 * share the window and focus of the screen; a tap on the scrim or Back dismisses it.
 */
@Composable
internal fun AdminFormDialog(
    title: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    confirmEnabled: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // pointerInput(Unit) never restarts, so its tap handler reads onDismiss through this updated
    // state to reach the latest one. BackHandler takes onDismiss directly because it is recomposed
    // with each new value.
    val dismiss by rememberUpdatedState(onDismiss)
    BackHandler(onBack = onDismiss)
    // Fills its parent, so in the accounts tab the translucent scrim covers the list area, not the
    // header or nav bar; any tap on it dismisses the form.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)).pointerInput(Unit) { detectTapGestures { dismiss() } },
        contentAlignment = Alignment.Center
    ) {
        // The empty tap detector consumes taps on the card, so they do not fall through to the
        // scrim and dismiss the form.
        Card(
            modifier = Modifier.padding(20.dp).fillMaxWidth().pointerInput(Unit) { detectTapGestures { } },
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                // A weight with fill false lets the fields shrink and scroll when the form is
                // taller than the space, keeping the buttons visible, without stretching a short
                // form.
                Column(
                    modifier = Modifier.weight(1f, fill = false).padding(vertical = 10.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = content
                )
                Row(modifier = Modifier.align(Alignment.End)) {
                    TextButton(onClick = onDismiss) { Text("Cancel") }
                    // Shares the admin_dialog_confirm tag with AdminConfirmDialog, so a test finds
                    // whichever of the two is open.
                    TextButton(onClick = onConfirm, enabled = confirmEnabled, modifier = Modifier.testTag("admin_dialog_confirm")) {
                        Text(confirmText, color = if (confirmEnabled) forestGreenPrimary else Color.Gray, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * The password flag overrides the keyboard type and masks the text. Each change is written
 * straight into state, so the caller's state holds the only copy of the value.
 */
@Composable
internal fun AdminField(
    label: String,
    state: MutableState<String>,
    tag: String? = null,
    keyboard: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else keyboard),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().let { if (tag != null) it.testTag(tag) else it }
    )
}
