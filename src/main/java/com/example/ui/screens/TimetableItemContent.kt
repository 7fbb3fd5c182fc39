/*
 * Draws one entry of a lazy list as a day's timetable card. invoke casts items[index] to
 * VClassDay, titles a white card with the day, and sorts a copy of its lessons by the text
 * before the first hyphen of timeSlot. It then draws one bordered card per lesson, showing start
 * and stop times, subject, teacher, room and a ClassStatusChip. Before drawing, it records in
 * $dirty whether the scope and the index changed. It then either composes the body inside a
 * replace group or skips to the end of that group.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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

import com.example.data.model.VClassLesson
import com.example.data.model.VClassDay

/**
 * Keeps a reference to the list and reads it on every call rather than copying it; an index
 * outside 0 until items.size throws IndexOutOfBoundsException.
 */
internal class TimetableItemContent(
    private val items: List<Any?>,
) {
    /**
     * Takes the item scope and the row index; its only output is what it emits into the current
     * composer.
     */
    @Composable
    operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
    ) {
        val `$composer` = currentComposer
        // Copied into a var so the two change checks below can add bits to it.
        var `$dirty` = 0
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
        // Bits 0x6 describe the scope. When both are clear the caller gave no answer, so the
        // composer is asked: 0x4 means changed and 0x2 means unchanged. Bits the caller already
        // set are kept, and the composer is not asked.
        if (`$dirty` and 0x6 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(`$this$items`)) {
                0x4
            } else {
                0x2
            }
        }
        // The index follows the same rule in bits 0x30: 0x20 if it changed, 0x10 if not.
        if (`$dirty` and 0x30 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) {
                0x20
            } else {
                0x10
            }
        }
        // `$dirty` starts with no caller bits, so this always draws; the compiler's group skips.
        if (`$dirty` and 0x93 != 0x92 || !`$composer`.skipping) {
            // Reached unless $dirty masked with 0x93 equals 0x92 while the composer is skipping.
            // With caller bits 0x80 and nothing changed, 0x80 | 0x2 | 0x10 = 0x92, so the row is
            // skipped. If only the index changed, 0x80 | 0x2 | 0x20 = 0xA2 masks to 0x82, and the
            // row is drawn. The trace start and end calls both sit behind the same check, so they
            // stay paired.
            if (isTraceInProgress()) {
                traceEventStart(-632812321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws ClassCastException if the entry at index is not a VClassDay, so the
            // list given to this class must hold day groups only.
            val timetable = items[index] as VClassDay
            // Opened here and closed by endReplaceGroup after the card; the skip branch calls
            // skipToGroupEnd instead.
            `$composer`.startReplaceGroup(-1484340480)
            sourceInformation(`$composer`, "C*720@40235L40,721@40334L38,722@40403L2470,717@40040L2833:ParentScreen.kt#2thlc2")
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The title is the day followed by " Schedule", such as "Monday Schedule".
                    Text(
                        text = "${(timetable.day)} Schedule",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.ExtraBold,
                        color = ZedColors.SlateBlue,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Sorts a mutable copy, so timetable.lessons keeps its own order.
                    val lessons = timetable.lessons.toMutableList()
                    // Order lessons by the start of their time slot.
                    lessons.sortWith(object :
                        Comparator<VClassLesson> {
                        // Compares only the trimmed text before the first hyphen. split returns at
                        // least one part, so getOrNull(0) finds one, though it can be empty.
                        public override fun compare(a: VClassLesson, b: VClassLesson): Int {
                            val tA = a.timeSlot.split("-").getOrNull(0)?.trim() ?: ""
                            val tB = b.timeSlot.split("-").getOrNull(0)?.trim() ?: ""
                            // Plain string order, so "08:00" comes before "13:30" because '0'
                            // sorts before '1'; an empty start sorts ahead of every other start.
                            return tA.compareTo(tB)
                        }
                    })
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (lesson in lessons) {
                            // For "08:00 - 09:30" the start is "08:00" and the stop is "09:30";
                            // with no hyphen the stop is empty.
                            val tStart = lesson.timeSlot.split("-").getOrNull(0)?.trim() ?: ""
                            val tStop = lesson.timeSlot.split("-").getOrNull(1)?.trim() ?: ""
                            // Drop the leading zero of times such as "08:00".
                            val cleanStart = if (tStart.startsWith("0") && tStart.length == 5) tStart.substring(1) else tStart
                            val cleanStop = if (tStop.startsWith("0") && tStop.length == 5) tStop.substring(1) else tStop
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = ZedColors.BackgroundPage),
                                border = BorderStroke(0.5f.dp, ZedColors.BorderLine),
                            ) {
                                Row(
                                    modifier = Modifier.padding(12.dp).fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The time column is 85 dp wide (its full-width divider would otherwise fill
                                    // the row) and centres the start above a 1 dp line and the stop below it.
                                    Column(
                                        modifier = Modifier.width(85.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        Text(
                                            text = cleanStart,
                                            style = MaterialTheme.typography.titleSmall,
                                            fontWeight = FontWeight.ExtraBold,
                                            color = ZedColors.SlateBlue,
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(1.dp)
                                                .background(ZedColors.BorderLine),
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text(
                                            text = cleanStop,
                                            style = MaterialTheme.typography.labelSmall,
                                            color = ZedColors.EdgeMuted,
                                        )
                                    }
                                    Spacer(modifier = Modifier.width(16.dp))
                                    // Weight 1 gives this column the width left between the time
                                    // column and the status chip.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            text = lesson.subject,
                                            style = MaterialTheme.typography.titleSmall,
                                            fontWeight = FontWeight.Bold,
                                            color = ZedColors.EdgeDark,
                                        )
                                        Spacer(modifier = Modifier.height(2.dp))
                                        Text(
                                            text = "${(lesson.teacher)} • Room ${(lesson.room)}",
                                            style = MaterialTheme.typography.labelSmall,
                                            color = ZedColors.EdgeMuted,
                                        )
                                    }
                                    ClassStatusChip(status = lesson.status)
                                }
                            }
                            // Adds 12 dp after every lesson, the last one included, on top of the
                            // column's 8 dp spacing.
                            Spacer(modifier = Modifier.height(12.dp))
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
            // A skipped row keeps what the composer already holds for this group.
            `$composer`.skipToGroupEnd()
        }
    }
}
