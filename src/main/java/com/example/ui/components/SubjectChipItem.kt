/*
 * Builds the chip for the subject at a given index, marked selected when the shared state matches
 * it ignoring case. Clicking writes that subject into the state, so all chips made by one instance
 * stay in sync.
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

// Renders one selectable subject chip of the subject list.
class SubjectChipItem(private val items: List<String>, private val selectedSubject: MutableState<String>) {
    /**
     * For example, state "MATH" selects the chip "Math", and a click then stores "Math" exactly.
     * An index outside items throws. The click lambda is remembered per state and subject, so
     * recomposition reuses it.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val subject = items[index]
        val isSelected = selectedSubject.value.equals(subject, ignoreCase = true)
        val onClick = remember(selectedSubject, subject) { { selectedSubject.value = subject } }
        FilterChip(
            selected = isSelected,
            onClick = onClick,
            label = { Text(subject) },
            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = forestGreenContainer, selectedLabelColor = forestGreenPrimary),
        )
    }
}
