/*
 * Action that opens the captured note's PDF through openLessonNotePdf and passes a setter so the
 * opener can place a note in the preview state.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.model.LessonNote
import com.example.ui.components.openLessonNotePdf

internal class OpenLessonNotePdfAction(private val context: Context, private val note: LessonNote, private val previewLessonNoteState: MutableState<LessonNote?>) : Function0<Unit> {
    override fun invoke() {
        openLessonNotePdf(context, note, PreviewLessonNoteSetter(previewLessonNoteState))
    }
}
