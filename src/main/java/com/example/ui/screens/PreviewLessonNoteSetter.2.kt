/*
 * Callback that takes whatever lesson note it receives and stores it in the shared preview state,
 * replacing the previous value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.LessonNote

internal class PreviewLessonNoteSetter(private val previewLessonNoteState: MutableState<LessonNote>) : Function1<LessonNote, Unit> {
    override fun invoke(fallback: LessonNote) {
        previewLessonNoteState.value = fallback
    }
}
