/*
 * Renders one announcement as three stacked lines of text inside a column with a 14 dp inset. The
 * first line is the bold, near-black title. The second is a gray byline that joins the author name
 * and date with a middle dot. The third is the body text in dark gray.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.Announcement

@Composable
internal fun ColumnScope.AnnouncementCardContent(anc: Announcement) {
    Column(modifier = Modifier.padding(14.dp)) {
        Text(anc.title, color = Color(0xFF1B1F1D), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The 2 dp gap keeps the byline close to the title, and the larger 4 dp gap below sets the
        // body apart from both.
        Spacer(Modifier.height(2.dp))
        Text("Posted by ${anc.authorName} · ${anc.date}", color = Color.Gray, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
        Text(anc.content, color = Color.DarkGray, fontSize = 12.sp)
    }
}
