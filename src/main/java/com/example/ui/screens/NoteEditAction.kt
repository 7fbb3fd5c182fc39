/*
 * Sets the editing state to this lesson note, so composables that read the state pick it up.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.LessonNote

internal fun NoteEditAction(note: LessonNote, editingNoteState: MutableState<LessonNote?>) {
    editingNoteState.value = note
}
