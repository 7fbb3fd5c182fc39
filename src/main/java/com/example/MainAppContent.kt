/*
 * The root composable MainActivity sets: the login screen while no one is signed in, otherwise the
 * screen of the signed-in user's role. When the app was opened from an absence notification
 * (openNotificationsOnce), the notifications dialog opens once after sign-in; each screen's header
 * opens it too, with the count of the user's unread notifications.
 */
package com.example

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.example.data.model.InAppNotification
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.ui.components.NotificationsDialog
import com.example.ui.screens.AccountantDashboard
import com.example.ui.screens.AdminSetupScreen
import com.example.ui.screens.HeadteacherDashboard
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.ParentScreen
import com.example.ui.screens.SecretaryDashboard
import com.example.ui.screens.StudentScreen
import com.example.ui.screens.TeacherDashboard
import com.example.ui.viewmodel.SchoolViewModel

@Composable
fun MainAppContent(viewModel: SchoolViewModel, openNotificationsOnce: Boolean) {
    val currentUser by viewModel.currentUser.collectAsState()
    var notificationsPending by rememberSaveable { mutableStateOf(openNotificationsOnce) }
    var showNotifications by remember { mutableStateOf(false) }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        val user = currentUser
        if (user == null) {
            LoginScreen(viewModel)
            return@Surface
        }
        LaunchedEffect(user.id) {
            if (notificationsPending) {
                notificationsPending = false
                showNotifications = true
            }
        }
        val onLogout = { viewModel.logout() }
        val allNotifications by viewModel.allNotifications.collectAsState()
        val mine = allNotifications.filter { it.isFor(user) }
        val unread = mine.count { !it.isRead }
        val onNotifications = { showNotifications = true }
        when (user.role) {
            UserRole.ADMIN -> AdminSetupScreen(viewModel, unread, onNotifications)
            UserRole.HEADTEACHER -> HeadteacherDashboard(viewModel, user, onLogout, unread, onNotifications)
            UserRole.TEACHER -> TeacherDashboard(viewModel, user, onLogout, unread, onNotifications)
            UserRole.SECRETARY -> SecretaryDashboard(viewModel, user, onLogout, unread, onNotifications)
            UserRole.ACCOUNTANT -> AccountantDashboard(viewModel, user, onLogout, unread, onNotifications)
            UserRole.PARENT -> ParentScreen(viewModel, unread, onNotifications)
            UserRole.STUDENT -> StudentScreen(viewModel, unread, onNotifications)
        }
        if (showNotifications) {
            NotificationsDialog(
                notifications = mine,
                onDismiss = { showNotifications = false },
                onMarkRead = { viewModel.markNotificationRead(it) }
            )
        }
    }
}

/**
 * A notification is the user's when its recipient is one of the user's identifiers: the senders
 * fall back from email to student ID or phone when an account has no email.
 */
private fun InAppNotification.isFor(user: UserAccount): Boolean =
    listOf(user.email, user.phone, user.studentIdNumber, user.staffId)
        .any { it.isNotBlank() && it.equals(recipientEmail, ignoreCase = true) }
