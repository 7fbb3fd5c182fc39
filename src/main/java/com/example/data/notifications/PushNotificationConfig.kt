/*
 * Holds push-alert settings; by default, automatic absence pushes are on, while
 * daily-register-only and webhook relay are off.
 */
package com.example.data.notifications

data class PushNotificationConfig(
    val isAutoAbsencePushEnabled: Boolean = true,
    val isDailyRegisterOnly: Boolean = false,
    val isWebhookRelayEnabled: Boolean = false,
    val webhookUrl: String = "",
    val webhookBearerToken: String = "",
    val lastUpdated: String = "Active (Instant Device Alerts)"
)
