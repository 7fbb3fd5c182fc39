/*
 * Runs the repository's dispatchAutomatedFeeReminders and passes the Int it returns to onDone.
 */
package com.example.ui.viewmodel

internal class SchoolViewModelDispatchAutomatedFeeRemindersCoroutine(
    private val onDone: (Int) -> Unit,
    private val viewModel: SchoolViewModel
) {
    suspend fun execute() {
        onDone(viewModel.repository.dispatchAutomatedFeeReminders())
    }
}
