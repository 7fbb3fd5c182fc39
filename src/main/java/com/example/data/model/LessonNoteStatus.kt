/*
 * Review outcomes a lesson note can hold.
 */
package com.example.data.model

enum class LessonNoteStatus {
    /**
     * Default for new notes.
     */
    PENDING_REVIEW,
    APPROVED,
    NEEDS_REVISION
}
