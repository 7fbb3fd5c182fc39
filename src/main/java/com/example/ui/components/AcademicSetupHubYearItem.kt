/*
 * Renders one academic year as a card whose label, colour and "Set Active" action depend on
 * isCurrent and isArchived. Edit taps fill editingYear, activation goes through onSaveYear
 * (SaveYearAction), and archive or delete through ArchiveOrDeleteYearAction.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/** LazyColumn section — item UI. */
internal class AcademicSetupHubYearItem(
    private val items: List<AcademicYear>,
    private val onSaveYear: (AcademicYear, Boolean) -> Unit,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val banner: MutableState<String?>,
    private val editingYear: MutableState<AcademicYear?>,
    private val pendingDelete: MutableState<Triple<String, String, String>?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val yr = items[i]
        // isCurrent is checked first, so a year that is both current and archived still shows
        // "ACTIVE YEAR" in green. "Set Active" appears only for years that are neither current nor
        // archived. It saves a copy marked current with a new updatedAtEpochMs, and changes no
        // other year here.
        AcademicConfigCard(
            title = yr.name,
            subtitle = "${yr.startDate} to ${yr.endDate}",
            assignmentType = when { yr.isCurrent -> "ACTIVE YEAR"; yr.isArchived -> "ARCHIVED"; else -> "PLANNED" },
            roleColor = if (yr.isCurrent) paidGreen else pendingAmber,
            isArchived = yr.isArchived,
            primaryActionText = if (!yr.isCurrent && !yr.isArchived) "Set Active" else null,
            onDeactivate = SaveYearAction(
                onSaveYear, yr.copy(isCurrent = true, updatedAtEpochMs = System.currentTimeMillis()), banner
            ),
            onEdit = EditYearAction(yr, editingYear),
            onDelete = ArchiveOrDeleteYearAction(yr, onArchiveOrDelete, banner, pendingDelete),
            testTag = "year_${yr.id}",
        )
    }
}
