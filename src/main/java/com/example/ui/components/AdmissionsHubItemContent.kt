/*
 * Renders one admissions hub row: it takes the admission at the index, builds three handlers bound
 * to it and passes them to an admission record card. The letter and edit handlers write the
 * admission into shared state holders, while delete forwards it to the caller's callback.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.StudentAdmission

class AdmissionsHubItemContent(
    private val items: List<StudentAdmission>,
    private val onDeleteAdmission: (StudentAdmission) -> Unit,
    private val selectedAdmissionForLetter: MutableState<StudentAdmission?>,
    private val editingAdmission: MutableState<StudentAdmission?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val admission = items[index]
        // Card callbacks are remembered per admission so recomposition reuses them
        val onGenerateLetter = remember(admission) {
            SelectAdmissionForLetterAction(admission, selectedAdmissionForLetter)
        }
        val onEdit = remember(admission) {
            EditAdmissionAction(admission, editingAdmission)
        }
        // Keyed on the callback as well, so a new delete lambda from the parent replaces the
        // cached handler.
        val onDelete = remember(onDeleteAdmission, admission) {
            DeleteAdmissionAction(onDeleteAdmission, admission)
        }
        AdmissionRecordCard(
            admission,
            onGenerateLetter,
            onEdit,
            onDelete
        )
    }
}

/** One admission record: the student, class, admission number, guardian and dates, with Letter / Edit / Delete. */
@Composable
fun AdmissionRecordCard(admission: StudentAdmission, onGenerateLetter: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().testTag("admission_card_${admission.studentIdNumber}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(admission.studentFullName, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF1B1F1D))
            Text("${admission.admissionNumber} · ${admission.studentIdNumber} · ${admission.assignedGrade} · ${admission.academicTerm}", fontSize = 11.sp, color = Color.Gray)
            Text("Guardian: ${admission.guardianName} (${admission.guardianRelationship}) · ${admission.guardianPhone}", fontSize = 11.sp, color = Color.DarkGray)
            Text("Admitted ${admission.admissionDate} · reports ${admission.reportingDate} · ${admission.status.name}", fontSize = 11.sp, color = forestGreenPrimary)
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onGenerateLetter, modifier = Modifier.testTag("admission_letter_${admission.studentIdNumber}")) {
                    Icon(Icons.Default.Print, contentDescription = null, modifier = Modifier.size(16.dp))
                    Text(" Admission Letter", fontSize = 12.sp)
                }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, contentDescription = "Edit Admission", tint = forestGreenPrimary) }
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete Admission", tint = overdueRed) }
            }
        }
    }
}
