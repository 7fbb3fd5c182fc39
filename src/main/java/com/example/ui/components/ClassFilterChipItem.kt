/*
 * Renders one class name from a list as a filter chip, using the forest-green colours when
 * selected. Every chip reads the same selectedClassState, so a change to it recomposes each chip's
 * selection.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary
import androidx.compose.material3.Text

private class ClassFilterChipItem(
    private val items: List<String>,
    private val selectedClassState: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {

        val className = items[index]
        // A chip is selected only when its name equals the state exactly, so at most one chip is
        // selected unless names repeat.
        val isSelected = selectedClassState.value == className
        // Keyed on the state object and the name, so the click action is rebuilt only when either
        // changes.
        val onClick = remember(selectedClassState, className) {
            SelectClassAction(
                className,
                selectedClassState
            )
        }
        FilterChip(
            selected = isSelected,
            onClick = onClick,
            label = { ClassChipLabel(className) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = ForestGreenContainer,
                selectedLabelColor = ForestGreenPrimary
            )
        )
    }
}

/** Makes [className] the selected class. */
internal class SelectClassAction(
    private val className: String,
    private val selectedClassState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedClassState.value = className
    }
}

@Composable
internal fun ClassChipLabel(className: String) {
    Text(className)
}
