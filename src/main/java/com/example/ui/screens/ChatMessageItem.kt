/*
 * Draws one chat message as a bubble placed by sender role: teacher messages sit at the row's end
 * on a green card, and all others sit at the start on white. The shared timeFmt is passed to
 * ChatBubbleContent along with the message.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ChatMessage
import com.example.ui.theme.ForestGreenPrimary
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun LazyItemScope.ChatMessageItem(
    items: List<ChatMessage>,
    timeFmt: SimpleDateFormat,
    index: Int
) {
    val msg = items[index]
    // The match ignores case, so "teacher" and "Teacher" both count; any other role, such as
    // "STUDENT", is treated as non-teacher.
    val isTeacher = msg.senderRole.equals("TEACHER", ignoreCase = true)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isTeacher) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Width is capped at 280dp, so long messages wrap instead of spanning the full row.
        Card(
            modifier = Modifier.widthIn(max = 280.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isTeacher) ForestGreenPrimary else Color.White
            )
        ) {
            ChatBubbleContent(
                isTeacher = isTeacher,
                msg = msg,
                timeFmt = timeFmt
            )
        }
    }
}

/**
 * The bubble's body: the sender's name, the message and its time. Teacher bubbles sit on green, so
 * their text is white.
 */
@Composable
fun ColumnScope.ChatBubbleContent(isTeacher: Boolean, msg: ChatMessage, timeFmt: SimpleDateFormat) {
    val textColor = if (isTeacher) Color.White else Color(0xFF1B1F1D)
    Column(modifier = Modifier.padding(10.dp)) {
        Text(msg.senderName, color = if (isTeacher) Color.White else ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text(msg.messageText, color = textColor, fontSize = 13.sp)
        Text(timeFmt.format(Date(msg.timestamp)), color = if (isTeacher) Color(0xFFD8F3DC) else Color.Gray, fontSize = 10.sp)
    }
}
