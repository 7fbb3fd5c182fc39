/*
 * Sends an exam result to the delete-or-archive callback with false as its Boolean argument and a
 * handler that does nothing. The caller therefore never learns which outcome came back.
 */
package com.example.ui.screens

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult

internal fun DeleteSbaAction(onDeleteOrArchiveSba: (ExamResult, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit, res: ExamResult) {
    onDeleteOrArchiveSba(res, false, IgnoreExamDeleteOutcome)
}
