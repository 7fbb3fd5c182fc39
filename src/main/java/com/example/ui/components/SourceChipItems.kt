/*
 * Renders one source class chip for each index of a lazy list. A chip shows as selected when its
 * name matches the stored source class. Clicks go to SourceChipClick with that state holder.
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

class SourceChipItems(
    private val items: List<Any?>,
    private val sourceClassState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every element must be a String, or this cast throws during composition.
        val className = items[index] as String
        // The match ignores case, so a stored value of math selects the chip labeled Math.
        val isSelected = sourceClassState.value.equals(className, ignoreCase = true)
        FilterChip(
            selected = isSelected,
            onClick = remember(sourceClassState, className) { SourceChipClick(className, sourceClassState) },
            label = { SourceChipLabel(className) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = forestGreenContainer,
                selectedLabelColor = forestGreenPrimary,
            ),
        )
    }
}

/** Makes [className] the source class of the progression. */
internal class SourceChipClick(
    private val className: String,
    private val sourceClassState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        sourceClassState.value = className
    }
}

@Composable
internal fun SourceChipLabel(className: String) {
    Text(className)
}
