/*
 * The admin's settings tab: Paystack, SQL Server and cloud sync, the absence push policy, SBA
 * entry settings, backups (local, Google Drive, restore) and clearing the seeded data. Each
 * section keeps unsaved edits locally and reports the last outcome under its buttons.
 */
package com.example.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.BackupSnapshot
import com.example.data.model.SbaSettings
import com.example.data.model.SbaWeightColumn
import com.example.ui.components.PaystackCurrencyChipItem
import com.example.ui.components.PushNotificationAdminConfigCard
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.viewmodel.SchoolViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Currency codes shown as chips, in this order. Every chip gets the same currency state, and Save
 * sends whatever code that state holds, without trimming.
 */
private val paystackCurrencies = listOf("NGN", "GHS", "KES", "ZAR", "USD")

/**
 * Places the five sections as separate items of one list. Each section collects its own flows from
 * the view model and keeps its own unsaved edits.
 */
@Composable
internal fun AdminSettingsTab(viewModel: SchoolViewModel, adminName: String, modifier: Modifier) {
    LazyColumn(modifier = modifier.testTag("admin_settings_list"), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { PaystackSection(viewModel) }
        item { CloudSyncSection(viewModel) }
        item { PushSection(viewModel, adminName) }
        item { SbaSection(viewModel, adminName) }
        item { BackupSection(viewModel) }
    }
}

/**
 * Every edit state is remembered with config as its key. So whenever paystackConfig emits a new
 * config, all unsaved edits are replaced by the stored values; until then, edits exist only here.
 */
@Composable
private fun PaystackSection(viewModel: SchoolViewModel) {
    val config by viewModel.paystackConfig.collectAsState()
    var enabled by remember(config) { mutableStateOf(config.isEnabled) }
    var live by remember(config) { mutableStateOf(config.isLiveMode) }
    // The text fields are kept as MutableState objects rather than delegated values because
    // AdminField takes the state itself and writes each keystroke into it.
    val publicKey = remember(config) { mutableStateOf(config.publicKey) }
    val secretKey = remember(config) { mutableStateOf(config.secretKey) }
    val callbackUrl = remember(config) { mutableStateOf(config.callbackUrl) }
    val apiBaseUrl = remember(config) { mutableStateOf(config.apiBaseUrl) }
    val currency = remember(config) { mutableStateOf(config.currency) }
    AdminSection("Paystack Online Payments") {
        LabeledSwitch("Accept online fee payments", enabled, tag = "paystack_enabled_switch") { enabled = it }
        LabeledSwitch("Live mode (off: test keys)", live) { live = it }
        AdminField("Public Key", publicKey, tag = "paystack_public_key_input")
        AdminField("Secret Key", secretKey, password = true)
        AdminField("Callback URL", callbackUrl)
        AdminField("Paystack API Address", apiBaseUrl)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(paystackCurrencies) { item -> PaystackCurrencyChipItem(currency, item) }
        }
        // Shows the stored timestamp, not anything from the edits, so it changes only once a saved
        // config comes back through paystackConfig.
        Text("Last updated: ${config.lastUpdated}", fontSize = 11.sp, color = Color.Gray, modifier = Modifier.testTag("paystack_last_updated"))
        // Save copies the stored config, so fields with no editor here keep their values. Text
        // values are trimmed and the currency is sent as held. lastUpdated is formatted from the
        // device clock with the pattern MMM dd, yyyy HH:mm in Locale.US, so month names stay
        // English whatever the device language.
        Button(
            onClick = {
                viewModel.savePaystackConfig(
                    config.copy(
                        isEnabled = enabled, publicKey = publicKey.value.trim(), secretKey = secretKey.value.trim(),
                        currency = currency.value, isLiveMode = live, callbackUrl = callbackUrl.value.trim(),
                        apiBaseUrl = apiBaseUrl.value.trim(),
                        lastUpdated = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.US).format(Date())
                    )
                )
            },
            colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
            modifier = Modifier.testTag("paystack_save_button")
        ) { Text("Save Paystack Settings") }
    }
}

/**
 * Status, pending count and cursor come straight from the view model's flows and are only
 * displayed. The field states reset to the stored values whenever sqlserverConfig emits a new
 * config.
 */
