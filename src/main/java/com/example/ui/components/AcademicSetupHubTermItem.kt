/*
 * Renders one academic term as a card showing its year name and dates, with label and colour taken
 * from its TermStatus. Edit taps fill editingTerm, and activation goes to onSaveTerm. Archive or
 * delete is passed to onArchiveOrDelete with the tag "term" and a fresh GradePeriod.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.data.model.AcademicTerm
import com.example.data.model.TermStatus
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/** LazyColumn section — item UI. */
internal class AcademicSetupHubTermItem(
    private val items: List<AcademicTerm>,
    private val onSaveTerm: (Any, AcademicTerm) -> Unit,
    private val onArchiveOrDelete: (Any, String, Int, GradePeriod) -> Unit,
    private val banner: MutableState<AdminBannerData?>,
    private val editingTerm: MutableState<AcademicTerm?>,
    private val pendingDelete: MutableState<Pair<AcademicTerm, GradePeriod>?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val term = items[i]
        // The label is the enum name as written, such as "UPCOMING". The colour when covers every
        // TermStatus, so a new status fails to compile until it is mapped. "Activate" is offered
        // for upcoming and closed terms that are not archived. It saves a copy with status ACTIVE
        // and a new updatedAt.
        AcademicConfigCard(
            title = term.name,
            subtitle = "${term.academicYearName} · ${term.startDate} – ${term.endDate}",
            statusLabel = term.status.name,
            statusColor = when (term.status) {
                TermStatus.ACTIVE -> paidGreen
                TermStatus.CLOSED -> Color.Gray
                TermStatus.UPCOMING -> pendingAmber
            },
            archived = term.isArchived,
            primaryActionText = if (term.status != TermStatus.ACTIVE && !term.isArchived) "Activate" else null,
            onPrimaryAction = {
                onSaveTerm(term, term.copy(status = TermStatus.ACTIVE, updatedAt = System.currentTimeMillis()))
            },
            onEdit = { editingTerm.value = term },
            onArchiveDelete = {
                onArchiveOrDelete(term, "term", term.schoolId, GradePeriod())
            },
            tag = "term_${term.id}",
        )
    }
}
