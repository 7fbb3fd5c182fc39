/*
 * Renders one academic term as a card showing its year name and dates, with label and colour taken
 * from its TermStatus. Edit taps fill editingTerm, and activation goes to onSaveTerm through
 * SaveTermAction. Archive or delete goes through ArchiveOrDeleteTermAction.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.data.model.AcademicTerm
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.TermStatus
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/** LazyColumn section — item UI. */
internal class AcademicSetupHubTermItem(
    private val items: List<AcademicTerm>,
    private val onSaveTerm: (AcademicTerm, Boolean) -> Unit,
    private val onArchiveOrDelete: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val banner: MutableState<String?>,
    private val editingTerm: MutableState<AcademicTerm?>,
    private val pendingDelete: MutableState<Triple<String, String, String>?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val term = items[i]
        // The label is the enum name as written, such as "UPCOMING". The colour when covers every
        // TermStatus, so a new status fails to compile until it is mapped. "Activate" is offered
        // for upcoming and closed terms that are not archived. It saves a copy with status ACTIVE
        // and a new updatedAtEpochMs, marked active.
        AcademicConfigCard(
            title = term.name,
            subtitle = "${term.academicYearName} · ${term.startDate} – ${term.endDate}",
            assignmentType = term.status.name,
            roleColor = when (term.status) {
                TermStatus.ACTIVE -> paidGreen
                TermStatus.CLOSED -> Color.Gray
                TermStatus.UPCOMING -> pendingAmber
            },
            isArchived = term.isArchived,
            primaryActionText = if (term.status != TermStatus.ACTIVE && !term.isArchived) "Activate" else null,
            onDeactivate = SaveTermAction(
                onSaveTerm, term.copy(status = TermStatus.ACTIVE, updatedAtEpochMs = System.currentTimeMillis()), banner
            ),
            onEdit = EditTermAction(term, editingTerm),
            onDelete = ArchiveOrDeleteTermAction(term, onArchiveOrDelete, banner, pendingDelete),
            testTag = "term_${term.id}",
        )
    }
}
