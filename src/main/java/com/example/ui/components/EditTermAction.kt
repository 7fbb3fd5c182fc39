/*
 * Invoking this stores its academic term in the shared editing state, replacing any term being
 * edited before.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicTerm

internal class EditTermAction(
    private val term: AcademicTerm,
    private val editingTermDelegate: MutableState<AcademicTerm?>,
) : () -> Unit {
    override fun invoke() {
        editingTermDelegate.value = term
    }
}
