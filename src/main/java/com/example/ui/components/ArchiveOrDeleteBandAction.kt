/*
 * Decides what using a band's archive-or-delete control does. An archived band goes straight to
 * the callback, always with the flag true, and a handler that posts the outcome message to the
 * banner. An active band calls nothing: it only records a pending delete of table name, id and a
 * label such as "Grade A".
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.GradingScaleBand
import kotlin.Triple

internal class ArchiveOrDeleteBandAction(
    private val band: GradingScaleBand,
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
        if (band.isArchived) {
            val handler = BandDeleteResultHandler(bannerDelegate)
            onArchiveOrDelete("GRADING_SCALE_BAND", band.id, true, handler)
        } else {
            pendingDeleteDelegate.value = Triple("GRADING_SCALE_BAND", band.id, "Grade ${band.gradeLetter}")
        }
    }
}
