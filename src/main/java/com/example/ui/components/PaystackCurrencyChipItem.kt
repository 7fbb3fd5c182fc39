/*
 * Renders one currency chip for a lazy list; all chips share one MutableState holding the chosen
 * currency, so tapping a chip stores its item there and every other chip recomposes as unselected.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.ui.theme.ForestGreenContainer
import com.example.ui.theme.ForestGreenPrimary

@Composable
fun LazyItemScope.PaystackCurrencyChipItem(
    currency: MutableState<String>,
    item: String
) {
    FilterChip(
        selected = currency.value == item,
        onClick = { currency.value = item },
        label = { Text(text = item) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = ForestGreenContainer,
            selectedLabelColor = ForestGreenPrimary
        )
    )
}
