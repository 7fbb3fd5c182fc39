/*
 * Builds a chat message from the given fields and stores it through the repository.
 */
package com.example.ui.viewmodel

import com.example.data.model.ChatMessage

suspend fun sendMessage(
    model: SchoolViewModel,
    senderEmail: String,
    senderName: String,
    senderRole: String,
    recipientEmail: String,
    recipientName: String,
    cleanText: String
) {
    // Every name and address is trimmed, and the role is also uppercased, so " admin " is stored
    // as "ADMIN". The message text is stored exactly as passed.
    model.repository.sendMessage(
        ChatMessage(
            senderEmail = senderEmail.trim(),
            senderName = senderName.trim(),
            senderRole = senderRole.trim().uppercase(),
            recipientEmail = recipientEmail.trim(),
            recipientName = recipientName.trim(),
            messageText = cleanText
        )
    )
}
