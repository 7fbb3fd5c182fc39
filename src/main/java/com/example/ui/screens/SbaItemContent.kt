/*
 * Renders one ExamResult row of a lazy list as a TeacherSbaCard, taking the item from items by
 * index. The card's edit, direct-edit and delete callbacks are built per item. Each one holds the
 * item together with the matching state or delete function, and it is rebuilt only when its
 * remember keys change.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.ExamResult
import com.example.data.model.SbaSettings

class SbaItemContent(
    private val items: List<Any>,
    private val sbaSettings: SbaSettings,
    private val onDeleteOrArchiveSba: Function3<Any?, Any?, Any?, Unit>,
    private val editingSbaDelegate: MutableState<ExamResult?>,
    private val editSbaDirectDelegate: MutableState<ExamResult?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry at index is not an ExamResult, so items must hold only exam
        // results.
        val item = items[index] as ExamResult
        val isSbaEntryEnabled = sbaSettings.isSbaEntryEnabled
        // Card callbacks are kept stable across recompositions of the same item
        val onEdit = remember(item) { EditingSbaSetter(item, editingSbaDelegate) }
        val onEditSba = remember(item) { EditSbaDirectSetter(item, editSbaDirectDelegate) }
        // Keyed on the delete function as well, so a newly passed function replaces the old
        // action.
        val onDelete = remember(onDeleteOrArchiveSba, item) { DeleteOrArchiveSbaAction(onDeleteOrArchiveSba, item) }
                            TeacherSbaCard(
                                res = item,
                                sbaSettings = sbaSettings,
                                isSbaEntryEnabled = isSbaEntryEnabled,
                                onEdit = onEdit,
                                onEditSba = onEditSba,
                                onDelete = onDelete
                            )
    }
}
