/*
 * Draws the exam card body inside a caller's ColumnScope. A padded inner column holds a header row
 * with an icon and the exam count, then either one gray notice naming the group or one tinted row
 * per exam. Each row puts subject and time on the left and the classroom on the right. No state is
 * kept; the output follows only the two parameters.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ExamSchedule
import com.example.ui.theme.forestGreenPrimary

/**
 * Body of the exam schedule list card: a header with the exam count, then either a
 * notice that no dates are published or one row per scheduled exam.
 */
@Composable
fun ColumnScope.ExamScheduleListCardContent(exams: List<ExamSchedule>, groupName: String) {
    // The 14dp padding and 8dp spacedBy apply to the header and every exam row, so rows need no
    // spacers of their own.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The count comes from exams.size, so the header reads "(0)" in the same case that shows
        // the empty notice.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.EventNote,
                contentDescription = null,
                tint = forestGreenPrimary,
                modifier = Modifier.size(18.dp)
            )
            // The icon has a null contentDescription, so the title text alone carries the meaning
            // for accessibility.
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "Official Exam Timetable (${exams.size})",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = forestGreenPrimary
            )
        }
        
        // groupName is read only in this branch, so it has no effect when any exams exist.
        if (exams.isEmpty()) {
            Text(
                text = "No exam dates published for ${groupName} yet.",
                fontSize = 12.sp,
                color = Color.Gray
            )
        } else {
            // Rows keep list order, and duplicates show twice. In each row, clip comes before
            // background so the tint has rounded corners, and padding comes last so it sits inside
            // the tinted area.
            exams.forEach { exam ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF6F8F7))
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Unweighted siblings are measured first, so the classroom text keeps its
                    // natural width and this column takes the rest, wrapping long subjects.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = exam.subject,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF1B1F1D)
                        )
                        // Fields are joined verbatim, so startTime "09:00" and endTime "11:00"
                        // give "… · 09:00 - 11:00".
                        Text(
                            text = "${exam.examDate} · ${exam.startTime} - ${exam.endTime}",
                            fontSize = 11.sp,
                            color = Color(0xFF854D0E),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    Text(
                        text = exam.classroom,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        color = forestGreenPrimary
                    )
                }
            }
        }
    }
}
