/*
 * Holds fixed pieces of Compose UI as values in one object, so every reader of a value gets the
 * same lambda instance each time. Each value's receiver type decides where it fits: LazyItemScope
 * bodies only as lazy list item content, RowScope bodies only in slots that provide a row scope,
 * such as Material 3 button content, and plain bodies in slots with no receiver, such as an icon,
 * label or placeholder. None of them takes parameters or reads state, so each draws the same thing
 * on every call. There is no call order to keep, and the only shared inputs are the theme colors
 * ForestGreenPrimary and OverdueRed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Static composable content slots shared by the admin and staff screens
 * (list spacers, button contents, icons, labels and placeholders).
 */
internal object `ComposableSingletons$AdminStaffScreensKt` {

    /**
     * List header item: a 4dp gap, then a bold title in the primary green, both inside the same
     * lazy item, so they scroll in and out of view together.
     */
    val `lambda$-1017090265`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(4.dp)
        )
        Text(
            text = "Recent Institutional Bulletins",
            color = com.example.ui.theme.ForestGreenPrimary,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * A 16dp blank list item used as a gap between sections; several later values draw exactly the
     * same spacer as separate instances, so changing this one affects only the places that read
     * it.
     */
    val `lambda$2018716136`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }

    /**
     * Text-only content for a RowScope slot; 12sp bold matches most of the button labels below,
     * while the Tabular SBA and Inspect PDF labels use 11sp.
     */
    val `lambda$-1577926524`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Report Cards & Print",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * A 16dp icon, a 4dp gap, then the label, so the text starts 20dp from the icon's left edge. A
     * null contentDescription makes accessibility services skip the icon; the text beside it
     * carries the label.
     */
    val `lambda$-1236567247`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Tabular SBA",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Empty-state row for the SBA queue: gray 13sp text with 12dp padding above and below, so an
     * empty list shows one line about 24dp taller than the text instead of nothing.
     */
    val `lambda$-1387925044`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "No SBA submissions in this queue.",
            modifier = Modifier.padding(vertical = 12.dp),
            color = Color.Gray,
            fontSize = 13.sp
        )
    }

    val `lambda$-290244751`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }

    /**
     * Same empty-state styling as the SBA message, with wording for the lesson note queue.
     */
    val `lambda$-215308985`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "No lesson notes in this review queue.",
            modifier = Modifier.padding(vertical = 12.dp),
            color = Color.Gray,
            fontSize = 13.sp
        )
    }

    val `lambda$-959029268`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }

    /**
     * A standalone icon with no text beside it, so its contentDescription is the only label a
     * screen reader can announce. It sets no size, so it keeps Icon's default 24dp, unlike the
     * 18dp row icons further down.
     */
    val `lambda$-507278118`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit Notice",
            tint = com.example.ui.theme.ForestGreenPrimary
        )
    }

    val `lambda$1934621763`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete Notice",
            tint = com.example.ui.theme.OverdueRed
        )
    }

    /**
     * An 84dp blank list item, more than five times the 16dp gaps, which adds that much empty
     * scrollable space where it is placed; a later value repeats it exactly.
     */
    val `lambda$386113582`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(84.dp)
        )
    }

    /**
     * The receiver is plain rather than RowScope, so the body builds its own Row to put the icon,
     * a 6dp gap and the text on one line, centered vertically. The 14dp horizontal padding applies
     * at both ends and adds 28dp to the content width.
     */
    val `lambda$-1631088356`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This icon keeps the description "Broadcast" even though text sits beside it, so a
            // screen reader announces both.
            Icon(
                imageVector = Icons.Default.Campaign,
                contentDescription = "Broadcast"
            )
            Spacer(
                modifier = Modifier.width(6.dp)
            )
            Text(
                text = "Broadcast Notice",
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * An 18dp edit icon in the primary green; the archive icon that follows uses OverdueRed at the
     * same size, so the two actions differ only by glyph and color.
     */
    val `lambda$961819320`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Override SBA",
            modifier = Modifier.size(18.dp),
            tint = com.example.ui.theme.ForestGreenPrimary
        )
    }

    val `lambda$499835868`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Archive SBA",
            modifier = Modifier.size(18.dp),
            tint = com.example.ui.theme.OverdueRed
        )
    }

    /**
     * A 16dp icon, a 4dp gap and a 12sp bold label; the next three RowScope buttons repeat this
     * layout with only the glyph and word changed, so a layout change has to be made in each copy
     * to keep them matching.
     */
    val `lambda$-1075264186`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.EditNote,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Return",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val `lambda$-1378204152`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Approve & Publish",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val `lambda$-649285867`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit Lesson Note",
            modifier = Modifier.size(18.dp),
            tint = com.example.ui.theme.ForestGreenPrimary
        )
    }

    val `lambda$-1604399092`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Archive Lesson Note",
            modifier = Modifier.size(18.dp),
            tint = com.example.ui.theme.OverdueRed
        )
    }

    /**
     * Smaller than the neighbouring buttons: a 14dp icon with 11sp text.
     */
    val `lambda$723707133`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.OpenInNew,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Inspect PDF",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val `lambda$-636811687`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.EditNote,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Revision",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val `lambda$-1754962601`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "Approve Note",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Unstyled text; any typography comes from the slot that hosts it, since nothing here sets
     * size, weight or color.
     */
    val `lambda$-34041924`: @Composable () -> Unit = {
        Text(text = "Headmaster Feedback for Teacher")
    }

    val `lambda$-506039333`: @Composable () -> Unit = {
        Text(text = "Specify corrections or clarifications needed...")
    }

    /**
     * A RowScope "Cancel" label; a later value draws the identical text as a separate instance.
     */
    val `lambda$175052280`: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    val `lambda$1725530567`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit Circular",
            tint = com.example.ui.theme.ForestGreenPrimary
        )
    }

    val `lambda$-1336971728`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete Circular",
            tint = com.example.ui.theme.OverdueRed
        )
    }

    val `lambda$1168177435`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(84.dp)
        )
    }

    /**
     * Same Row layout as the broadcast content, with a 14dp horizontal pad and a 6dp gap, but with
     * the "New Circular" description and "Post Circular" text.
     */
    val `lambda$-505106423`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Campaign,
                contentDescription = "New Circular"
            )
            Spacer(
                modifier = Modifier.width(6.dp)
            )
            Text(
                text = "Post Circular",
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * Plain-receiver 12sp labels in SemiBold, one step lighter than the Bold button labels.
     */
    val `lambda$395631074`: @Composable () -> Unit = {
        Text(
            text = "Timetable & Exams",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    val `lambda$-1207872423`: @Composable () -> Unit = {
        Text(
            text = "Attendance",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    val `lambda$342043454`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }

    /**
     * The field title, and the next value is its example hint; the content field below follows the
     * same title-then-hint pattern.
     */
    val `lambda$-1662686352`: @Composable () -> Unit = {
        Text(text = "Bulletin Subject")
    }

    val `lambda$433149199`: @Composable () -> Unit = {
        Text(text = "e.g. End of Term Closing Ceremony")
    }

    val `lambda$463242535`: @Composable () -> Unit = {
        Text(text = "Announcement Content")
    }

    val `lambda$221545222`: @Composable () -> Unit = {
        Text(text = "Details of the bulletin or notice...")
    }

    val `lambda$-557751709`: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Sits beside the second "Cancel" value; both use a RowScope receiver and add no styling.
     */
    val `lambda$1516942817`: @Composable RowScope.() -> Unit = {
        Text(text = "Broadcast")
    }
}
