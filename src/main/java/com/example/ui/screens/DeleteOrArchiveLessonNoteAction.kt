/*
 * Action that calls the supplied delete-or-archive handler for one lesson note, always passing
 * false and a callback that discards the returned outcome.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.LessonNote

internal class DeleteOrArchiveLessonNoteAction(private val onDeleteOrArchiveLessonNote: Function3<LessonNote, Boolean, Function1<DeleteOrArchiveOutcome, Unit>, Unit>, private val note: LessonNote) : Function0<Unit> {
    override fun invoke() {
        onDeleteOrArchiveLessonNote(note, false, LessonNoteDeleteOrArchiveIgnorer)
    }
}
