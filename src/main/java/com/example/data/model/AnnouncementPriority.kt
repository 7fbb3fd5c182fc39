/*
 * Fixed categories for an announcement's priority.
 */
package com.example.data.model

/**
 * Ordinals follow declaration order, so URGENT is zero.
 */
enum class AnnouncementPriority {
    URGENT,
    ACADEMIC,
    GENERAL,
    EVENT
}
