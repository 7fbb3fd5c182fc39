/*
 * Immutable record of one message sent from one email address to another.
 */
package com.example.data.model

import java.util.UUID

/**
 * The id, timestamp and unread status all get defaults when the message is constructed.
 */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val senderEmail: String,
    val senderName: String,
    val senderRole: String,
    val recipientEmail: String,
    val recipientName: String,
    val messageText: String,
    val timestamp: Long = System.currentTimeMillis(),
    val isRead: Boolean = false
)
