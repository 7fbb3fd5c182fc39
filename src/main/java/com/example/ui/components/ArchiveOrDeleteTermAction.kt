/*
 * Decides what using a term's archive-or-delete control does. An archived term is passed straight
 * to the callback with the flag true and a handler that posts the outcome message to the banner.
 * An active term only becomes a pending delete holding its table name, id and name.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicTerm
import com.example.data.model.DeleteOrArchiveOutcome
import kotlin.Triple

internal class ArchiveOrDeleteTermAction(
    private val term: AcademicTerm,
    private val onArchiveOrDelete: (
        entityTable: String,
        entityId: String,
        isArchived: Boolean,
        callback: (DeleteOrArchiveOutcome) -> Unit,
    ) -> Unit,
    private val bannerDelegate: MutableState<String?>,
    private val pendingDeleteDelegate: MutableState<Triple<String, String, String>?>,
) : () -> Unit {
    override fun invoke() {
        if (term.isArchived) {
            val handler = TermDeleteResultHandler(bannerDelegate)
            onArchiveOrDelete("ACADEMIC_TERM", term.id, true, handler)
        } else {
            pendingDeleteDelegate.value = Triple("ACADEMIC_TERM", term.id, term.name)
        }
    }
}
