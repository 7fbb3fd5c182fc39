/*
 * Invoking this stores its academic year in the shared editing state, replacing any year being
 * edited before.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear

internal class EditYearAction(
    private val yr: AcademicYear,
    private val editingYearDelegate: MutableState<AcademicYear?>,
) : () -> Unit {
    override fun invoke() {
        editingYearDelegate.value = yr
    }
}
