/*
 * Draws one unpaid-fee row of a lazy list by passing a fee, its NetFeeBreakdown and a routing
 * percent to ParentUnpaidFeeCard. Each entry must be a Triple of those three values. Two
 * remembered lambdas write the fee and percent as a pair into the MutableState passed in, so
 * whoever holds that state sees the chosen fee. Each lambda is rebuilt only when the fee instance
 * or the percent changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.data.finance.NetFeeBreakdown
import com.example.data.model.FeeItem
import com.example.data.model.PaystackConfig

/**
 * paystackConfig decides whether the Paystack link counts as active; paystackTargetFeeDelegate is
 * only written here, never read.
 */
internal class FeeItemContent(
    private val items: List<Any?>,
    private val paystackConfig: PaystackConfig,
    private val paystackTargetFeeDelegate: MutableState<Pair<FeeItem, Double>?>,
) {
    @Composable
    operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
    ) {
        val `$composer` = currentComposer
        var `$dirty` = 0
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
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
            // Entries must be Triple<FeeItem, NetFeeBreakdown, Double>; the cast itself checks
            // only that the entry is a Triple.
            val data = items[index] as Triple<FeeItem, NetFeeBreakdown, Double>
            `$composer`.startReplaceGroup(476548997)
            sourceInformation(`$composer`, "C*416@21384L52,417@21496L53,411@20994L593:ParentScreen.kt#2thlc2")
            val fee = data.first
            val breakdown = data.second
            val routingPercent = data.third
            // True only when the config is enabled and the secret key has a non-blank character,
            // so a key made only of spaces counts as absent.
            val hasPaystackLinkActive = paystackConfig.isEnabled && !paystackConfig.secretKey.isBlank()

            // Remembered per fee and routing value.
            sourceInformationMarkerStart(`$composer`, 1955047137, "CC(remember):ParentScreen.kt#9igjgp")
            // fee is compared by identity and routingPercent by value. Using or rather than ||
            // makes both changed calls run every time, keeping the composer's slots in the same
            // order.
            val checkoutInvalid = `$composer`.changedInstance(fee) or `$composer`.changed(routingPercent)
            var checkoutValue = `$composer`.rememberedValue()
            // Composer.Empty marks the first composition, when nothing is stored yet.
            if (checkoutInvalid || checkoutValue === Composer.Empty) {
                // Captures this composition's fee and percent, so a click writes the pair for the
                // row as it was last drawn.
                // DontMemoize: the slot above already remembers it; a compiler remember here would shift the slots.
                checkoutValue = @DontMemoize { paystackTargetFeeDelegate.value = fee to routingPercent }
                `$composer`.updateRememberedValue(checkoutValue)
            }
            val onPaystackCheckoutAction = checkoutValue as () -> Unit
            sourceInformationMarkerEnd(`$composer`)

            sourceInformationMarkerStart(`$composer`, 1955050722, "CC(remember):ParentScreen.kt#9igjgp")
            val transferInvalid = `$composer`.changedInstance(fee) or `$composer`.changed(routingPercent)
            var transferValue = `$composer`.rememberedValue()
            // Rebuilt on the same terms as the checkout action above.
            if (transferInvalid || transferValue === Composer.Empty) {
                transferValue = @DontMemoize { paystackTargetFeeDelegate.value = fee to routingPercent }
                `$composer`.updateRememberedValue(transferValue)
            }
            val onSchoolTransferAction = transferValue as () -> Unit
            sourceInformationMarkerEnd(`$composer`)

            ParentUnpaidFeeCard(
                fee,
                breakdown,
                routingPercent,
                hasPaystackLinkActive,
                onPaystackCheckoutAction,
                onSchoolTransferAction,
            )
            // Closes the replace group opened after the cast.
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
