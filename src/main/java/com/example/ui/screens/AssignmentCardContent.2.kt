/*
 * Renders one assignment as a card body: a header row with the title, the due date, subject and
 * grade, and two 48dp icon buttons, then the instructions, an optional submission block, an
 * optional grade line and a grade button. The composable keeps no state of its own. The edit and
 * grade clicks hand the assignment and the caller-owned MutableState holders to helper functions,
 * and the delete-or-archive click hands over the caller's callback. Because it extends
 * ColumnScope, it can only be called from inside a Column's content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.VClassAssignment
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import com.example.ui.theme.PaidGreen

/**
 * The callback takes the assignment, a flag and a handler for the DeleteOrArchiveOutcome. The two
 * MutableState holders belong to the caller, so writes made through them reach the screen that
 * owns them.
 */
@Composable
internal fun ColumnScope.AssignmentCardContent(
    assignment: VClassAssignment,
    onDeleteOrArchiveAssignment: (VClassAssignment, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    editAssignmentDirect: MutableState<VClassAssignment?>,
    gradingAssignment: MutableState<VClassAssignment?>
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column whatever width the fixed-size buttons leave, so
                // a long title or subject stays beside the buttons instead of pushing them off the
                // card.
                Column(modifier = Modifier.weight(1f)) {
                    Text(assignment.title, fontWeight = FontWeight.Bold, color = Color(0xFF1B1F1D), fontSize = 14.sp)
                    Text("Due: ${assignment.dueDate} · ${assignment.subject} (${assignment.classGrade})", color = Color.Gray, fontSize = 11.sp)
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    IconButton(
                        onClick = EditAssignmentDirectSetter(assignment, editAssignmentDirect),
                        modifier = Modifier.size(48.dp)
                    ) {
                        editIcon()
                    }
                    IconButton(
                        onClick = DeleteOrArchiveAssignmentAction(onDeleteOrArchiveAssignment, assignment),
                        modifier = Modifier.size(48.dp)
                    ) { deleteOrArchiveIcon() }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))
            Text(assignment.instructions, fontSize = 12.sp, color = Color.DarkGray)

            // The submission note is shown only when isSubmitted is true, whatever submissionNote
            // contains.
            if (assignment.isSubmitted) {
                Spacer(modifier = Modifier.height(6.dp))
                Text("Student Submission: ${assignment.submissionNote}", color = PaidGreen, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                // isNotBlank hides both an empty attachment value and one made only of whitespace.
                if (assignment.attachmentUri.isNotBlank()) {
                    Text("Attachment: ${assignment.attachmentUri}", color = Color(0xFF1565C0), fontSize = 11.sp)
                }
            }

            // A null score means the assignment is ungraded and the grade line is left out. A
            // score of 85 shows "Graded: 85/100 · " followed by the feedback. The "/100" is fixed
            // text and is not derived from the score.
            if (assignment.score != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text("Graded: ${assignment.score}/100 · ${assignment.teacherFeedback}", color = ForestGreenPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }

            Spacer(modifier = Modifier.height(8.dp))
            OutlinedButton(
                onClick = GradingAssignmentSetter(assignment, gradingAssignment),
                modifier = Modifier.testTag("grade_assignment_button_${assignment.id}"),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                content = GradeButtonLabel(assignment).content
            )
        }
}

/** The teacher card's edit glyph, in the primary green. */
@Composable
private fun editIcon() {
    Icon(Icons.Default.Edit, contentDescription = "Edit Assignment", tint = ForestGreenPrimary)
}

/** The teacher card's delete-or-archive glyph, in red. */
@Composable
private fun deleteOrArchiveIcon() {
    Icon(Icons.Default.Delete, contentDescription = "Archive or Delete Assignment", tint = OverdueRed)
}
