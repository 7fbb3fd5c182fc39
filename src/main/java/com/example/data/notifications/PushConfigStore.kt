/*
 * Persists push settings and already-sent alert keys in one private SharedPreferences file.
 * loadConfig and saveConfig share the config keys, while isDispatched and markDispatched share the
 * dispatched_alert_keys set, so a key can be checked before sending and recorded after.
 */
package com.example.data.notifications

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PushConfigStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("edupulse_push_prefs", Context.MODE_PRIVATE)

    fun loadConfig(): PushNotificationConfig {
        // Missing keys fall back to defaults: automatic absence push on, daily-only and webhook
        // relay off, and an empty URL and token.
        return PushNotificationConfig(
            isAutoAbsencePushEnabled = prefs.getBoolean("push_auto_absence", true),
            isDailyRegisterOnly = prefs.getBoolean("push_daily_only", false),
            isWebhookRelayEnabled = prefs.getBoolean("push_webhook_enabled", false),
            webhookUrl = prefs.getString("push_webhook_url", "") ?: "",
            webhookBearerToken = prefs.getString("push_webhook_token", "") ?: "",
            lastUpdated = prefs.getString("push_last_updated", "Active (Instant Device Alerts)") ?: "Active (Instant Device Alerts)"
        )
    }

    fun saveConfig(config: PushNotificationConfig): PushNotificationConfig {
        // The current time in a fixed US pattern replaces any lastUpdated value the caller passed
        // in.
        val formatted = SimpleDateFormat("MMM dd, yyyy · hh:mm a", Locale.US).format(Date())
        val cleanUrl = config.webhookUrl.trim()
        val cleanToken = config.webhookBearerToken.trim()
        val updatedConfig = config.copy(
            webhookUrl = cleanUrl,
            webhookBearerToken = cleanToken,
            lastUpdated = formatted
        )
        prefs.edit()
            .putBoolean("push_auto_absence", updatedConfig.isAutoAbsencePushEnabled)
            .putBoolean("push_daily_only", updatedConfig.isDailyRegisterOnly)
            .putBoolean("push_webhook_enabled", updatedConfig.isWebhookRelayEnabled)
            .putString("push_webhook_url", updatedConfig.webhookUrl)
            .putString("push_webhook_token", updatedConfig.webhookBearerToken)
            .putString("push_last_updated", updatedConfig.lastUpdated)
            .apply()
        // Returns the trimmed, stamped copy; apply() writes it in the background.
        return updatedConfig
    }

    fun isDispatched(alertKey: String): Boolean {
        val set = prefs.getStringSet("dispatched_alert_keys", emptySet()) ?: emptySet()
        return set.contains(alertKey)
    }

    fun markDispatched(alertKey: String) {
        // Copied into a new mutable set because the instance from getStringSet must not be changed
        // in place.
        val set = (prefs.getStringSet("dispatched_alert_keys", emptySet()) ?: emptySet()).toMutableSet()
        // Start over once more than 300 keys are stored, to keep the set small
        if (set.size > 300) set.clear()
        // With 301 keys stored, this call clears them and keeps only the new key, so older alerts
        // then read as not dispatched.
        set.add(alertKey)
        prefs.edit().putStringSet("dispatched_alert_keys", set).apply()
    }
}
