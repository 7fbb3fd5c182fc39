/*
 * Draws one VClassTimetable from items as a white card, with the teacher name above the term and
 * class, followed by a weekly grid. For each weekday from MON to FRI that has entries, it shows
 * the day label and then a wrapping row of eight period chips, P1 to P8. A chip is filled when the
 * timetable has an entry for that day and period, and outlined when it does not. The row therefore
 * reads as a map of taken and free periods.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.VClassTimetable

class TimetableCardItem(
    private val items: List<Any>
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast fails at runtime if the entry at index is not a VClassTimetable.
        val vtt = items[index] as VClassTimetable
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                        ) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    // With weight 1, this column takes the whole width the row
                                    // leaves over.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(vtt.teacherName, fontWeight = FontWeight.ExtraBold, color = TealPrimary, fontSize = 15.sp)
                                        // Term and class are joined by a single space; for
                                        // example, termName "Term 1" and className "JSS2" give
                                        // "Term 1 JSS2".
                                        Text("${vtt.termName} ${vtt.className}", color = SlateGray, fontSize = 12.sp)
                                    }
                                }
                                Spacer(modifier = Modifier.height(8.dp))

                                // Render Days
                                val daysList = listOf("MON", "TUE", "WED", "THU", "FRI")
                                // Builds the period keys "P1" through "P8"; period keys outside
                                // this range are never looked up, even if present.
                                val periods = (1..8).map { "P$it" }

                                for (day in daysList) {
                                    // A day absent from entries falls back to an empty map and,
                                    // like a day stored with an empty map, is skipped entirely,
                                    // label included.
                                    val dayEntries = vtt.entries[day] ?: emptyMap()
                                    // A day whose map holds only keys other than P1 to P8 still
                                    // passes this check, so it shows its label with eight outlined
                                    // chips.
                                    if (dayEntries.isNotEmpty()) {
                                        Text(day, fontWeight = FontWeight.Bold, fontSize = 11.sp, color = SlateGray)
                                        // The eight chips wrap onto further lines when the card is
                                        // too narrow, with 4 dp between chips in both directions.
                                        FlowRow(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                                            verticalArrangement = Arrangement.spacedBy(4.dp)
                                        ) {
                                            for (pKey in periods) {
                                                // A missing period key and a key mapped to null both
                                                // count as free. For example, entries["MON"] =
                                                // {"P2": x} gives a MON row with P2 filled and the
                                                // other seven chips outlined.
                                                val entry = dayEntries[pKey]
                                                if (entry != null) {
                                                    Box(
                                                        modifier = Modifier
                                                            .background(TealPrimary, RoundedCornerShape(4.dp))
                                                            .padding(horizontal = 4.dp, vertical = 2.dp)
                                                    ) {
                                                        Text(pKey, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 9.sp)
                                                    }
                                                } else {
                                                    // A free period keeps its chip in place, so every
                                                    // shown day always lists all eight periods in order.
                                                    Box(
                                                        modifier = Modifier
                                                            .background(SoftBg, RoundedCornerShape(4.dp))
                                                            .border(1.dp, DividerColor, RoundedCornerShape(4.dp))
                                                            .padding(horizontal = 4.dp, vertical = 2.dp)
                                                    ) {
                                                        Text(pKey, color = SlateGray, fontSize = 9.sp)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
    }
}
