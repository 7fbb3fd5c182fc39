/*
 * Builds the chip for the term at a given index, marked selected when the shared state matches it
 * ignoring case. Clicking writes that term into the state, so all chips made by one instance stay
 * in sync.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary

// Renders one selectable term chip of the term list.
class TermItemContent(private val items: List<String>, private val selectedTerm: MutableState<String>) {
    /**
     * For example, state "FALL" selects the chip "Fall", and a click then stores "Fall" exactly.
     * An index outside items throws. The click lambda is remembered per state and term.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val term = items[index]
        val isSelected = selectedTerm.value.equals(term, ignoreCase = true)
        val onClick = remember(selectedTerm, term) { { selectedTerm.value = term } }
        FilterChip(
            selected = isSelected,
            onClick = onClick,
            label = { Text(term) },
            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = forestGreenContainer, selectedLabelColor = forestGreenPrimary),
        )
    }
}
