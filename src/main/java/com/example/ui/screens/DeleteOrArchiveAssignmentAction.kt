/*
 * Action that calls the supplied delete-or-archive handler for one assignment, always passing
 * false and a callback that drops whatever outcome the handler reports.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.VClassAssignment

internal class DeleteOrArchiveAssignmentAction(private val onDeleteOrArchiveAssignment: Function3<VClassAssignment, Boolean, Function1<DeleteOrArchiveOutcome, Unit>, Unit>, private val asg: VClassAssignment) : Function0<Unit> {
    override fun invoke() {
        onDeleteOrArchiveAssignment(asg, false, AssignmentDeleteOrArchiveIgnorer)
    }
}
