/*
 * Renders one assignment as a card: a header with the title and a status tag, a subject and
 * instructor line, the instructions, and then either the submission details or a submit button.
 * The card keeps no state of its own. It touches only the caller's activeAssignmentToSubmit
 * holder, and only from the button click, setting it to the assignment shown here so that whatever
 * reads that holder can respond.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.VClassAssignment
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/**
 * Composition only reads assignment fields and never writes state, so recomposing the card has no
 * side effects; the single write happens inside the click callback.
 */
@Composable
internal fun AssignmentCardContent(
    assignment: VClassAssignment,
    activeAssignmentToSubmit: MutableState<VClassAssignment?>
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row with Title and status tag
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the status tag take its natural width first and gives the title what
            // remains, so a long title wraps instead of pushing the tag off the card.
            Text(
                text = assignment.title,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                modifier = Modifier.weight(1f)
            )
            
            // Score takes precedence over the submitted flag. With score 85 and isSubmitted true
            // the tag reads "Graded: 85%", not "Submitted". The due date appears only when there
            // is no score and no submission, printed as dueDate's string form.
            val statusText = if (assignment.score != null) {
                "Graded: ${assignment.score}%"
            } else if (assignment.isSubmitted) {
                "Submitted"
            } else {
                "Due ${assignment.dueDate}"
            }
            
            // Follows the same branch order as statusText so the text and colour always match;
            // graded and submitted share the same green, and only the pending case is amber.
            val statusColor = if (assignment.score != null) {
                paidGreen
            } else if (assignment.isSubmitted) {
                paidGreen
            } else {
                pendingAmber
            }

            Text(
                text = statusText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = statusColor
            )
        }

        Spacer(Modifier.height(4.dp))

        Text(
            text = "${assignment.subject} · Instructor: ${assignment.teacherName}",
            fontSize = 12.sp,
            color = Color.Gray
        )

        Spacer(Modifier.height(6.dp))

        Text(
            text = assignment.instructions,
            fontSize = 13.sp,
            color = Color.DarkGray
        )

        Spacer(Modifier.height(10.dp))

        // The body is chosen by isSubmitted alone, while the header tag above also looks at score.
        if (assignment.isSubmitted) {
            // Already submitted state
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = paidGreen,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(Modifier.width(6.dp))
                // Only an empty note falls back to "Work attached"; a note made only of spaces is
                // not empty and is shown as it is.
                Text(
                    text = "Submitted: ${assignment.submissionNote.ifEmpty { "Work attached" }}",
                    fontSize = 12.sp,
                    color = paidGreen,
                    fontWeight = FontWeight.Medium
                )
            }
            // isNotBlank hides this line for empty or whitespace-only URIs. takeLast(36) keeps the
            // last 36 characters, so a 50-character URI loses its first 14 and a shorter one is
            // shown in full.
            if (assignment.attachmentUri.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Attachment linked: ${assignment.attachmentUri.takeLast(36)}",
                    fontSize = 11.sp,
                    color = Color.Gray
                )
            }
            // Feedback appears only when it has some non-whitespace text, and it is wrapped in
            // literal quotes without trimming.
            if (assignment.teacherFeedback.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Teacher Feedback: \"${assignment.teacherFeedback}\"",
                    fontSize = 12.sp,
                    color = forestGreenPrimary,
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else {
            // Allow student to submit; the button is at least 48dp tall
            val onUploadClick = remember(assignment) { { activeAssignmentToSubmit.value = assignment } }
            // remember keyed on assignment keeps one lambda across recompositions and builds a new
            // one when assignment changes, so a click always stores the assignment currently
            // shown. The test tag includes assignment.id so each card's button can be found on its
            // own in UI tests.
            Button(
                onClick = onUploadClick,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                modifier = Modifier
                    .align(Alignment.End)
                    .heightIn(min = 48.dp)
                    .testTag("student_submit_asg_${assignment.id}")
            ) {
                // contentDescription is null because the text label next to the icon already names
                // the action.
                Icon(Icons.Default.Upload, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(6.dp))
                Text("Submit Assignment & Proof", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
