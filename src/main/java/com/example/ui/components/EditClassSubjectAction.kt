/*
 * Invoking this stores its class-subject assignment in the shared editing state, replacing any
 * assignment that was being edited before.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.ClassSubjectAssignment

internal class EditClassSubjectAction(
    private val cs: ClassSubjectAssignment,
    private val editingClassSubDelegate: MutableState<ClassSubjectAssignment?>,
) : () -> Unit {
    override fun invoke() {
        editingClassSubDelegate.value = cs
    }
}
