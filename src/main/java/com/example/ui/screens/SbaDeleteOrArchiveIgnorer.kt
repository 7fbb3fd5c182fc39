/*
 * Singleton callback that takes a delete-or-archive outcome and discards it without any effect.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome

internal object SbaDeleteOrArchiveIgnorer : Function1<DeleteOrArchiveOutcome, Unit> {
    override fun invoke(it: DeleteOrArchiveOutcome) {
    }
}
