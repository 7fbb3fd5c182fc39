/*
 * Singleton callback that receives a delete-or-archive outcome and ignores it entirely.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome

internal object LessonNoteDeleteOrArchiveIgnorer : Function1<DeleteOrArchiveOutcome, Unit> {
    override fun invoke(it: DeleteOrArchiveOutcome) {
    }
}
