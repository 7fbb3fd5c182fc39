/*
 * Wraps a lesson-note state in a callable object. Each time it is invoked with a note, it stores
 * that note in the state and overwrites the previous value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.LessonNote

internal class PreviewLessonNoteSetter(private val previewLessonNoteState: MutableState<LessonNote?>) : (LessonNote) -> Unit {
    override fun invoke(fallback: LessonNote) {
        previewLessonNoteState.value = fallback
    }
}
