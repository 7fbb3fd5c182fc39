/*
 * Singleton callback that accepts a delete-or-archive outcome for an assignment and does nothing.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome

internal object AssignmentDeleteOrArchiveIgnorer : Function1<DeleteOrArchiveOutcome, Unit> {
    override fun invoke(it: DeleteOrArchiveOutcome) {
    }
}
