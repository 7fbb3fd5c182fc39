/*
 * Renders one assignment from a list as a full-width white rounded card with a light shadow, and
 * hands the card body to AssignmentCardContent. The delete/archive callback and the two
 * MutableState holders pass through unchanged, so the caller that owns those states sees any edit
 * or grading selection written into them.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.VClassAssignment

@Composable
fun LazyItemScope.TeacherAssignmentItem(
    items: List<VClassAssignment>,
    onDeleteOrArchiveAssignment: (VClassAssignment, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    editAssignmentDirect: MutableState<VClassAssignment?>,
    gradingAssignment: MutableState<VClassAssignment?>,
    index: Int
) {
    // index must lie within items, otherwise the list lookup throws; the lazy list caller supplies
    // it for each row.
    val assignment = items[index]
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        AssignmentCardContent(
            assignment = assignment,
            onDeleteOrArchiveAssignment = onDeleteOrArchiveAssignment,
            editAssignmentDirect = editAssignmentDirect,
            gradingAssignment = gradingAssignment
        )
    }
}
