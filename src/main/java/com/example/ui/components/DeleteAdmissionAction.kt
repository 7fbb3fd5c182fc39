/*
 * Binds one admission to a delete callback so it can serve as a no-argument click handler.
 */
package com.example.ui.components

import com.example.data.model.StudentAdmission

internal class DeleteAdmissionAction(
    private val onDeleteAdmission: (StudentAdmission) -> Unit,
    private val admission: StudentAdmission
) : Function0<Unit> {
    override fun invoke() = onDeleteAdmission(admission)
}
