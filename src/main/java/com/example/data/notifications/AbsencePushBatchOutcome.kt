/*
 * Bundles one absence push batch's result: created notifications, dispatch logs, and counts of
 * local posts and successful webhook relays.
 */
package com.example.data.notifications

import com.example.data.model.InAppNotification

data class AbsencePushBatchOutcome(
    val generatedNotifications: List<InAppNotification>,
    val dispatchLogs: List<PushDispatchLog>,
    val localNotificationsPosted: Int,
    val webhookRelaysSucceeded: Int
)
