/*
 * Saves the year through the callback with the Boolean flag true, then always writes a banner
 * naming the year, whatever the save did.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.AcademicYear

internal class SaveYearAction(
    private val onSaveYear: (AcademicYear, Boolean) -> Unit,
    private val yr: AcademicYear,
    private val bannerDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        onSaveYear(yr, true)
        bannerDelegate.value = "${yr.name} set as active Academic Year."
    }
}
