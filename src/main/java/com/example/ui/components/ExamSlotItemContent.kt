/*
 * Draws one exam entry of a lazy list. invoke takes the element at the given index, casts it to
 * ExamSchedule and places it in a full-width white Card with 12.dp rounded corners and 1.dp
 * elevation. The card body is an ExamSlotCardContent made from canEdit, the item, onDeleteExamSlot
 * and editingExamSlotDelegate, and all entries share that one editing MutableState. Rebuilding is
 * skipped when the composer is skipping and neither the scope nor the index changed.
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
import com.example.data.model.ExamSchedule

/**
 * Lazy list item content that shows one exam schedule slot in a white card.
 */
public class ExamSlotItemContent(
    private val items: List<Any?>,
    private val canEdit: Boolean,
    private val onDeleteExamSlot: Function1<@ParameterName(name = "item") ExamSchedule, Unit>,
    private val editingExamSlotDelegate: MutableState<ExamSchedule?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    public override fun invoke(
        receiver: LazyItemScope,
        index: Int,
        composer: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var `$dirty`: Int = `$changed`
        // If the caller left bits 0x6 empty, the scope's change status is unknown, so the composer
        // checks it and records 0x4 for changed or 0x2 for the same.
        if (`$changed` and 6 == 0) {
            `$dirty` = `$dirty` or
                    if (composer.changed(receiver)) 0x4 else 0x2
        }
        // The index gets the same treatment in bits 0x30. For example, an unchanged scope and an
        // unchanged index contribute 0x2 | 0x10 = 0x12.
        if (`$changed` and 0x30 == 0) {
            `$dirty` = `$dirty` or
                    if (composer.changed(index)) 0x20 else 0x10
        }
        // In the other branch, skipToGroupEnd keeps the output from the last pass instead of
        // building the Card again.
        if (`$dirty` and 0x93 != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-0x25b7f321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // An index beyond items, or an element that is null or not an ExamSchedule, makes this
            // throw.
            val item: ExamSchedule = items[index] as ExamSchedule
            // This must be matched by endReplaceGroup below, and the Card is emitted between the
            // two.
            composer.startReplaceGroup(0x2740cae)
            sourceInformation(composer, "C*305@15835L40,306@15926L38,307@15987L1611,302@15664L1934:TimetableComponents.kt#qonjpd")
            // The card body lambda is remembered under a fixed key and updated with this item's
            // ExamSlotCardContent on every pass.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(Color.White, Color(0UL), Color(0UL), Color(0UL), composer, 0x6006, 0xe),
                elevation = CardDefaults.cardElevation(1.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp, composer, 0x180006, 0x3e),
                border = null,
                content = rememberComposableLambda(0x3713d0b5, true, ExamSlotCardContent(canEdit, item, onDeleteExamSlot, editingExamSlotDelegate), composer, 54),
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
