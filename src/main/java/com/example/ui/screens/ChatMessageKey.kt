/*
 * Builds a chat row key by applying key to the message at index.
 */
package com.example.ui.screens

import com.example.data.model.ChatMessage

fun ChatMessageKey(
    key: (ChatMessage) -> Any?,
    items: List<ChatMessage>,
    index: Int
): Any? = items[index].let(key)
