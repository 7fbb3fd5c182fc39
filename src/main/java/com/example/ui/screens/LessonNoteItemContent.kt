/*
 * Renders one LessonNote row of a lazy list as a TeacherLessonNoteCard, taking the note from items
 * by index. Preview, edit and delete callbacks are each built around the note. Preview also
 * captures context, so it is rebuilt when either the context or the note changes, while edit
 * follows only the note.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.LessonNote

class LessonNoteItemContent(
    private val items: List<Any>,
    private val context: Context,
    private val onDeleteOrArchiveLessonNote: Function3<Any?, Any?, Any?, Unit>,
    private val previewLessonNoteDelegate: MutableState<LessonNote?>,
    private val editNoteDirectDelegate: MutableState<LessonNote?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException when the entry at index is not a LessonNote, so items must
        // hold notes only.
        val note = items[index] as LessonNote
        // Card callbacks are kept stable across recompositions of the same note
        val onPreview = remember(context, note) {
            OpenLessonNotePdfAction(
                context = context,
                note = note,
                previewLessonNoteState = previewLessonNoteDelegate
            )
        }
        val onEdit = remember(note) {
            EditNoteDirectSetter(
                note = note,
                editNoteState = editNoteDirectDelegate
            )
        }
        // Keyed on the delete function too, so a new function passed in replaces the stale action
        // instead of being ignored.
        val onDelete = remember(onDeleteOrArchiveLessonNote, note) {
            DeleteOrArchiveLessonNoteAction(
                onDeleteOrArchiveLessonNote = onDeleteOrArchiveLessonNote,
                note = note
            )
        }
                                            TeacherLessonNoteCard(
                                                note = note,
                                                onPreview = onPreview,
                                                onEdit = onEdit,
                                                onDelete = onDelete
                                            )
    }
}
