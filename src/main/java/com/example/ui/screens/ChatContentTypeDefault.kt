/*
 * Default content type for chat rows: every message maps to null.
 */
package com.example.ui.screens

import com.example.data.model.ChatMessage

val ChatContentTypeDefault: (ChatMessage) -> Any? = { null }
