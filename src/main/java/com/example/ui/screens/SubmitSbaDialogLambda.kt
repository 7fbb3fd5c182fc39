/*
 * Holds every value a composable dialog body needs as fields; the composable invoke passes all
 * fields to submitSbaDialogContent, so their order must match that function's parameters exactly.
 * The MutableState fields are shared with whoever built this object, so writes made inside the
 * dialog are visible to that caller.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.ExamResult

internal class SubmitSbaDialogLambda(private val enabled: Boolean, private val items: List<Any>, private val title: String, private val result: ExamResult, private val isSubmitted: Boolean, private val maxScore: Double, private val subtitle: String, private val onDismiss: () -> Unit, private val onSubmit: Function6<ExamResult, Double, String, Boolean, Int?, Int, Unit>, private val weight: Double, private val minScore: Double, private val passScore: Double, private val onSave: Function10<ExamResult, Double, String, String, Boolean, Boolean, Int?, Double?, Int?, Int?, Unit>, private val scoreState: MutableState<Double>, private val commentState: MutableState<String>, private val feedbackState: MutableState<Int?>, private val errorState: MutableState<String?>, private val savingState: MutableState<Boolean>, private val selectedState: MutableState<Any?>, private val dialogState: MutableState<Boolean>, private val flagState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        submitSbaDialogContent(enabled, items, title, result, isSubmitted, maxScore, subtitle, onDismiss, onSubmit, weight, minScore, passScore, onSave, scoreState, commentState, feedbackState, errorState, savingState, selectedState, dialogState, flagState)
    }
}
