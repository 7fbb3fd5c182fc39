/*
 * Approves an exam result by passing it to the callback along with a fixed verification note.
 */
package com.example.ui.screens

import com.example.data.model.ExamResult

internal fun ApproveSbaAction(onApproveSba: (ExamResult, String) -> Unit, res: ExamResult) {
    onApproveSba(res, "Verified and published.")
}
