/*
 * Invoking this stores its band in the shared editing state, replacing any band that was being
 * edited before.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.GradingScaleBand

internal class EditBandAction(
    private val band: GradingScaleBand,
    private val editingBandDelegate: MutableState<GradingScaleBand?>,
) : () -> Unit {
    override fun invoke() {
        editingBandDelegate.value = band
    }
}
