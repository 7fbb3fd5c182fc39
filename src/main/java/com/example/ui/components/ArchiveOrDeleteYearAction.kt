/*
 * Decides what using a year's archive-or-delete control does. An archived year goes directly to
 * the callback with the flag true and a handler that puts the outcome message in the banner. An
 * active year is not sent anywhere; it only becomes a pending delete holding its table name, id
 * and name.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear
import com.example.data.model.DeleteOrArchiveOutcome
import kotlin.Triple

internal class ArchiveOrDeleteYearAction(
    private val yr: AcademicYear,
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
        if (yr.isArchived) {
            val handler = YearDeleteResultHandler(bannerDelegate)
            onArchiveOrDelete("ACADEMIC_YEAR", yr.id, true, handler)
        } else {
            pendingDeleteDelegate.value = Triple("ACADEMIC_YEAR", yr.id, yr.name)
        }
    }
}
