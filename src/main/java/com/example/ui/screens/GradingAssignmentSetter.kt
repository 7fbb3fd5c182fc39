/*
 * Handler that stores its captured assignment in the grading state each time it runs, so readers
 * of that state pick it up.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.VClassAssignment

internal class GradingAssignmentSetter(private val asg: VClassAssignment, private val gradingAssignmentState: MutableState<VClassAssignment?>) : Function0<Unit> {
    override fun invoke() {
        gradingAssignmentState.value = asg
    }
}
