/*
 * Each call copies the captured year's name into yearName, replacing whatever text it held.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear

internal class AcademicTermDialogYearNameAction(
    private val yr: AcademicYear,
    private val yearName: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        yearName.value = yr.name
    }
}
