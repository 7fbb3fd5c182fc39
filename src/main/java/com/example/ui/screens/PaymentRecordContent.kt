/*
 * Draws one paid-payment row of a lazy list by passing the PaymentRecord at the index and a
 * remembered click action to ParentPaidReceiptCard. The action calls onViewReceipt with that
 * record. It is rebuilt only when the callback or the record instance changes, so otherwise the
 * card keeps getting the same lambda. Change bits for the scope and index are gathered in $dirty
 * first; then the body is skipped or composed inside a replace group.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.data.model.PaymentRecord

/**
 * onViewReceipt is not called here, only wrapped in a per-row action.
 */
internal class PaymentRecordContent(
    private val items: List<Any?>,
    private val onViewReceipt: (PaymentRecord) -> Unit,
) {
    @Composable
    operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
    ) {
        val `$composer` = currentComposer
        var `$dirty` = 0
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
        // When bits 0x6 are clear, the composer is asked whether the scope changed: 0x4 yes, 0x2
        // no.
        if (`$dirty` and 0x6 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(`$this$items`)) {
                0x4
            } else {
                0x2
            }
        }
        if (`$dirty` and 0x30 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) {
                0x20
            } else {
                0x10
            }
        }
        // `$dirty` starts with no caller bits, so this always draws; the compiler's group skips.
        if (`$dirty` and 0x93 != 0x92 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws ClassCastException if the entry is not a PaymentRecord.
            val record = items[index] as PaymentRecord
            `$composer`.startReplaceGroup(57824534)
            sourceInformation(`$composer`, "C*446@23021L22,444@22887L194:ParentScreen.kt#2thlc2")
            // Remembered per callback and record.
            sourceInformationMarkerStart(`$composer`, 1664437409, "CC(remember):ParentScreen.kt#9igjgp")
            // The callback is compared by value and the record by identity; or keeps both checks
            // running.
            val invalid = `$composer`.changed(onViewReceipt) or `$composer`.changedInstance(record)
            var remembered = `$composer`.rememberedValue()
            // Composer.Empty means nothing is stored yet on the first composition.
            if (invalid || remembered === Composer.Empty) {
                remembered = ViewReceiptAction(onViewReceipt, record)
                `$composer`.updateRememberedValue(remembered)
            }
            val onViewReceiptAction = remembered as () -> Unit
            sourceInformationMarkerEnd(`$composer`)
            ParentPaidReceiptCard(
                record,
                onViewReceiptAction,
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
