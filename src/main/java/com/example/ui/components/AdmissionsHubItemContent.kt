/*
 * Renders one admissions hub row: it takes the admission at the index, builds three handlers bound
 * to it and passes them to an admission record card. The letter and edit handlers write the
 * admission into shared state holders, while delete forwards it to the caller's callback.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.StudentAdmission

class AdmissionsHubItemContent(
    private val items: List<StudentAdmission>,
    private val onDeleteAdmission: (StudentAdmission) -> Unit,
    private val selectedAdmissionForLetter: MutableState<StudentAdmission?>,
    private val editingAdmission: MutableState<StudentAdmission?>
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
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
