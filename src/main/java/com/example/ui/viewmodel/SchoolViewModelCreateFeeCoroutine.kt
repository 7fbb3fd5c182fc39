/*
 * Turns the constructor's form values into one FeeItem and submits it through the repository's
 * createFee; nothing is returned, so callers learn of a failure only through a thrown exception.
 */
package com.example.ui.viewmodel

import com.example.data.model.FeeCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope

internal class SchoolViewModelCreateFeeCoroutine(
    private val title: String,
    private val description: String,
    private val amount: Double,
    private val frequency: FeeFrequency,
    private val targetScope: FeeTargetScope,
    private val targetClass: String,
    private val targetStudentId: String,
    private val dueDate: String,
    private val category: FeeCategory,
    private val academicTerm: String,
    private val viewModel: SchoolViewModel
) {
    suspend fun execute() {
        // Each text field is trimmed first, so " Term 1 " becomes "Term 1"; amount, frequency,
        // scope and category pass through as given.
        val fee = FeeItem(
            title = title.trim(),
            description = description.trim(),
            amount = amount,
            frequency = frequency,
            targetScope = targetScope,
            targetClass = targetClass.trim(),
            targetStudentId = targetStudentId.trim(),
            dueDate = dueDate.trim(),
            academicTerm = academicTerm.trim(),
            category = category
        )
        viewModel.repository.createFee(fee)
    }
}
