/*
 * Enumerates the categories a notification can be tagged with.
 */
package com.example.data.model

enum class NotificationType {
    PAYMENT,
    RESULT,
    ANNOUNCEMENT,
    MESSAGE,
    SYSTEM
}
