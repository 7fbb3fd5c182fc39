/*
 * Passes the class subject requirements unchanged to the repository's
 * generateAutomatedClassTimetable and hands the resulting ClassGenerationResult to onResult; an
 * empty list is forwarded as is.
 */
package com.example.ui.viewmodel

import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement

internal class SchoolViewModelGenerateAutomatedClassTimetableCoroutine(
    private val onResult: (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit,
    private val viewModel: SchoolViewModel,
    private val requirements: List<ClassSubjectRequirement>
) {
    suspend fun execute() {
        onResult(viewModel.repository.generateAutomatedClassTimetable(requirements))
    }
}
