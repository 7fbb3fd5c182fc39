/*
 * Passes the assignment to the repository's checked save and hands the returned outcome to the
 * callback unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.SaveClassSubjectOutcome

suspend fun saveClassSubjectAssignmentChecked(
    model: SchoolViewModel,
    onResult: (SaveClassSubjectOutcome) -> Unit,
    assignment: ClassSubjectAssignment
) {
    onResult(model.repository.saveClassSubjectAssignmentChecked(assignment))
}
