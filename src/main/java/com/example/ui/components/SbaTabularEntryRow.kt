/*
 * Renders one student's row in a score-entry grid inside a lazy list, using fixed-width cells so
 * they line up under a shared header. Score and remark text live in shared snapshot maps keyed by
 * the student's key, so each edit is written straight back to the map and recomposes the row. On
 * each render the row reads every weight column's stored text, checks it against that column's
 * maxScore, sums the parsed values and derives a grade from the grading bands. It also shows
 * approval status from any saved result and disables input when that result is approved or entry
 * is blocked for the teacher.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ExamResult
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.GradingScaleBand
import com.example.data.model.SbaScoreCodec
import com.example.data.model.SbaWeightColumn
import com.example.data.model.UserAccount
import com.example.ui.theme.forestGreenPrimary
import com.example.ui.theme.overdueRed
import com.example.ui.theme.paidGreen
import com.example.ui.theme.pendingAmber

/**
 * Keeps no per-row state of its own, so one instance can serve every index: invoke looks the
 * student up by index on each call.
 */
class SbaTabularEntryRow(
    private val items: List<UserAccount>,
    private val isEntryBlockedForTeacher: Boolean,
    private val columns: List<SbaWeightColumn>,
    private val gradingBands: List<GradingScaleBand>,
    private val existingResults: List<ExamResult>,
    private val selectedClass: MutableState<String>,
    private val selectedSubject: MutableState<String>,
    private val selectedTerm: MutableState<String>,
    private val scoreInputs: SnapshotStateMap<String, String>,
    private val remarkInputs: SnapshotStateMap<String, String>,
    private val fieldColors: TextFieldColors
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
        val student = items[index]
        val uniqueKey = studentKey(student)
        val existing =
            findExisting(existingResults, selectedClass.value, selectedSubject.value, selectedTerm.value, student)
        // Only APPROVED locks the row; PENDING and REVISION results stay editable unless entry is
        // blocked.
        val isApprLocked = existing?.status == SbaApprovalStatus.APPROVED
        val cellEditable = !isApprLocked && !isEntryBlockedForTeacher

        // Each triple holds the column, its raw text and the parsed number; a missing entry gives
        // "" and null. Scores are keyed as student key plus "::" plus column id, e.g. "S01::c1".
        val activeRowValues = columns.map { col ->
            val stored = scoreInputs[uniqueKey + "::" + col.id] ?: ""
            Triple(col, stored, stored.toDoubleOrNull())
        }
        val hasEnteredAny = activeRowValues.any { it.second.isNotBlank() }
        // A cell is invalid when it is non-blank and either unparsable or outside 0..maxScore
        // inclusive, so "12.5" against a maxScore of 10 fails, "abc" fails, and a blank cell never
        // does.
        val invalidDomainExists = activeRowValues.any { (col, str, num) ->
            str.isNotBlank() && (num == null || num !in 0.0..col.maxScore)
        }

        // Blank or unparsable cells add 0, so a total is always computed; the display logic below
        // hides it whenever any cell is invalid. Truncated (not rounded) to one decimal place.
        val displayAutoPercent = SbaScoreCodec.truncatedTotal(activeRowValues.map { triple -> triple.third ?: 0.0 })

        // Only the first component of the codec's result is used, and it is computed even when it
        // will be shown as a dash.
        val gradeGenerated = SbaScoreCodec.computeGradeAndRemark(displayAutoPercent, gradingBands).first

        Row(
            modifier = Modifier
                .background(
                    color = if (isApprLocked) Color(0xFFE8F5E9) else Color.White,
                    shape = androidx.compose.ui.graphics.RectangleShape
                )
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = uniqueKey,
                modifier = Modifier.width(92.dp),
                color = forestGreenPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = student.fullName,
                modifier = Modifier.width(136.dp),
                color = Color(0xFF1B1F1D),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            activeRowValues.forEach { (col, str, num) ->
                val localError = str.isNotBlank() && (num == null || num !in 0.0..col.maxScore)
                // remember keyed on uniqueKey and col keeps one stable lambda per cell across
                // recompositions and replaces it when the row's student or column changes. Input
                // is stored unfiltered; validation happens only when the value is read back.
                OutlinedTextField(
                    value = str,
                    onValueChange = remember(uniqueKey, col) {
                        { value: String -> scoreInputs[uniqueKey + "::" + col.id] = value }
                    },
                    modifier = Modifier
                        .width(88.dp)
                        .padding(horizontal = 3.dp),
                    colors = fieldColors,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    isError = localError,
                    enabled = cellEditable
                )
            }

            Text(
                text = when {
                    // Branch order matters: a total appears only when something is entered and
                    // nothing is invalid, any invalid cell shows "Err", and an empty row shows a
                    // dash.
                    hasEnteredAny && !invalidDomainExists -> displayAutoPercent.toString() + "%"
                    invalidDomainExists -> "Err"
                    else -> "—"
                },
                modifier = Modifier.width(64.dp),
                color = when {
                    invalidDomainExists -> overdueRed
                    // The 50.0 threshold is checked against the displayed total; an empty row
                    // totals 0.0 and so is coloured amber.
                    displayAutoPercent >= 50.0 -> paidGreen
                    else -> pendingAmber
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // The grade follows the same rule as the total: hidden unless there is at least one
            // entry and no invalid cell.
            Text(
                text = if (hasEnteredAny && !invalidDomainExists) gradeGenerated else "—",
                modifier = Modifier.width(52.dp),
                color = Color(0xFF1B1F1D),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )

            Row(
                modifier = Modifier.width(90.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isApprLocked) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = "Approved Locked",
                        modifier = Modifier.size(14.dp),
                        tint = paidGreen
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = "Locked",
                        color = paidGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    // A missing saved result (null) and any status other than PENDING or REVISION
                    // both show "Ready".
                    val statusRaw = existing?.status
                    val displayState = when (statusRaw) {
                        SbaApprovalStatus.PENDING_APPROVAL -> "Pending"
                        SbaApprovalStatus.REVISION_REQUESTED -> "Revision"
                        else -> "Ready"
                    }
                    Text(
                        text = displayState,
                        color = Color(0xFF5C6B63),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // Only one remark is kept per student, keyed by uniqueKey alone with no column part,
            // and it is stored without validation.
            OutlinedTextField(
                value = remarkInputs[uniqueKey] ?: "",
                onValueChange = remember(uniqueKey) {
                    { value: String -> remarkInputs[uniqueKey] = value }
                },
                modifier = Modifier.width(148.dp),
                colors = fieldColors,
                singleLine = true,
                placeholder = { Text(text = "Remark") },
                enabled = cellEditable
            )
        }
    }
}
