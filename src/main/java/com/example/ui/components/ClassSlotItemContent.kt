/*
 * Draws the lazy list entry at one index. The element is read from items, cast to VClassTimetable
 * and shown in a full-width white Card with 12.dp rounded corners and 1.dp elevation. The card
 * body is a ClassSlotCardContent built from canEdit, the item, onDeleteClassSlot and
 * editingClassSlotDelegate, and every entry shares the same editing MutableState. Work is skipped
 * when the composer is skipping and neither the scope nor the index changed.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.VClassTimetable

/**
 * Lazy list item content that shows one class timetable slot in a white card.
 */
public class ClassSlotItemContent(
    private val items: List<Any?>,
    private val canEdit: Boolean,
    private val onDeleteClassSlot: Function1<@ParameterName(name = "item") VClassTimetable, Unit>,
    private val editingClassSlotDelegate: MutableState<VClassTimetable?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    public override fun invoke(
        receiver: LazyItemScope,
        index: Int,
        composer: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var `$dirty`: Int = `$changed`
        // When bits 0x6 are clear, the caller did not say whether the scope changed, so the
        // composer compares it: 0x4 means changed and 0x2 means the same.
        if (`$changed` and 6 == 0) {
            `$dirty` = `$dirty` or
                    if (composer.changed(receiver)) 0x4 else 0x2
        }
        // The index is checked the same way in bits 0x30. For example, an unchanged scope and an
        // unchanged index add 0x2 | 0x10 = 0x12.
        if (`$changed` and 0x30 == 0) {
            `$dirty` = `$dirty` or
                    if (composer.changed(index)) 0x20 else 0x10
        }
        // Otherwise skipToGroupEnd reuses this entry's previous output instead of rebuilding the
        // Card.
        if (`$dirty` and 0x93 != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-0x25b7f321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // This throws if the index is past the end of items or the element is null or of
            // another type.
            val item: VClassTimetable = items[index] as VClassTimetable
            // This is paired with endReplaceGroup below, and the Card must be emitted between the
            // two.
            composer.startReplaceGroup(0xaeed67b)
            sourceInformation(composer, "C*273@13626L40,274@13717L38,275@13778L1622,270@13455L1945:TimetableComponents.kt#qonjpd")
            // The card body is remembered under a fixed key and refreshed with this item's
            // ClassSlotCardContent on each pass.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(Color.White, Color(0UL), Color(0UL), Color(0UL), composer, 0x6006, 0xe),
                elevation = CardDefaults.cardElevation(1.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp, composer, 0x180006, 0x3e),
                border = null,
                content = rememberComposableLambda(0x28abc361, true, ClassSlotCardContent(canEdit, item, onDeleteClassSlot, editingClassSlotDelegate), composer, 54),
                composer,
                0x30006,
                0x10,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
