package com.example.data.model

import java.util.UUID

/**
 * In-app notification model.
 */
data class InAppNotification(
    val id: String = UUID.randomUUID().toString(),
    val recipientEmail: String, // Target email address
    val recipientRole: String,
    val title: String,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val isRead: Boolean = false,
    val type: NotificationType = NotificationType.SYSTEM
)
