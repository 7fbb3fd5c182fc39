/*
 * Renders one grading band as an AcademicConfigCard, looking the band up by its position in items.
 * Edit taps put the band into editingBand (EditBandAction), and archive or delete taps go through
 * ArchiveOrDeleteBandAction; the card has no primary action.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.GradingScaleBand
import com.example.ui.theme.forestGreenPrimary

/** LazyColumn section — item UI. */
internal class AcademicSetupHubBandItem(
    private val items: List<GradingScaleBand>,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val editingBand: MutableState<GradingScaleBand?>,
    private val banner: MutableState<String?>,
    private val pendingDelete: MutableState<Triple<String, String, String>?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val band = items[i]
        // toInt drops any fraction, so a band from 89.5 to 100 shows as "89% – 100%"; the tag
        // "band_<id>" stays unique per band id.
        AcademicConfigCard(
            title = "Grade ${band.gradeLetter} (${band.minPercent.toInt()}% – ${band.maxPercent.toInt()}%)",
            subtitle = "${band.remark} · GPA ${band.gradePoint}",
            assignmentType = band.gradeLetter,
            roleColor = forestGreenPrimary,
            isArchived = band.isArchived,
            primaryActionText = null,
            onDeactivate = NoOpBandAction,
            onEdit = EditBandAction(band, editingBand),
            onDelete = ArchiveOrDeleteBandAction(band, onArchiveOrDelete, banner, pendingDelete),
            testTag = "band_${band.id}",
        )
    }
}
