/*
 * Renders two Material 3 cards for absence push alerts: an administrator card that edits a push
 * policy and lists recent dispatches, and a parent card that summarises a student's absences and
 * alert readiness. Neither card persists anything itself; both read the values passed in and
 * report intent only through callbacks, so saving, permission requests and test sends happen in
 * the caller. The admin card keeps editable drafts seeded from the config and builds a new config
 * with copy only when Save Push Policy is pressed. Both cards hand a result callback to their test
 * action and show whatever message comes back in a local text line.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.notifications.PushDispatchLog
import com.example.data.notifications.PushNotificationConfig
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import com.example.ui.theme.PaidGreen
import com.example.ui.theme.PendingAmber

/**
 * Admin policy editor. The caller owns the saved config and the dispatch log list, and this
 * composable holds only unsaved edits, so nothing changes outside it until Save Push Policy runs
 * onSaveConfig. onSendTestPush receives a callback taking a success flag and a message; the caller
 * is expected to invoke it when the test finishes, and only the message is used here.
 */
@Composable
fun PushNotificationAdminConfigCard(
    config: PushNotificationConfig,
    dispatchLogs: List<PushDispatchLog>,
    isPermissionGranted: Boolean,
    onRequestPushPermission: () -> Unit,
    onSaveConfig: (PushNotificationConfig) -> Unit,
    onSendTestPush: (onResult: (Boolean, String) -> Unit) -> Unit
) {
    // Each draft is keyed on config, so when the caller passes a config that is not equal to the
    // previous one, all five drafts are re-seeded from it and any unsaved edits are discarded.
    // Passing an equal config on recomposition keeps the edits.
    var autoAbsence by remember(config) { mutableStateOf(config.isAutoAbsencePushEnabled) }
    var dailyRegisterOnly by remember(config) { mutableStateOf(config.isDailyRegisterOnly) }
    var webhookRelayEnabled by remember(config) { mutableStateOf(config.isWebhookRelayEnabled) }
    var webhookUrl by remember(config) { mutableStateOf(config.webhookUrl) }
    var webhookBearerToken by remember(config) { mutableStateOf(config.webhookBearerToken) }
    
    // Not keyed on config, so a save or test message survives a config update and clears only when
    // the card leaves composition; null hides the message line.
    var testResultMessage by remember { mutableStateOf<String?>(null) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // In the header row the inner row is weighted, so it takes only the leftover width;
            // the status badge keeps its natural size and a long title wraps instead of pushing
            // the badge off the card.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f)
                ) {
                    // The circle colour, the icon and the badge below all follow the draft
                    // autoAbsence rather than config, so they flip as soon as the switch is
                    // toggled, before anything is saved.
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(CircleShape)
                            .background(if (autoAbsence) Color(0xFFE8F5E9) else Color(0xFFFFEBEE)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = if (autoAbsence) Icons.Default.NotificationsActive else Icons.Default.NotificationsOff,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = if (autoAbsence) PaidGreen else OverdueRed
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(
                            text = "Automated Absence Push Service",
                            color = ForestGreenPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Immediate parent alerts on absence",
                            color = Color.Gray,
                            fontSize = 11.sp
                        )
                    }
                }
                
                // The badge reads ACTIVE or PAUSED from the same draft flag, so it can disagree
                // with the stored policy until Save Push Policy is pressed.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (autoAbsence) Color(0xFFE8F5E9) else Color(0xFFFFEBEE))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    Text(
                        text = if (autoAbsence) "ACTIVE" else "PAUSED",
                        color = if (autoAbsence) PaidGreen else OverdueRed,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Notification permission banner
            if (!isPermissionGranted) {
                // Shown only while permission is missing. Allow forwards straight to
                // onRequestPushPermission, and the banner goes away only when the caller
                // recomposes with isPermissionGranted set to true.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8E1)),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Notification permission is needed to show alerts on this device.",
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF854D0E),
                            fontSize = 11.sp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        OutlinedButton(
                            onClick = onRequestPushPermission,
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                            content = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$-1919822540`
                        )
                    }
                }
            }

            // Toggle: auto absence push
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Instant Absence Push Alerts",
                        color = Color(0xFF1B1F1D),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "Fire push notification immediately when marked ABSENT",
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                }
                // Toggling changes only the draft; the header and badge pick it up on
                // recomposition, and the saved config picks it up only through Save Push Policy.
                Switch(
                    checked = autoAbsence,
                    onCheckedChange = { autoAbsence = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = ForestGreenPrimary
                    ),
                    modifier = Modifier.testTag("admin_toggle_absence_push")
                )
            }

            // Toggle: daily register only
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Daily Register Only",
                        color = Color(0xFF1B1F1D),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The subtitle follows the draft, so the admin sees which registers will
                    // trigger a push before saving.
                    Text(
                        text = if (dailyRegisterOnly) "Only Homeroom Daily Roll Call triggers push" else "Triggers on both Daily & Per-Period registers",
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                }
                Switch(
                    checked = dailyRegisterOnly,
                    onCheckedChange = { dailyRegisterOnly = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = ForestGreenPrimary
                    ),
                    modifier = Modifier.testTag("admin_toggle_daily_only_push")
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "External SMS / Alert Service",
                        color = Color(0xFF1B1F1D),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "Send absence notices through an external school SMS or alert service",
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                }
                // This draft decides whether the webhook URL and token fields below are shown at
                // all.
                Switch(
                    checked = webhookRelayEnabled,
                    onCheckedChange = { webhookRelayEnabled = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = ForestGreenPrimary
                    )
                )
            }

            // Hiding the fields does not clear webhookUrl or webhookBearerToken. Both drafts stay
            // in state and are still written into the saved config, so turning the relay off and
            // saving keeps the previous URL and token.
            if (webhookRelayEnabled) {
                OutlinedTextField(
                    value = webhookUrl,
                    onValueChange = { webhookUrl = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("admin_webhook_url_input"),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF1B1F1D),
                        unfocusedTextColor = Color(0xFF1B1F1D),
                        focusedBorderColor = ForestGreenPrimary
                    ),
                    label = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$1871380221`
                )
                // PasswordVisualTransformation changes only what is drawn; the draft and the value
                // passed to onSaveConfig hold the real typed text.
                OutlinedTextField(
                    value = webhookBearerToken,
                    onValueChange = { webhookBearerToken = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF1B1F1D),
                        unfocusedTextColor = Color(0xFF1B1F1D),
                        focusedBorderColor = ForestGreenPrimary
                    ),
                    visualTransformation = PasswordVisualTransformation(),
                    label = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$-705440332`
                )
            }

            // Read from config rather than from a draft, so it changes only when the caller
            // supplies an updated config after a save.
            Text(
                text = "Last Updated: ${config.lastUpdated}",
                color = Color.Gray,
                fontSize = 11.sp
            )

            // Rendered only when a message exists. Success and failure messages share one colour
            // because the test callback's success flag is dropped.
            testResultMessage?.let { message ->
                Text(
                    text = message,
                    color = ForestGreenPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Sends nothing from the drafts, so unsaved edits do not reach onSendTestPush; the
                // test runs against whatever the caller already holds. The returned message
                // replaces any previous one, including the save confirmation.
                OutlinedButton(
                    onClick = {
                        onSendTestPush { _, msg ->
                            testResultMessage = msg
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp)
                        .testTag("admin_test_push_button"),
                    shape = RoundedCornerShape(10.dp),
                    content = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$-1863563039`
                )
                // copy keeps every other config field, such as lastUpdated, as the caller passed
                // it, and changes only the five edited ones; URL and token are trimmed, so text
                // typed with surrounding spaces is saved without them. The confirmation is set as
                // soon as onSaveConfig returns, whatever the caller does with the config. Weights
                // 1f and 1.2f split the row after the 8.dp gap, giving the test button 1/2.2,
                // about 45 percent, and this button about 55 percent.
                Button(
                    onClick = {
                        onSaveConfig(
                            config.copy(
                                isAutoAbsencePushEnabled = autoAbsence,
                                isDailyRegisterOnly = dailyRegisterOnly,
                                isWebhookRelayEnabled = webhookRelayEnabled,
                                webhookUrl = webhookUrl.trim(),
                                webhookBearerToken = webhookBearerToken.trim()
                            )
                        )
                        testResultMessage = "Push notification policy saved."
                    },
                    modifier = Modifier
                        .weight(1.2f)
                        .heightIn(min = 48.dp)
                        .testTag("admin_save_push_config_button"),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                    content = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$-1585605793`
                )
            }

            // The whole dispatch section, divider and header included, is left out when the list
            // is empty.
            if (dispatchLogs.isNotEmpty()) {
                HorizontalDivider(color = Color(0xFFEEEEEE))
                // The count is the full list size while at most five rows render below, so with 8
                // logs the header reads (8) and five rows appear.
                Text(
                    text = "Recent Automated Absence Push Dispatches (${dispatchLogs.size})",
                    color = ForestGreenPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // take(5) keeps the first five entries in the order the caller supplies. No
                // sorting happens here, so the caller decides which dispatches appear as recent.
                dispatchLogs.take(5).forEach { log ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFF6FAF7))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "${log.studentName} (${log.gradeLevel}) · ${log.modeLabel}",
                                color = Color(0xFF1B1F1D),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "Parent: ${log.parentRecipient} · ${log.date}",
                                color = Color.DarkGray,
                                fontSize = 11.sp
                            )
                            // deliveredLocally drives both the status text colour and the trailing
                            // icon: true gives the green check, false the amber warning.
                            Text(
                                text = log.statusMessage,
                                color = if (log.deliveredLocally) PaidGreen else PendingAmber,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        Icon(
                            imageVector = if (log.deliveredLocally) Icons.Default.CheckCircle else Icons.Default.Warning,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = if (log.deliveredLocally) PaidGreen else PendingAmber
                        )
                    }
                }
            }
        }
    }
}

/**
 * Parent-facing summary built entirely from the passed records and two flags. Alerts count as on
 * only when isPushAllowed and isServiceEnabled are both true, which drives the icon and badge.
 * Permission requests and test sends go out through callbacks, and the test reports back a success
 * flag and a message.
 */
@Composable
fun ParentAbsencePushBannerCard(
    studentName: String,
    attendanceRecords: List<AttendanceRecord>,
    isPushAllowed: Boolean,
    isServiceEnabled: Boolean,
    onRequestPushPermission: () -> Unit,
    onTestPushAlert: (onResult: (Boolean, String) -> Unit) -> Unit
) {
    // Recomputed only when attendanceRecords changes by equality. An empty list, or one with no
    // ABSENT entries, yields an empty result, which hides the absence box and keeps the card
    // white.
    val absentRecords = remember(attendanceRecords) {
        attendanceRecords.filter { it.status == AttendanceStatus.ABSENT }
    }
    
    // Holds the message from the last test; it is not keyed, so it stays until the card leaves
    // composition.
    var testResultMessage by remember { mutableStateOf<String?>(null) }

    // The card background is tinted whenever at least one absence exists, independent of push
    // state.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (absentRecords.isNotEmpty()) Color(0xFFFFF5F5) else Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f)
                ) {
                    // The icon shape follows push readiness while its tint follows absences, so a
                    // student with absences and alerts off shows the off icon in red.
                    Icon(
                        imageVector = if (isPushAllowed && isServiceEnabled) Icons.Default.NotificationsActive else Icons.Default.NotificationsOff,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = if (absentRecords.isNotEmpty()) OverdueRed else ForestGreenPrimary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Column {
                        Text(
                            text = "Immediate Absence Push Alerts",
                            color = ForestGreenPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The service check comes first, so with both flags false the text says
                        // the service is paused even though the badge shows SETUP and the Allow Push
                        // Alerts button is still offered.
                        Text(
                            text = if (!isServiceEnabled) {
                                "Paused by School Administrator"
                            } else if (!isPushAllowed) {
                                "Tap Allow to receive instant in-app and device alerts (hidden on lock screen)"
                            } else "Live alerts active for $studentName",
                            color = Color.DarkGray,
                            fontSize = 11.sp
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isPushAllowed && isServiceEnabled) ForestGreenContainer else Color(0xFFFFF8E1))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // Any state other than both flags true shows SETUP, including a paused
                    // service, where granting permission alone will not turn the badge ON.
                    Text(
                        text = if (isPushAllowed && isServiceEnabled) "ON" else "SETUP",
                        color = if (isPushAllowed && isServiceEnabled) ForestGreenPrimary else PendingAmber,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            if (absentRecords.isNotEmpty()) {
                // The isNotEmpty guard above keeps first() from throwing. It picks the first
                // ABSENT entry in list order and labels it as the latest, so the label holds only
                // if the caller orders records newest first.
                val recentAbsence = absentRecords.first()
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFFFFEBEE))
                        .padding(10.dp)
                ) {
                    Text(
                        text = "Latest Absence: ${recentAbsence.studentName} marked ABSENT on ${recentAbsence.date} (${recentAbsence.periodOrSubject}).",
                        color = OverdueRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            testResultMessage?.let { msg ->
                Text(
                    text = msg,
                    color = ForestGreenPrimary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Shown only without permission. With both buttons present each takes half the row
                // after the 8.dp gap; once permission is granted the test button alone fills the
                // width.
                if (!isPushAllowed) {
                    Button(
                        onClick = onRequestPushPermission,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 48.dp)
                            .testTag("parent_enable_push_button"),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary),
                        content = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$-1991045079`
                    )
                }
                
                // Available in every state, including when the service is paused or permission is
                // missing. The success flag is ignored and only the returned message is shown,
                // replacing any earlier one.
                OutlinedButton(
                    onClick = {
                        onTestPushAlert { _, msg ->
                            testResultMessage = msg
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp)
                        .testTag("parent_test_push_button"),
                    shape = RoundedCornerShape(10.dp),
                    content = `ComposableSingletons$PushNotificationComponentsKt`.`lambda$857915664`
                )
            }
        }
    }
}
