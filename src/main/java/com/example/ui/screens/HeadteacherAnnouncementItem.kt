/*
 * Builds the composable body for each row of a lazy list of announcements. Each index is read from
 * items, cast to Announcement and shown as a full-width, white, rounded card with 2dp elevation
 * that wraps HeadteacherAnnouncementContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.model.Announcement

internal fun headteacherAnnouncementItem(
    items: List<Any?>,
) = @Composable { _: LazyItemScope, index: Int ->
    val item = items[index] as Announcement
    // The cast above throws ClassCastException if the entry at that index is not an Announcement,
    // so items must hold only announcements.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        AnnouncementCardContent(item)
    }
}
