/*
 * Supplies a composable label for one assignment's grade button.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.VClassAssignment

internal class GradeButtonLabel(private val asg: VClassAssignment) {
    /**
     * asg.score is read each time the label composes, so any non-null score, including zero, shows
     * "Update Grade" and a null score shows "Grade Task".
     */
    val content: @Composable RowScope.() -> Unit = {
        val text = if (asg.score != null) "Update Grade" else "Grade Task"
        Text(text = text, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
