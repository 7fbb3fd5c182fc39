/*
 * Stores the lesson note in the revision state, replacing any note that was selected for revision
 * before.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.LessonNote

internal fun NoteRevisionAction(note: LessonNote, noteForRevisionState: MutableState<LessonNote?>) {
    noteForRevisionState.value = note
}
