/*
 * Records which admission the user picked for letter generation by storing it in shared Compose
 * state when invoked.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.model.StudentAdmission

internal class SelectAdmissionForLetterAction(
    private val admission: StudentAdmission,
    private val selectedAdmissionForLetter: MutableState<StudentAdmission?>
) : Function0<Unit> {
    override fun invoke() {
        selectedAdmissionForLetter.value = admission
    }
}
