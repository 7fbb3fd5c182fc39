/*
 * Decides what using a subject's archive-or-delete control does. An archived subject goes directly
 * to the callback with the flag true and a handler that writes the outcome message into the
 * banner. An active subject triggers no call and is only recorded as a pending delete of its table
 * name, id and name.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.SchoolSubject
import kotlin.Triple

internal class ArchiveOrDeleteSubjectAction(
    private val sub: SchoolSubject,
    private val onArchiveOrDelete: (
        entityTable: String,
        entityId: String,
        isArchived: Boolean,
        callback: (DeleteOrArchiveOutcome) -> Unit,
    ) -> Unit,
    private val bannerDelegate: MutableState<String?>,
    private val pendingDeleteDelegate: MutableState<Triple<String, String, String>?>,
) : () -> Unit {
    override fun invoke() {
        if (sub.isArchived) {
            val handler = SubjectDeleteResultHandler(bannerDelegate)
            onArchiveOrDelete("SCHOOL_SUBJECT", sub.id, true, handler)
        } else {
            pendingDeleteDelegate.value = Triple("SCHOOL_SUBJECT", sub.id, sub.name)
        }
    }
}
