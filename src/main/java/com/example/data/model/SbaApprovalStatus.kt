/*
 * Enumerates three approval states: pending, approved, or sent back for revision.
 */
package com.example.data.model

enum class SbaApprovalStatus {
    PENDING_APPROVAL,
    APPROVED,
    REVISION_REQUESTED
}
