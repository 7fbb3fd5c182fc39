/*
 * Handler that writes its captured lesson note into the edit state each time it runs, opening that
 * note for editing.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.LessonNote

internal class EditNoteDirectSetter(private val note: LessonNote, private val editNoteState: MutableState<LessonNote?>) : Function0<Unit> {
    override fun invoke() {
        editNoteState.value = note
    }
}