@Composable
private fun CloudSyncSection(viewModel: SchoolViewModel) {
    val config by viewModel.sqlserverConfig.collectAsState()
    val status by viewModel.cloudSyncStatus.collectAsState()
    val pending by viewModel.pendingOutboxCount.collectAsState()
    val cursor by viewModel.currentD1Cursor.collectAsState()
    var enabled by remember(config) { mutableStateOf(config.isEnabled) }
    var fallback by remember(config) { mutableStateOf(config.useOfflineFallback) }
    val host = remember(config) { mutableStateOf(config.host) }
    val port = remember(config) { mutableStateOf(config.port) }
    val database = remember(config) { mutableStateOf(config.databaseName) }
    val username = remember(config) { mutableStateOf(config.username) }
    val password = remember(config) { mutableStateOf(config.password) }
    val syncUrl = remember(config) { mutableStateOf(config.cloudflareSyncUrl) }
    val institution = remember(config) { mutableStateOf(config.institutionCode) }
    // Not keyed on config, so the last outcome stays visible when a new config arrives; each
    // button overwrites it.
    var message by remember { mutableStateOf("") }
    // Rebuilt on every recomposition from the current field values, so Save, Test and Sync Now all
    // act on what is on screen, saved or not. The password is the one value not trimmed, so
    // leading or trailing spaces are kept.
    val edited = config.copy(
        isEnabled = enabled, host = host.value.trim(), port = port.value.trim(), databaseName = database.value.trim(),
        username = username.value.trim(), password = password.value, useOfflineFallback = fallback,
        cloudflareSyncUrl = syncUrl.value.trim(), institutionCode = institution.value.trim()
    )
    AdminSection("SQL Server & Cloud Sync") {
        Text("Status: $status · $pending change(s) waiting · cursor $cursor", fontSize = 12.sp, color = Color.DarkGray)
        LabeledSwitch("Use the central school server", enabled) { enabled = it }
        LabeledSwitch("Keep working offline when unreachable", fallback) { fallback = it }
        AdminField("Server Host", host)
        AdminField("Port", port, keyboard = KeyboardType.Number)
        AdminField("Database Name", database)
        AdminField("Username", username)
        AdminField("Password", password, password = true)
        AdminField("Sync Service URL", syncUrl)
        AdminField("Institution Code", institution)
        if (message.isNotEmpty()) Text(message, color = forestGreenPrimary, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Save takes no callback here; the message is set as soon as the call is made.
            Button(onClick = { viewModel.saveSqlserverConfig(edited); message = "Server settings saved." }, colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)) { Text("Save") }
            // Tests the unsaved edits. The success flag of the callback is ignored and only its
            // message is shown, in the same green either way.
            OutlinedButton(onClick = { viewModel.testSqlserverConnection(edited) { _, msg -> message = msg } }) { Text("Test") }
            // Also uses the unsaved edits; the message comes from the message field of the
            // callback's result.
            OutlinedButton(onClick = { viewModel.triggerCloudflareD1Sync(edited) { message = it.message } }) { Text("Sync Now") }
        }
    }
}

/**
 * Permission state starts from hasPushPermission and afterwards follows only the launcher's
 * results. Everything else, including saving the config and sending the test push, is handed to
 * PushNotificationAdminConfigCard.
 */
@Composable
private fun PushSection(viewModel: SchoolViewModel, adminName: String) {
    val context = LocalContext.current
    val config by viewModel.pushConfig.collectAsState()
    val logs by viewModel.pushDispatchLogs.collectAsState()
    var granted by remember { mutableStateOf(hasPushPermission(context)) }
    // The launcher is registered on every composition, never conditionally, as
    // rememberLauncherForActivityResult requires; its result overwrites granted.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = it }
    PushNotificationAdminConfigCard(
        config = config,
        dispatchLogs = logs,
        isPermissionGranted = granted,
        onRequestPushPermission = { if (Build.VERSION.SDK_INT >= 33) launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
        onSaveConfig = viewModel::savePushConfig,
        onSendTestPush = { onResult -> viewModel.sendTestPushAlert(adminName, onResult) }
    )
}

/**
 * Labels and maxima are two parallel lists read by the same index. Add Column appends to both,
 * which keeps their sizes equal, and both reset to the stored columns whenever sbaSettings emits.
 */
@Composable
private fun SbaSection(viewModel: SchoolViewModel, adminName: String) {
    val settings by viewModel.sbaSettings.collectAsState()
    var entryEnabled by remember(settings) { mutableStateOf(settings.isSbaEntryEnabled) }
    // Spread into snapshot lists so that assigning labels[i] from a text field recomposes the
    // section.
    val labels = remember(settings) { mutableStateListOf(*settings.columns.map { it.label }.toTypedArray()) }
    val maxima = remember(settings) { mutableStateListOf(*settings.columns.map { it.maxScore.toString() }.toTypedArray()) }
    var message by remember { mutableStateOf("") }
    // Each column keeps the id of the stored column at its index, or else gets col plus its
    // one-based position: with two stored columns, the first added one becomes col3. A max that
    // does not parse as a number, such as an empty field or 12a, counts as 0.0.
    val columns = labels.indices.map { i ->
        SbaWeightColumn(id = settings.columns.getOrNull(i)?.id ?: "col${i + 1}", label = labels[i].trim(), maxScore = maxima[i].toDoubleOrNull() ?: 0.0)
    }
    // Built fresh on each recomposition, so the total below and Save both see the current edits;
    // updatedBy is the admin's name.
    val edited = SbaSettings(isSbaEntryEnabled = entryEnabled, columns = columns, updatedBy = adminName)
    AdminSection("SBA Score Entry") {
        LabeledSwitch("Teachers may enter SBA scores", entryEnabled) { entryEnabled = it }
        labels.indices.forEach { i ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(labels[i], { labels[i] = it }, Modifier.weight(2f), label = { Text("Column") }, singleLine = true)
                OutlinedTextField(maxima[i], { maxima[i] = it }, Modifier.weight(1f), label = { Text("Max") }, singleLine = true)
            }
        }
        // totalWeight and isValidTotal come from SbaSettings. An invalid total only turns this
        // text red; Save stays enabled.
        Text("Total weight: ${edited.totalWeight} of 100", fontSize = 12.sp, color = if (edited.isValidTotal) forestGreenPrimary else overdueRed)
        if (message.isNotEmpty()) Text(message, color = forestGreenPrimary, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // New columns start with an empty label and a max of 0, so the total does not change
            // until a value is typed.
            OutlinedButton(onClick = { labels.add(""); maxima.add("0") }) { Text("Add Column") }
            Button(
                onClick = { viewModel.saveSbaSettings(edited, adminName) { _, msg -> message = msg } },
                colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary)
            ) { Text("Save SBA Settings") }
        }
    }
}

