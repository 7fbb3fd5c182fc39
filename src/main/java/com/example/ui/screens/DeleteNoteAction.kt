/*
 * Sends a lesson note to the delete-or-archive callback with false as its Boolean argument and a
 * handler that does nothing. The caller therefore never learns which outcome came back.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.LessonNote

internal fun DeleteNoteAction(onDeleteOrArchiveLessonNote: (LessonNote, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit, note: LessonNote) {
    onDeleteOrArchiveLessonNote(note, false, IgnoreNoteDeleteOutcome)
}
