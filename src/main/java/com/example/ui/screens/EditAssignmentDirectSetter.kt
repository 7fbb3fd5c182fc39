/*
 * Handler that writes its captured assignment into the edit state on every call, so readers of
 * that state see it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.VClassAssignment

internal class EditAssignmentDirectSetter(private val asg: VClassAssignment, private val editAssignmentState: MutableState<VClassAssignment?>) : Function0<Unit> {
    override fun invoke() {
        editAssignmentState.value = asg
    }
}
