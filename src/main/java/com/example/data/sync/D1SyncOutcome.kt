/*
 * Holds the result of one sync run: success flag, message, push, apply and stale-skip counts, and
 * cursor.
 */
package com.example.data.sync

data class D1SyncOutcome(
    val success: Boolean,
    val message: String,
    val pushedCount: Int = 0,
    val pulledAppliedCount: Int = 0,
    val skippedStaleCount: Int = 0,
    val currentCursor: Long = 0L
)
