/*
 * Builds the composable body for each row of a lazy list of LessonNote entries and shows each one
 * with HeadmasterLessonNoteCard. Each index is cast to LessonNote. Remembered action objects then
 * tie that note to the context, to the approve and delete callbacks, or to the shared
 * previewLessonNote, noteForRevision and editingNote states.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.LessonNote

internal fun headteacherNoteItem(
    items: List<Any?>,
    context: Context,
    onApproveLessonNote: (LessonNote, String) -> Unit,
    onDeleteOrArchiveLessonNote: (LessonNote, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    previewLessonNote: MutableState<LessonNote?>,
    noteForRevision: MutableState<LessonNote?>,
    editingNote: MutableState<LessonNote?>,
) = @Composable { _: LazyItemScope, index: Int ->
    val note = items[index] as LessonNote
    // This action is recreated when either the context or the note changes. Recompositions with
    // the same pair reuse the earlier instance.
    val onPreview = remember(context, note) {
        OpenLessonNotePdfAction(context, note, previewLessonNote)
    }
    val onApprove = remember(onApproveLessonNote, note) {
        { ApproveLessonNoteAction(onApproveLessonNote, note) }
    }
    // This action and the edit action are keyed on the note alone, so they are rebuilt only when
    // the row shows a different note.
    val onRevision = remember(note) {
        { NoteRevisionAction(note, noteForRevision) }
    }
    val onEdit = remember(note) {
        { NoteEditAction(note, editingNote) }
    }
    // This action is rebuilt when either the delete-or-archive callback or the note changes.
    val onDelete = remember(onDeleteOrArchiveLessonNote, note) {
        { DeleteNoteAction(onDeleteOrArchiveLessonNote, note) }
    }

    HeadmasterLessonNoteCard(
        note = note,
        onPreview = onPreview,
        onApprove = onApprove,
        onRequestRevision = onRevision,
        onEdit = onEdit,
        onDelete = onDelete
    )
}
