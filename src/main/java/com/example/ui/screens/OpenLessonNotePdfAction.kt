/*
 * Opens a lesson note's PDF through openLessonNotePdf and hands it a setter that writes into the
 * preview state. Whether and when that setter runs is up to openLessonNotePdf.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.LessonNote
import com.example.ui.components.openLessonNotePdf

private fun OpenLessonNotePdfAction(context: Context, note: LessonNote, previewLessonNoteState: MutableState<LessonNote?>) {
    openLessonNotePdf(context, note, PreviewLessonNoteSetter(previewLessonNoteState))
}
