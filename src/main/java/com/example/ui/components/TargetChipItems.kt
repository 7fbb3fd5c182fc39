/*
 * Renders one preset target class chip for each lazy-list index. Clicks go to TargetChipClick,
 * which gets the target holder and the custom target holder. Unlike the source chips, the name
 * match here is case sensitive, and isBlank treats a custom target of only spaces as empty.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary
import androidx.compose.material3.Text

class TargetChipItems(
    private val items: List<Any?>,
    private val targetClassState: MutableState<String>,
    private val customTargetClassState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every element must be a String, or this cast throws a ClassCastException during
        // composition.
        val className = items[index] as String
        // A preset target only shows as selected while no custom target is typed in.
        val isSelected = customTargetClassState.value.isBlank() &&
            targetClassState.value == className
        FilterChip(
            selected = isSelected,
            onClick = remember(targetClassState, className) {
                TargetChipClick(className, targetClassState, customTargetClassState)
            },
            label = { TargetChipLabel(className) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = forestGreenContainer,
                selectedLabelColor = forestGreenPrimary,
            ),
        )
    }
}

/** Makes [className] the target class and clears the typed custom target. */
internal class TargetChipClick(
    private val className: String,
    private val targetClassState: MutableState<String>,
    private val customTargetClassState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        targetClassState.value = className
        customTargetClassState.value = ""
    }
}

@Composable
internal fun TargetChipLabel(className: String) {
    Text(className)
}
