/*
 * Draws one filter chip per sub-tab label in a lazy list. The chip whose index equals the shared
 * admitSubTab value is marked selected and uses forest-green colors. Every chip reads the same
 * state, so changing it recomposes the chips and moves the highlight.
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

internal class SecretaryAdmitSubTabChip(
    private val items: List<String>,
    private val admitSubTab: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val s = items[index]
        // Reading intValue here subscribes this item to the state. With a value of 1, only the
        // chip at index 1 is selected.
        val selected = admitSubTab.intValue == index
        val onClick =
            remember(index) {
                SecretaryAdmitTabClick(index, admitSubTab)
            }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { SecretaryAdmitTabLabel(s) },
            colors =
                FilterChipDefaults.filterChipColors(
                    selectedContainerColor = ForestGreenContainer,
                    selectedLabelColor = ForestGreenPrimary,
                ),
        )
    }
}

/** Selects the admit sub-tab at index. */
private fun SecretaryAdmitTabClick(index: Int, admitSubTab: MutableIntState): () -> Unit = { admitSubTab.intValue = index }

@Composable
private fun SecretaryAdmitTabLabel(s: String) {
    Text(s)
}