/**
 * One message line serves Drive sync, local backup, restore and clearing, so it shows whichever
 * finished last. restoring and clearing only decide which confirmation dialog is open.
 */
@Composable
private fun BackupSection(viewModel: SchoolViewModel) {
    val drive by viewModel.googleDriveConfig.collectAsState()
    val backups by viewModel.backupsList.collectAsState()
    // Keyed on the Drive config, so a newly emitted config replaces what was typed.
    val driveEmail = remember(drive) { mutableStateOf(drive.driveEmail) }
    var message by remember { mutableStateOf("") }
    var restoring by remember { mutableStateOf<BackupSnapshot?>(null) }
    var clearing by remember { mutableStateOf(false) }
    AdminSection("Backups & Data") {
        Text(
            if (drive.isConnected) "Google Drive: ${drive.driveEmail} · last sync ${drive.lastSyncFormatted}" else "Google Drive not connected",
            fontSize = 12.sp, color = Color.DarkGray
        )
        AdminField("Google Drive Account", driveEmail, keyboard = KeyboardType.Email)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Sends the typed address untrimmed and takes no callback, so the message line is not
            // updated. The status text above changes only through googleDriveConfig.
            OutlinedButton(onClick = { viewModel.connectGoogleDrive(driveEmail.value) }) { Text("Connect Drive") }
            // Enabled only while the stored Drive config reports a connection.
            OutlinedButton(onClick = { viewModel.syncNowToGoogleDrive { message = it } }, enabled = drive.isConnected) { Text("Sync to Drive") }
        }
        Button(
            onClick = { viewModel.createLocalBackup { message = it } },
            colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
            modifier = Modifier.testTag("local_backup_button")
        ) { Text("Create Local Backup") }
        if (message.isNotEmpty()) Text(message, color = forestGreenPrimary, fontSize = 12.sp, modifier = Modifier.testTag("backup_message"))
        // Every snapshot is drawn inside this single list item rather than as lazy items, so the
        // whole backup list is composed at once.
        backups.forEach { snapshot ->
            Row {
                Text(
                    "${snapshot.dateString} · ${snapshot.recordCount} records${if (snapshot.isCloudGoogleDrive) " · Drive" else ""}",
                    fontSize = 12.sp, modifier = Modifier.weight(1f).padding(top = 12.dp)
                )
                // Only records the chosen snapshot; nothing is restored until the dialog is
                // confirmed.
                TextButton(onClick = { restoring = snapshot }, modifier = Modifier.testTag("restore_${snapshot.id}")) { Text("Restore") }
            }
        }
        TextButton(onClick = { clearing = true }) { Text("Clear Seeded Data", color = overdueRed, fontWeight = FontWeight.Bold) }
    }
    // The chosen snapshot is captured by the lambdas, so the message still names it after
    // restoring is reset to null. restoring is cleared right after the restore call is made, which
    // closes the dialog before the callback sets the message.
    restoring?.let { snapshot ->
        AdminConfirmDialog(
            title = "Restore backup of ${snapshot.dateString}?",
            message = "Every record is replaced by the ${snapshot.recordCount} records of this backup.",
            confirmText = "Restore",
            onDismiss = { restoring = null },
            onConfirm = {
                viewModel.restoreBackup(snapshot) { message = "Backup of ${snapshot.dateString} restored." }
                restoring = null
            }
        )
    }
    // Confirming calls clearSeededData and closes the dialog at once; the callback then sets a
    // fixed success text.
    if (clearing) {
        AdminConfirmDialog(
            title = "Clear seeded data?",
            message = "Every record except the admin accounts is removed.",
            confirmText = "Clear",
            onDismiss = { clearing = false },
            onConfirm = {
                viewModel.clearSeededData { message = "Seeded data cleared; admin accounts kept." }
                clearing = false
            }
        )
    }
}
