/*
 * Renders one academic year as a card whose label, colour and "Set Active" action depend on
 * isCurrent and isArchived. Edit taps fill editingYear, activation goes through onSaveYear, and
 * archive or delete is passed to onArchiveOrDelete with a fresh GradePeriod.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/** LazyColumn section — item UI. */
internal class AcademicSetupHubYearItem(
    private val items: List<AcademicYear>,
    private val onSaveYear: (Any, AcademicYear) -> Unit,
    private val onArchiveOrDelete: (Any, String, Int, GradePeriod) -> Unit,
    private val banner: MutableState<AdminBannerData?>,
    private val editingYear: MutableState<AcademicYear?>,
    private val pendingDelete: MutableState<Pair<AcademicYear, GradePeriod>?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val yr = items[i]
        // isCurrent is checked first, so a year that is both current and archived still shows
        // "ACTIVE YEAR" in green. "Set Active" appears only for years that are neither current nor
        // archived. It sends the original and a copy marked current with a new updatedAt, and
        // changes no other year here.
        AcademicConfigCard(
            title = yr.name,
            subtitle = "${yr.startDate} to ${yr.endDate}",
            statusLabel = when { yr.isCurrent -> "ACTIVE YEAR"; yr.isArchived -> "ARCHIVED"; else -> "PLANNED" },
            statusColor = if (yr.isCurrent) paidGreen else pendingAmber,
            archived = yr.isArchived,
            primaryActionText = if (!yr.isCurrent && !yr.isArchived) "Set Active" else null,
            onPrimaryAction = {
                onSaveYear(yr, yr.copy(isCurrent = true, updatedAt = System.currentTimeMillis()))
            },
            onEdit = { editingYear.value = yr },
            onArchiveDelete = {
                onArchiveOrDelete(yr, "year", yr.schoolId, GradePeriod())
            },
            tag = "year_${yr.id}",
        )
    }
}
