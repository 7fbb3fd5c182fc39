/*
 * Click handler for a class-subject card: an archived assignment goes straight to
 * onArchiveOrDelete with true and a handler bound to bannerState, while an active one is only
 * staged for later confirmation.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome

/** Curry of [onArchiveOrDelete] for "CLASS_SUBJECT", remembered. */
internal class ClassSubjectArchiveAction(
    private val cs: ClassSubjectAssignment,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val bannerState: MutableState<String?>,
    private val pendingDeleteState: MutableState<Triple<String, String, String>?>
) : () -> Unit {
    override fun invoke() {
        if (cs.isArchived) {
            onArchiveOrDelete("CLASS_SUBJECT", cs.id, true, ClassSubjectDeleteResultHandler(bannerState))
            return
        }
        // Stages type, id and a display label such as "7B Maths" in pendingDeleteState.
        pendingDeleteState.value = Triple("CLASS_SUBJECT", cs.id, "${cs.className} ${cs.subjectName}")
    }
}
