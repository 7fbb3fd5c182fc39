/*
 * Builds a chat row content type by applying contentType to the message at index.
 */
package com.example.ui.screens

import com.example.data.model.ChatMessage

fun ChatMessageContentType(
    contentType: (ChatMessage) -> Any?,
    items: List<ChatMessage>,
    index: Int
): Any? = items[index].let(contentType)
