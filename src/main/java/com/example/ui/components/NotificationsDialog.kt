/*
 * The signed-in user's in-app notifications, newest first, as a dialog. Tapping an unread one marks
 * it read. The close icon and "Close" label are in ComposableSingletons$NotificationsDialogKt;
 * every other lambda here captures a value, so the compiler makes no second singletons class.
 * NotificationsIconButton is the screen headers' way to open it.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InAppNotification
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renders exactly the list it is given: a tap only calls onMarkRead with the notification's id, so
 * a card turns white and loses its unread label only after the caller supplies a list where that
 * notification has isRead set.
 */
@Composable
fun NotificationsDialog(
    notifications: List<InAppNotification>,
    onDismiss: () -> Unit,
    onMarkRead: (String) -> Unit
) {
    // Newest first by timestamp. The sort is stable, so notifications with equal timestamps keep
    // their input order. The title count and the list both read this same sorted copy, which is
    // rebuilt on every recomposition.
    val sorted = notifications.sortedByDescending { it.timestamp }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Counts the unread entries. For example, five notifications with two unread give
                // "Notifications (2 unread)".
                Text(
                    "Notifications (${sorted.count { !it.isRead }} unread)",
                    fontWeight = FontWeight.Bold,
                    color = ForestGreenPrimary,
                    modifier = Modifier.weight(1f)
                )
                // The close icon calls the same onDismiss as the Close button and a tap outside
                // the dialog.
                IconButton(onClick = onDismiss, content = `ComposableSingletons$NotificationsDialogKt`.`lambda$1377473032`)
            }
        },
        text = {
            if (sorted.isEmpty()) {
                // An empty list shows this line in place of the LazyColumn.
                Text("No notifications yet.", color = Color.Gray)
            } else {
                // The 420.dp cap makes a long list scroll inside the dialog rather than stretch
                // it.
                LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val notificationKey = ItemKeyAt({ (it as InAppNotification).id }, sorted)
                    // When the key lookup yields null for a position, the index itself becomes
                    // that item's key.
                    items(sorted.size, key = { notificationKey(it) ?: it }) { index ->
                        val n = sorted[index]
                        // Only unread cards are clickable, so tapping a read card does nothing and
                        // onMarkRead is never called twice for the same already-read item.
                        Card(
                            colors = CardDefaults.cardColors(containerColor = if (n.isRead) Color.White else ForestGreenContainer),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("notification_${n.id}")
                                .clickable(enabled = !n.isRead) { onMarkRead(n.id) }
                        ) {
                            Column(Modifier.padding(12.dp)) {
                                // A bold title marks an unread notification, in addition to its
                                // green card.
                                Text(n.title, fontWeight = if (n.isRead) FontWeight.Normal else FontWeight.Bold, fontSize = 14.sp)
                                Text(n.message, fontSize = 13.sp)
                                // The timestamp is read as epoch milliseconds and formatted in the
                                // device locale; a new formatter is built for each item on each
                                // composition. Unread items get the tap hint appended.
                                Text(
                                    SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(Date(n.timestamp)) +
                                        if (n.isRead) "" else " · unread, tap to mark read",
                                    fontSize = 11.sp,
                                    color = Color.Gray
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = `ComposableSingletons$NotificationsDialogKt`.`lambda$_544500796`)
        },
        modifier = Modifier.testTag("notifications_dialog")
    )
}

/** A header's bell, in the header's [tint], badged with the [unread] count; it opens the dialog. */
@Composable
fun NotificationsIconButton(unread: Int, tint: Color, onClick: () -> Unit) {
    // The test tag is fixed, so a screen can hold only one such button if tests look it up by tag.
    IconButton(onClick = onClick, modifier = Modifier.testTag("notifications_button")) {
        // The badge appears only for a positive count; zero or a negative value shows the bare
        // bell.
        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
            Icon(Icons.Default.Notifications, contentDescription = "Notifications", tint = tint)
        }
    }
}
