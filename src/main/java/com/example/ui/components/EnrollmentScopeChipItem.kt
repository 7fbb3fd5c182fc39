/*
 * Renders one filter chip per scope string in a lazy list, highlighting the chip whose string
 * equals the shared selectedScope value; tapping a chip runs the action that selectScopeAction
 * builds for that string.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary

fun LazyListScope.EnrollmentScopeChipItem(items: List<String>, selectedScope: MutableState<String>) { items(items) { s ->
    val selected = selectedScope.value == s
    // Keyed on the state and the string, so the click lambda is rebuilt only when one of them
    // changes.
    val onSelect = remember(selectedScope, s) { selectScopeAction(s, selectedScope) }
    FilterChip(
        selected = selected,
        onClick = onSelect,
        label = { scopeLabel(s) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = ForestGreenContainer,
            selectedLabelColor = ForestGreenPrimary,
        )
    )
} }

/** Selects the export scope s ("Entire School" or a class). */
internal fun selectScopeAction(s: String, selectedScope: MutableState<String>): () -> Unit = { selectedScope.value = s }

@Composable
internal fun scopeLabel(s: String) {
    Text(s, fontSize = 12.sp)
}
