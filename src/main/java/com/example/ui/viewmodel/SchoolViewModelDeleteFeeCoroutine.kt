/*
 * Sends this fee's id to the repository's archiveOrDeleteEntity with the fixed "FEE_ITEM" tag and
 * false, then passes the outcome to onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.FeeItem

internal class SchoolViewModelDeleteFeeCoroutine(
    private val onResult: (DeleteOrArchiveOutcome) -> Unit,
    private val viewModel: SchoolViewModel,
    private val fee: FeeItem
) {
    suspend fun execute() {
        onResult(viewModel.repository.archiveOrDeleteEntity("FEE_ITEM", fee.id, false))
    }
}
