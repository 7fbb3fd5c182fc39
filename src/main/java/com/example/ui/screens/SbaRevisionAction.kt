/*
 * Stores the given exam result in the revision state, so any composable that reads that state sees
 * the new value when it recomposes.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.ExamResult

internal fun SbaRevisionAction(res: ExamResult, sbaForRevisionState: MutableState<ExamResult?>) {
    sbaForRevisionState.value = res
}
