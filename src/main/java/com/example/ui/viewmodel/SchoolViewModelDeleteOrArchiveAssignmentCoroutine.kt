/*
 * Forwards the assignment and restore flag to the repository's deleteOrArchiveAssignment and
 * passes the outcome to onResult; if that call throws, onResult is never invoked.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.VClassAssignment

internal class SchoolViewModelDeleteOrArchiveAssignmentCoroutine(
    private val onResult: (DeleteOrArchiveOutcome) -> Unit,
    private val viewModel: SchoolViewModel,
    private val assignment: VClassAssignment,
    private val restore: Boolean
) {
    suspend fun execute() {
        onResult(viewModel.repository.deleteOrArchiveAssignment(assignment, restore))
    }
}
