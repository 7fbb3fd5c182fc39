/*
 * Draws one class-subject assignment row as a gold AcademicConfigCard, reading the assignment at
 * the given index and joining class and subject names into the title. Remembered action objects
 * back the card's buttons: edit stores the assignment in editingClassSubState, while delete runs
 * ClassSubjectArchiveAction, which either calls onArchiveOrDelete for an archived item or stages a
 * pending delete.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.ui.theme.collegiateGold

/**
 * Item content for the class-subject assignment list of the academic setup hub.
 */
class ClassSubjectItemContent(
    private val items: List<ClassSubjectAssignment>,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val editingClassSubState: MutableState<ClassSubjectAssignment?>,
    private val bannerState: MutableState<String?>,
    private val pendingDeleteState: MutableState<Triple<String, String, String>?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val title = "${item.className} \u2014 ${item.subjectName}"
        // A blank or whitespace-only teacher name shows as "Unassigned".
        val teacherName = item.teacherName.ifBlank { "Unassigned" }
        // For example "Teacher: Unassigned · 5 periods/wk · " followed by the academic year name.
        val subtitle = "Teacher: $teacherName \u00b7 ${item.periodsPerWeek} periods/wk \u00b7 ${item.academicYearName}"
        // The subject code fills the card's assignmentType slot.
        val tags = item.subjectCode
        val isArchived = item.isArchived

        val noOpAction = remember { NoOpClassSubjectAction }
        val onEditAction: () -> Unit = remember(item) {
            EditClassSubjectAction(item, editingClassSubState)
        }
        // Rebuilt when the item changes, so a flipped isArchived flag picks the matching branch.
        val onArchiveAction = remember(item, onArchiveOrDelete) {
            ClassSubjectArchiveAction(item, onArchiveOrDelete, bannerState, pendingDeleteState)
        }

        // The sixth argument is passed by position as null.
        AcademicConfigCard(
            title = title,
            subtitle = subtitle,
            assignmentType = tags,
            roleColor = collegiateGold,
            isArchived = isArchived,
            null,
            onDeactivate = noOpAction,
            onEdit = onEditAction,
            onDelete = onArchiveAction,
            testTag = "class_sub_${item.id}"
        )
    }
}
