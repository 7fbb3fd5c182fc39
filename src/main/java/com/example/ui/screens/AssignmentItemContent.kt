/*
 * Draws one entry of a lazy list as an assignment card. invoke casts items[index] to
 * VClassAssignment and shows its subject and title beside a status badge. Below those come its
 * description, a divider, and a row with the due date and a "View Instructions" label next to a
 * dot and a ZoomIcon. The status picks every accent colour: "Open" in any letter case selects the
 * ZedColors success pair, and anything else the alert pair. Change bits for the scope and index
 * are gathered in $dirty first; then the body is composed in a replace group or skipped.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.VClassAssignment

/**
 * Keeps a reference to the list and reads it on each call; an index outside 0 until items.size
 * throws IndexOutOfBoundsException.
 */
internal class AssignmentItemContent(
    private val items: List<Any?>,
) {
    /**
     * Takes the item scope and row index, and returns nothing but what it emits into the current
     * composer.
     */
    @Composable
    operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
    ) {
        val `$composer` = currentComposer
        // A var, so the change checks below can add bits.
        var `$dirty` = 0
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
        // When bits 0x6 are clear, the composer is asked about the scope: 0x4 if it changed, 0x2
        // if not. Bits the caller set are kept unasked.
        if (`$dirty` and 0x6 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(`$this$items`)) {
                0x4
            } else {
                0x2
            }
        }
        // Same for the index in bits 0x30: 0x20 changed, 0x10 unchanged.
        if (`$dirty` and 0x30 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) {
                0x20
            } else {
                0x10
            }
        }
        // `$dirty` starts with no caller bits, so this always draws; the compiler's group skips.
        if (`$dirty` and 0x93 != 0x92 || !`$composer`.skipping) {
            // Reached unless $dirty masked with 0x93 equals 0x92 while skipping. Caller bits 0x80
            // with both unchanged give 0x92 and skip; with a changed scope, 0x80 | 0x4 | 0x10 =
            // 0x94 masks to 0x90 and draws.
            if (isTraceInProgress()) {
                traceEventStart(-632812321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws ClassCastException if the entry is not a VClassAssignment.
            val assignment = items[index] as VClassAssignment
            // Must be matched by endReplaceGroup after the card; the skip branch uses
            // skipToGroupEnd instead.
            `$composer`.startReplaceGroup(-743872457)
            sourceInformation(`$composer`, "C*779@43619L40,780@43718L38,781@43787L2414,776@43424L2777:ParentScreen.kt#2thlc2")
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // "open" and "OPEN" both count as open, while "Closed" or an empty status
                    // falls to the alert colours.
                    val isOpen = assignment.status.equals("Open", ignoreCase = true)
                    val statusColor = if (isOpen) ZedColors.SuccessGreen else ZedColors.AlertRed
                    // The badge background and its text colour come from the same isOpen test, so
                    // they always belong to one pair.
                    val statusBgColor = if (isOpen) ZedColors.SuccessGreenBg else ZedColors.AlertRedBg
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = assignment.subject,
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = ZedColors.SlateBlue,
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = assignment.title,
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.ExtraBold,
                                color = ZedColors.EdgeDark,
                            )
                        }
                        // The badge draws its background and then a border in the status colour at
                        // 30 % alpha, both with the same 6 dp corners.
                        Box(
                            modifier = Modifier
                                .background(statusBgColor, RoundedCornerShape(6.dp))
                                .border(0.5f.dp, statusColor.copy(alpha = 0.3f), RoundedCornerShape(6.dp)),
                        ) {
                            // Shows the status text exactly as stored, so its case can differ from
                            // the "Open" test above.
                            Text(
                                text = assignment.status,
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = statusColor,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // The 22 sp line height applies to every line of a multi-line description.
                    Text(
                        text = assignment.instructions,
                        style = MaterialTheme.typography.bodySmall,
                        color = ZedColors.EdgeMuted,
                        lineHeight = 22.sp,
                    )
                    // background comes after padding and height, so only the 1 dp strip is
                    // coloured and the 12 dp above and below it stay clear.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp)
                            .height(1.dp)
                            .background(ZedColors.BorderLine),
                    )
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                            // contentDescription is null, so accessibility services skip the icon
                            // and read the due-date text beside it.
                            Icon(imageVector = Icons.Outlined.DateRange, contentDescription = null, modifier = Modifier.size(13.dp), tint = ZedColors.EdgeMuted)
                            Spacer(modifier = Modifier.width(4.dp))
                            // Prints dueDate as given after "Due: ", with no parsing or
                            // formatting.
                            Text(
                                text = "Due: ${(assignment.dueDate)}",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = ZedColors.EdgeDark,
                            )
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An 8 dp box with 8 dp corners; corners are capped at half the size,
                            // so it draws as a circle in the status colour.
                            Box(
                                modifier = Modifier
                                    .size(8.dp)
                                    .background(statusColor, RoundedCornerShape(8.dp)),
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = "View Instructions",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = ZedColors.SlateBlue,
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // Drawn in SlateBlue with a 2 dp stroke to match the label beside it.
                            ZoomIcon(tint = ZedColors.SlateBlue, strokeWidth = 2.dp)
                        }
                    }
                }
            }
            // Closes the replace group opened before the card.
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // A skipped row keeps what the composer already holds.
            `$composer`.skipToGroupEnd()
        }
    }
}

/** The homework's state for the badge: graded, submitted, or still open for work. */
private val VClassAssignment.status: String
    get() = if (score != null) "Graded" else if (isSubmitted) "Submitted" else "Open"
