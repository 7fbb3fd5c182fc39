/*
 * Renders one lazy-list row by index. It looks up the item, builds a preview action and a
 * transcript action bound to that item, and hands both to the summary row. Both actions receive
 * the MutableState holders given to this class, so they share that state with whoever created the
 * instance.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.ExamResult
import com.example.data.model.StudentAdmission
import com.example.data.model.UserAccount

internal class ReportCardsDirectoryItemContent(
    private val items: List<ReportCardData>,
    private val students: List<UserAccount>,
    private val admissions: List<StudentAdmission>,
    private val results: List<ExamResult>,
    private val previewReportCardDelegate: MutableState<ReportCardData?>,
    private val previewTranscriptDelegate: MutableState<AcademicTranscriptData?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The actions are kept across recompositions until the values they capture change.
        val onPreview = remember(item) {
            ReportCardPreviewAction(
                item,
                previewReportCardDelegate
            )
        }
        // The keys are every value the action captures except the delegate, which stays fixed for
        // this instance.
        val onTranscript = remember(students, item, admissions, results) {
            ReportCardTranscriptAction(
                students,
                admissions,
                item,
                results,
                previewTranscriptDelegate
            )
        }

        StudentReportCardSummaryRow(
            item = item,
            onPreview = onPreview,
            onTranscript = onTranscript
        )
    }
}
