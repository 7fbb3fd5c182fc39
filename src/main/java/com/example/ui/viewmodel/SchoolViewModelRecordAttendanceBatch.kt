/*
 * Turns a roster of (account, status, notes) triples into attendance records that share one date,
 * mode, period label and recorder. It saves them in a single repository batch call and passes the
 * AbsencePushBatchOutcome to the callback.
 */
package com.example.ui.viewmodel

import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.UserAccount
import com.example.data.notifications.AbsencePushBatchOutcome

/**
 * Builds [AttendanceRecord] rows for a roster list and persists them.
 */
internal suspend fun SchoolViewModel.runRecordAttendanceBatch(
    entries: List<Triple<UserAccount, AttendanceStatus, String>>,
    date: String,
    mode: AttendanceMode,
    periodOrSubject: String,
    recordedBy: String,
    onCompleted: (AbsencePushBatchOutcome) -> Unit
) {
    // A blank student id number falls back to the account email, and a blank period becomes the
    // homeroom label; for example, "  " becomes "Homeroom Roll Call".
    val records = entries.map { (user, status, notes) ->
        AttendanceRecord(
            studentId = user.studentIdNumber.ifBlank { user.email },
            studentName = user.fullName,
            gradeLevel = user.gradeOrClass,
            date = date,
            mode = mode,
            periodOrSubject = periodOrSubject.ifBlank { "Homeroom Roll Call" },
            status = status,
            note = notes,
            recordedBy = recordedBy
        )
    }
    // An empty entry list still reaches the repository as an empty batch.
    onCompleted(repository.recordAttendanceBatch(records))
}
