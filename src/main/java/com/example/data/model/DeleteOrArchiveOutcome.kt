/*
 * Represents the result of a delete request: hard deleted, archived instead, or rejected.
 */
package com.example.data.model

sealed class DeleteOrArchiveOutcome {
    /**
     * All three outcomes share this field, so callers can show it without matching the subtype.
     */
    abstract val message: String

    data class HardDeleted(
        val entityType: String,
        override val message: String
    ) : DeleteOrArchiveOutcome()

    data class ArchivedSafely(
        val entityType: String,
        override val message: String
    ) : DeleteOrArchiveOutcome()

    data class Rejected(
        override val message: String
    ) : DeleteOrArchiveOutcome()
}
