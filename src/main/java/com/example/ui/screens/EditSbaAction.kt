/*
 * Puts the exam result into the editing state, replacing whatever result it held before.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.ExamResult

internal fun EditSbaAction(res: ExamResult, editingSbaState: MutableState<ExamResult?>) {
    editingSbaState.value = res
}
