/*
 * Hands the lesson note and restore flag to the repository's deleteOrArchiveLessonNote and gives
 * the outcome to onResult once that suspending call returns.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.LessonNote

internal class SchoolViewModelDeleteOrArchiveLessonNoteCoroutine(
    private val onResult: (DeleteOrArchiveOutcome) -> Unit,
    private val viewModel: SchoolViewModel,
    private val note: LessonNote,
    private val restore: Boolean
) {
    suspend fun execute() {
        onResult(viewModel.repository.deleteOrArchiveLessonNote(note, restore))
    }
}
