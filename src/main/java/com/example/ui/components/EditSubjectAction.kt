/*
 * Invoking this stores its subject in the shared editing state, replacing any subject being edited
 * before.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.SchoolSubject

internal class EditSubjectAction(
    private val sub: SchoolSubject,
    private val editingSubjectDelegate: MutableState<SchoolSubject?>,
) : () -> Unit {
    override fun invoke() {
        editingSubjectDelegate.value = sub
    }
}
