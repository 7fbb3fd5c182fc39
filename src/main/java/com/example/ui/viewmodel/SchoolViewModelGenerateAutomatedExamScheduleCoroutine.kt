/*
 * Sends the requirements and term to the repository's generateAutomatedExamSchedule and gives the
 * ExamGenerationResult to onResult; neither argument is checked here, so a blank term reaches the
 * repository unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement

internal class SchoolViewModelGenerateAutomatedExamScheduleCoroutine(
    private val onResult: (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit,
    private val viewModel: SchoolViewModel,
    private val requirements: List<ClassSubjectRequirement>,
    private val term: String
) {
    suspend fun execute() {
        onResult(viewModel.repository.generateAutomatedExamSchedule(requirements, term))
    }
}
