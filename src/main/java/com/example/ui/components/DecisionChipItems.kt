/*
 * Renders one selectable chip per progression decision in a lazy list. The chip whose decision
 * equals the value in decisionTypeState shows as selected. Each chip's click handler is built by
 * DecisionChipClick from the decision, the class names and all four state holders passed in by the
 * caller.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.example.data.model.ProgressionDecision
import com.example.ui.theme.forestGreenContainer
import com.example.ui.theme.forestGreenPrimary
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

class DecisionChipItems(
    private val items: List<Any?>,
    private val targetClassState: MutableState<String>,
    private val sourceClassState: MutableState<String>,
    private val allClassNames: List<String>,
    private val decisionTypeState: MutableState<ProgressionDecision>,
    private val customTargetClassState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every element of items must be a ProgressionDecision, or this cast throws during
        // composition.
        val decision = items[index] as ProgressionDecision
        val isSelected = decisionTypeState.value == decision
        FilterChip(
            selected = isSelected,
            onClick = remember(decision, targetClassState, sourceClassState, allClassNames) {
                DecisionChipClick(
                    decision = decision,
                    allClassNames = allClassNames,
                    decisionTypeState = decisionTypeState,
                    customTargetClassState = customTargetClassState,
                    sourceClassState = sourceClassState,
                    targetClassState = targetClassState,
                )
            },
            label = { DecisionChipLabel(decision) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = if (decision == ProgressionDecision.REPEATED) Color(0xFFFFF3CD) else forestGreenContainer,
                selectedLabelColor = if (decision == ProgressionDecision.REPEATED) Color(0xFF854D0E) else forestGreenPrimary,
            ),
            modifier = Modifier.testTag("progression_mode_${decision.name.lowercase()}"),
        )
    }
}

/**
 * Selects [decision] and suggests its target class, clearing any typed custom target: for a
 * promotion the class of [allClassNames] whose number follows the source's (blank when there is
 * none), the source class itself for a repeat, and "Graduated" for a graduation.
 */
internal class DecisionChipClick(
    private val decision: ProgressionDecision,
    private val allClassNames: List<String>,
    private val decisionTypeState: MutableState<ProgressionDecision>,
    private val customTargetClassState: MutableState<String>,
    private val sourceClassState: MutableState<String>,
    private val targetClassState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        decisionTypeState.value = decision
        customTargetClassState.value = ""
        val source = sourceClassState.value
        targetClassState.value = when (decision) {
            ProgressionDecision.PROMOTED -> {
                // "JHS 1" is followed by "JHS 2" when that class exists; the list's order is not
                // the school's order, so the number in the name decides.
                val parts = Regex("^(.*?)(\\d+)(\\D*)$").find(source.trim())?.groupValues
                val next = parts?.let { it[1] + (it[2].toInt() + 1) + it[3] }
                allClassNames.firstOrNull { next != null && it.equals(next, ignoreCase = true) }.orEmpty()
            }
            ProgressionDecision.REPEATED -> source
            ProgressionDecision.GRADUATED -> "Graduated"
        }
    }
}

@Composable
internal fun DecisionChipLabel(decision: ProgressionDecision) {
    Text(
        text = when (decision) {
            ProgressionDecision.PROMOTED -> "Promote"
            ProgressionDecision.REPEATED -> "Repeat Class"
            ProgressionDecision.GRADUATED -> "Graduate"
        },
        fontWeight = FontWeight.SemiBold
    )
}
