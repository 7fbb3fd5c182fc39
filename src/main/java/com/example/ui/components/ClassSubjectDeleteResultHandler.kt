/*
 * Copies the message of a class-subject assignment's archive-or-delete outcome into the shared
 * banner state, overwriting any earlier banner text.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome

internal class ClassSubjectDeleteResultHandler(
    private val bannerDelegate: MutableState<String?>,
) : (DeleteOrArchiveOutcome) -> Unit {
    override fun invoke(outcome: DeleteOrArchiveOutcome) {
        bannerDelegate.value = outcome.message
    }
}
