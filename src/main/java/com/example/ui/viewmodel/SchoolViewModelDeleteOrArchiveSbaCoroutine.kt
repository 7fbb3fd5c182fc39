/*
 * Passes the ExamResult and restore flag to the repository's deleteOrArchiveSba, then reports its
 * outcome through onResult; a thrown exception skips the callback.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult

internal class SchoolViewModelDeleteOrArchiveSbaCoroutine(
    private val onResult: (DeleteOrArchiveOutcome) -> Unit,
    private val viewModel: SchoolViewModel,
    private val result: ExamResult,
    private val restore: Boolean
) {
    suspend fun execute() {
        onResult(viewModel.repository.deleteOrArchiveSba(result, restore))
    }
}
