/*
 * A lesson-note delete-or-archive outcome handler that ignores its argument completely.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome

internal object IgnoreNoteDeleteOutcome : (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(it: DeleteOrArchiveOutcome) {}
}
