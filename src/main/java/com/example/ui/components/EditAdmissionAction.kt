/*
 * Marks an admission as the one being edited by writing it into shared Compose state when invoked.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.model.StudentAdmission

internal class EditAdmissionAction(
    private val admission: StudentAdmission,
    private val editingAdmission: MutableState<StudentAdmission?>
) : Function0<Unit> {
    override fun invoke() {
        editingAdmission.value = admission
    }
}
