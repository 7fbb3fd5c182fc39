/*
 * One row card of the academic setup hub (years, terms, subjects, class subjects, grading bands):
 * title and subtitle, a coloured type pill, an ARCHIVED pill for archived rows, an optional primary
 * text action (such as "Activate"), an edit icon and an archive-or-delete icon that turns into a
 * restore icon once the row is archived.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.theme.paidGreen

/**
 * [primaryActionText] null hides the primary action; [onDeactivate] runs it. [onDelete] is the
 * archive-or-delete control of an active row and the restore control of an archived one. The
 * controls carry the tags "<testTag>_primary", "<testTag>_edit" and "<testTag>_delete".
 */
@Composable
fun AcademicConfigCard(
    title: String,
    subtitle: String,
    assignmentType: String,
    roleColor: Color,
    isArchived: Boolean,
    primaryActionText: String? = null,
    onDeactivate: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    testTag: String,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).testTag(testTag),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (isArchived) Color(0xFFF3F3F3) else Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF1B1F1D))
                Text(subtitle, fontSize = 12.sp, color = Color.DarkGray)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Pill(assignmentType, roleColor)
                    if (isArchived) Pill("ARCHIVED", Color.Gray)
                }
            }
            if (primaryActionText != null) {
                TextButton(onClick = onDeactivate, modifier = Modifier.testTag("${testTag}_primary")) {
                    Text(primaryActionText, color = forestGreenPrimary, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
            }
            IconButton(onClick = onEdit, modifier = Modifier.testTag("${testTag}_edit")) {
                Icon(Icons.Default.Edit, contentDescription = "Edit $title", tint = forestGreenPrimary)
            }
            IconButton(onClick = onDelete, modifier = Modifier.testTag("${testTag}_delete")) {
                Icon(
                    if (isArchived) Icons.Default.Restore else Icons.Default.Delete,
                    contentDescription = if (isArchived) "Restore $title" else "Archive or Delete $title",
                    tint = if (isArchived) paidGreen else overdueRed
                )
            }
        }
    }
}

@Composable
private fun Pill(text: String, color: Color) {
    Text(
        text = text,
        color = color,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
