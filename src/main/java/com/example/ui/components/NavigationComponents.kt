/*
 * Navigation parts the role screens share: the bottom bar over BottomNavItem entries, and the
 * in-app preview of a lesson note's PDF with "Close" and "Open PDF" (the fallback when no app
 * opens the file). The fixed button contents are in ComposableSingletons$NavigationComponentsKt;
 * every other lambda here captures a value, so the compiler makes no second singletons class.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LessonNote
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary

/** A bottom bar with one entry per item; the entry at selectedIndex is highlighted. */
@Composable
fun BottomNavBar(
    items: List<BottomNavItem>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    NavigationBar(modifier = modifier, containerColor = Color.White) {
        items.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { onItemSelected(index) },
                icon = {
                    BadgedBox(badge = { if (item.badgeCount > 0) Badge { Text(item.badgeCount.toString()) } }) {
                        Icon(imageVector = item.icon, contentDescription = item.label)
                    }
                },
                label = { Text(item.label, fontSize = 11.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = ForestGreenPrimary,
                    selectedTextColor = ForestGreenPrimary,
                    indicatorColor = ForestGreenContainer
                ),
                modifier = if (item.testTag.isNotBlank()) Modifier.testTag(item.testTag) else Modifier
            )
        }
    }
}

/** Shows a lesson note's details and PDF file name in the app; "Open PDF" hands the file on. */
@Composable
fun PdfPreviewDialog(note: LessonNote, onDismiss: () -> Unit, onOpenPdf: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(note.title, fontWeight = FontWeight.Bold, color = ForestGreenPrimary) },
        text = {
            Column {
                Text("${note.subject} · ${note.gradeLevel} · ${note.weekOrTopic}", fontSize = 13.sp)
                Text("By ${note.teacherName} · ${note.submittedDate}", fontSize = 12.sp, color = Color.Gray)
                Spacer(Modifier.height(8.dp))
                Text(note.summary, fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
                Text("PDF: ${note.pdfFileName.ifBlank { "(none attached)" }}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        },
        confirmButton = {
            TextButton(onClick = onOpenPdf, enabled = note.pdfUri.isNotBlank(), content = `ComposableSingletons$NavigationComponentsKt`.`lambda$306329168`)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = `ComposableSingletons$NavigationComponentsKt`.`lambda$847087625`)
        },
        modifier = Modifier.testTag("pdf_preview_dialog")
    )
}
