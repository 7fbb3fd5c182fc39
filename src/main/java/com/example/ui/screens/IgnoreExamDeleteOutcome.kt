/*
 * A delete-or-archive outcome handler that does nothing, so any outcome passed to it is dropped.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome

internal object IgnoreExamDeleteOutcome : (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(it: DeleteOrArchiveOutcome) {}
}
