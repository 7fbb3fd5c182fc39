/*
 * Handler that writes its captured exam result into the given state each time it runs; repeated
 * calls store the same value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.ExamResult

internal class EditSbaDirectSetter(private val res: ExamResult, private val editSbaDirectState: MutableState<ExamResult?>) : Function0<Unit> {
    override fun invoke() {
        editSbaDirectState.value = res
    }
}
