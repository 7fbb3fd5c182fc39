/*
 * Forwards an edited SBA result with the operator's name and keepApproved flag to the repository,
 * then passes the resulting outcome to onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.ExamResult
import com.example.data.model.SbaOperationOutcome

internal suspend fun SchoolViewModel.runUpdateOrOverrideSba(
    onResult: (SbaOperationOutcome) -> Unit,
    result: ExamResult,
    operatorName: String,
    keepApproved: Boolean,
) {
    val outcome = repository.updateOrOverrideSbaWithOutcome(result, operatorName, keepApproved)
    onResult(outcome)
}
