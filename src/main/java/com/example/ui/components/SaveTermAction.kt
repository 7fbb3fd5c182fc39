/*
 * Saves the term through the callback with the Boolean flag true, then sets the banner to a
 * message naming the term. The banner is written right after the call returns.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicTerm

internal class SaveTermAction(
    private val onSaveTerm: (AcademicTerm, Boolean) -> Unit,
    private val term: AcademicTerm,
    private val bannerDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        onSaveTerm(term, true)
        bannerDelegate.value = "${term.name} activated across admissions, SBA, and portal."
    }
}
