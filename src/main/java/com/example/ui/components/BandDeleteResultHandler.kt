/*
 * Copies the message of an archive-or-delete outcome into the shared banner state, replacing any
 * banner text already there.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome

internal class BandDeleteResultHandler(
    private val bannerDelegate: MutableState<String?>,
) : (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(outcome: DeleteOrArchiveOutcome) {
        bannerDelegate.value = outcome.message
    }
}
