/*
 * Builds the composable body for each row of a lazy list of ExamResult entries and shows each one
 * with HeadmasterSbaReviewCard. Each index is cast to ExamResult. Remembered action objects then
 * bind that result to the approve and delete callbacks, or to the shared sbaForRevision and
 * editingSba states.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult
import com.example.data.model.SbaSettings

internal fun headteacherSbaItem(
    items: List<Any?>,
    sbaSettings: SbaSettings?,
    onApproveSba: (ExamResult, String) -> Unit,
    onDeleteOrArchiveSba: (ExamResult, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    sbaForRevision: MutableState<ExamResult?>,
    editingSba: MutableState<ExamResult?>,
) = @Composable { _: LazyItemScope, index: Int ->
    val sba = items[index] as ExamResult
    val settings = sbaSettings
    // This action is rebuilt only when the callback or the exam result changes. Otherwise
    // recompositions reuse the same instance.
    val onApprove = remember(onApproveSba, sba) {
        { ApproveSbaAction(onApproveSba, sba) }
    }
    val onRevision = remember(sba) {
        { SbaRevisionAction(sba, sbaForRevision) }
    }
    val onEdit = remember(sba) {
        { EditSbaAction(sba, editingSba) }
    }
    val onDelete = remember(onDeleteOrArchiveSba, sba) {
        { DeleteSbaAction(onDeleteOrArchiveSba, sba) }
    }

    HeadmasterSbaReviewCard(
        sba = sba,
        sbaSettings = settings,
        onApprove = onApprove,
        onRequestRevision = onRevision,
        onEdit = onEdit,
        onDelete = onDelete
    )
}
