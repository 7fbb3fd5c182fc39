/*
 * Renders the directory sub-tab chips for a lazy list. Each index draws a FilterChip labeled with
 * its string, selected when directorySubTab holds that index, with forest-green colors when
 * selected. All chips share one MutableIntState, so a single change moves the highlight.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary

internal class SecretaryDirectorySubTabChip(
    private val items: List<String>,
    private val directorySubTab: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val s = items[index]
        val selected = directorySubTab.intValue == index
        // Keyed on index, the same handler instance survives recompositions of this item, and a
        // new one is built only when the index changes.
        val onClick =
            remember(index) {
                SecretaryDirectoryTabClick(index, directorySubTab)
            }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { SecretaryDirectoryTabLabel(s) },
            colors =
                FilterChipDefaults.filterChipColors(
                    selectedContainerColor = ForestGreenContainer,
                    selectedLabelColor = ForestGreenPrimary,
                ),
        )
    }
}

/** Selects the directory sub-tab at index, as DirectoryChipItem's inline click does. */
private fun SecretaryDirectoryTabClick(index: Int, directorySubTab: MutableIntState): () -> Unit = { directorySubTab.intValue = index }

@Composable
private fun SecretaryDirectoryTabLabel(s: String) {
    Text(s)
}
