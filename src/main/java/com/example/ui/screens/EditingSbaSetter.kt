/*
 * Zero-argument handler that, on each call, stores its captured exam result in the shared editing
 * state, which recomposes readers of that state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.ExamResult

internal class EditingSbaSetter(private val res: ExamResult, private val editingSbaState: MutableState<ExamResult?>) : Function0<Unit> {
    override fun invoke() {
        editingSbaState.value = res
    }
}
