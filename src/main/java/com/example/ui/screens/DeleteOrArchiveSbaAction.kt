/*
 * Action that calls the supplied delete-or-archive handler for one exam result, always passing
 * false and a callback that ignores the outcome.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult

internal class DeleteOrArchiveSbaAction(private val onDeleteOrArchiveSba: Function3<ExamResult, Boolean, Function1<DeleteOrArchiveOutcome, Unit>, Unit>, private val res: ExamResult) : Function0<Unit> {
    override fun invoke() {
        onDeleteOrArchiveSba(res, false, SbaDeleteOrArchiveIgnorer)
    }
}
