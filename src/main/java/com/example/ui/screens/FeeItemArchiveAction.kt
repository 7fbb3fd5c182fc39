/*
 * Acts as a zero-argument callback that asks the supplied handler to archive one fee item,
 * identified by its id under the "FEE_ITEM" type, with the archive flag set to true.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.FeeItem

internal class FeeItemArchiveAction(private val onArchiveOrDeleteEntity: (entityType: String, entityId: String, isArchive: Boolean, onComplete: (DeleteOrArchiveOutcome?) -> Unit) -> Unit, private val fee: FeeItem, private val reminderStatusBanner: MutableState<String>): Function0<Unit> {
    /**
     * The completion hands the outcome, which may be null, to setDeleteOutcomeBanner together with
     * the shared banner state.
     */
    override fun invoke() { onArchiveOrDeleteEntity("FEE_ITEM", fee.id, true, { outcome -> com.example.ui.screens.setDeleteOutcomeBanner(reminderStatusBanner, outcome) }) }
}
