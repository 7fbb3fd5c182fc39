/*
 * Copies the message of a subject's archive-or-delete outcome into the shared banner state,
 * overwriting any earlier banner text.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome

internal class SubjectDeleteResultHandler(
    private val bannerDelegate: MutableState<String?>,
) : (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(outcome: DeleteOrArchiveOutcome) {
        bannerDelegate.value = outcome.message
    }
}
