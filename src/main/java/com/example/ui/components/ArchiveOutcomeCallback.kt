/*
 * Handles the result of an archive-or-delete request by copying the outcome's message into the
 * hrBanner state, replacing whatever that state held.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome

internal class ArchiveOutcomeCallback(
    private val hrBanner: MutableState<String?>
): (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(outcome: DeleteOrArchiveOutcome) {
        hrBanner.value = outcome.message
    }
}
