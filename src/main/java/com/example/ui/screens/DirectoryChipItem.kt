/*
 * Draws one filter chip for a list entry, using the entry as the chip's label. A chip shows as
 * selected when the shared sub-tab index equals its position.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary

class DirectoryChipItem(private val items: List<Any?>, private val directorySubTab: MutableIntState) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Entries must be Strings, because any other type fails this cast at runtime.
        val label = items.get(index) as String
        // A click writes this position into the shared index, so at most one chip is selected;
        // tapping entry 2 sets the index to 2 and deselects the rest. The click lambda is
        // remembered per index.
        FilterChip(
            selected = directorySubTab.intValue == index,
            onClick = remember(index) { { directorySubTab.intValue = index } },
            label = { Text(label) },
            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = ForestGreenContainer, selectedLabelColor = ForestGreenPrimary)
        )
    }
}
