/*
 * Holds fixed pieces of composable UI as values created once inside an object, so every read
 * returns the same lambda instance. The receiver type of each lambda matches the slot it can fill:
 * RowScope content goes inside a Row, such as a button body; LazyItemScope content is a lazy list
 * item; lambdas with no receiver suit plain label or icon slots. The lambdas keep no state and
 * read only theme colors and fixed strings.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed

/**
 * Members are internal, so only code in the same module can reach these lambdas.
 */
internal object ComposableSingletons {

    // Static content slots shared by the calendar and messaging components.
    object CalendarAndMessagingComponentsKt {
        /**
         * The icon has no content description because the text beside it already names the action.
         * The icon is 18dp, with a 6dp gap before the bold label.
         */
        internal val `lambda$_602377631`: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(Modifier.width(6.dp))
            Text("Add Shared Calendar Event", fontWeight = FontWeight.Bold)
        }

        /**
         * Gray 13sp text shown as a single list item when a list has nothing to display.
         */
        internal val `lambda$21466885`: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = "No calendar events scheduled for this category.",
                color = Color.Gray,
                fontSize = 13.sp
            )
        }

        /**
         * Unlike the icons beside text, this icon stands alone, so it carries its own content
         * description. It is tinted with the theme's primary green.
         */
        internal val `lambda$2032945263`: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Edit Event",
                tint = forestGreenPrimary
            )
        }

        /**
         * Tinted with the theme's overdue red to mark a destructive action, and described for
         * accessibility for the same reason as the edit icon.
         */
        internal val `lambda$_991227482`: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Delete Event",
                tint = overdueRed
            )
        }

        /**
         * Adds a 24dp vertical gap as a list item of its own.
         */
        internal val `lambda$1904074602`: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(24.dp))
        }

        /**
         * Bare text labels with no receiver, one per event field, from title through description.
         */
        internal val `lambda$634480275`: @Composable () -> Unit = {
            Text("Event Title")
        }

        internal val `lambda$1626185263`: @Composable () -> Unit = {
            Text("Date")
        }

        internal val `lambda$_1206834792`: @Composable () -> Unit = {
            Text("Time")
        }

        internal val `lambda$_1270558120`: @Composable () -> Unit = {
            Text("Location")
        }

        internal val `lambda$_793565311`: @Composable () -> Unit = {
            Text("Audience")
        }

        internal val `lambda$_816311876`: @Composable () -> Unit = {
            Text("Description")
        }

        /**
         * RowScope receiver, so the text sits inside a Row-based slot such as a button body.
         */
        internal val `lambda$_1423892257`: @Composable RowScope.() -> Unit = {
            Text("Cancel")
        }

        internal val `lambda$_491423455`: @Composable RowScope.() -> Unit = {
            Text("Publish Event")
        }

        internal val `lambda$724752823`: @Composable () -> Unit = {
            Text("Message Subject")
        }

        internal val `lambda$478323872`: @Composable () -> Unit = {
            Text("Broadcast Message Content")
        }

        /**
         * Same layout as the calendar add button, but with a 16dp icon rather than 18dp.
         */
        internal val `lambda$1814378785`: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Default.Send,
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(Modifier.width(6.dp))
            Text("Dispatch Bulk Broadcast", fontWeight = FontWeight.Bold)
        }

        /**
         * Identical content to the other 24dp spacer, but held as a separate value, so the two are
         * distinct instances.
         */
        internal val `lambda$_112555199`: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(24.dp))
        }
    }
}
