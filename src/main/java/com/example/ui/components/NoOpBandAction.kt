/*
 * Band callback that does nothing when invoked; one shared singleton instance.
 */
package com.example.ui.components

internal object NoOpBandAction : () -> Unit {
    override fun invoke() = Unit
}
