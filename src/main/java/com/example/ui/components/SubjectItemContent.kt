/*
 * Draws one subject row of a lazy list as an AcademicConfigCard in forest green, reading the
 * subject at the given index and building title, subtitle and category text from it. Button
 * handlers are remembered objects that survive recomposition: edit puts the subject into
 * editingSubjectState, and delete goes through ArchiveOrDeleteSubjectAction with the shared banner and
 * pending-delete states.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.SchoolSubject
import com.example.ui.theme.forestGreenPrimary

/**
 * Item content for the subject list of the academic setup hub.
 */
class SubjectItemContent(
    private val items: List<SchoolSubject>,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val editingSubjectState: MutableState<SchoolSubject?>,
    private val bannerState: MutableState<String?>,
    private val pendingDeleteState: MutableState<Triple<String, String, String>?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val title = "${item.code} \u00b7 ${item.name}"
        // toInt drops any fraction, so a pass mark of 49.9 shows as "Pass Mark 49%".
        val subtitle = "${item.department} \u00b7 Pass Mark ${item.defaultPassMark.toInt()}%"
        // Underscores become spaces, so CORE_ELECTIVE reads "CORE ELECTIVE"; letter case is kept.
        val category = item.category.name.replace("_", " ")
        val isArchived = item.isArchived

        val noOpAction = remember { NoOpSubjectAction }
        // Keyed only on item, so the action is rebuilt when the subject changes.
        val onEditAction: () -> Unit = remember(item) {
            EditSubjectAction(item, editingSubjectState)
        }
        // Also keyed on the callback, so a new onArchiveOrDelete replaces the captured one.
        val onArchiveAction = remember(item, onArchiveOrDelete) {
            ArchiveOrDeleteSubjectAction(item, onArchiveOrDelete, bannerState, pendingDeleteState)
        }

        // The unnamed null fills the sixth parameter by position.
        AcademicConfigCard(
            title = title,
            subtitle = subtitle,
            assignmentType = category,
            roleColor = forestGreenPrimary,
            isArchived = isArchived,
            null,
            onDeactivate = noOpAction,
            onEdit = onEditAction,
            onDelete = onArchiveAction,
            testTag = "subject_${item.id}"
        )
    }
}
