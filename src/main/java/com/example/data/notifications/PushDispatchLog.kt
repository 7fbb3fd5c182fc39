/*
 * Records one alert attempt for a student's parent, with separate local and webhook delivery
 * flags; id and timestamp are set at creation by default.
 */
package com.example.data.notifications

import java.util.UUID

data class PushDispatchLog(
    val id: String = UUID.randomUUID().toString(),
    val studentId: String,
    val studentName: String,
    val gradeLevel: String,
    val parentRecipient: String,
    val date: String,
    val modeLabel: String,
    val periodOrSubject: String,
    val deliveredLocally: Boolean,
    val webhookDelivered: Boolean,
    val statusMessage: String,
    val timestamp: Long = System.currentTimeMillis()
)
