/*
 * Approves a lesson note through the callback, attaching a fixed message about classroom delivery.
 */
package com.example.ui.screens

import com.example.data.model.LessonNote

internal fun ApproveLessonNoteAction(onApproveLessonNote: (LessonNote, String) -> Unit, note: LessonNote) {
    onApproveLessonNote(note, "Approved for classroom delivery.")
}
