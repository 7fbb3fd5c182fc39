/*
 * Persists payment gateway settings in a private SharedPreferences file, one key per
 * PaystackConfig field. loadConfig rebuilds a config, using defaults for any missing key.
 * saveConfig normalises its input, time-stamps it, writes it and returns what was stored. Until a
 * save happens, loads report disabled, non-live defaults.
 */
package com.example.data.finance

import android.content.Context
import android.content.SharedPreferences
import com.example.data.model.PaystackConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaystackConfigStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("edupulse_paystack_prefs", Context.MODE_PRIVATE)

    fun loadConfig(): PaystackConfig {
        return PaystackConfig(
            isEnabled = prefs.getBoolean("ps_enabled", false),
            publicKey = prefs.getString("ps_public_key", "") ?: "",
            secretKey = prefs.getString("ps_secret_key", "") ?: "",
            currency = prefs.getString("ps_currency", "NGN") ?: "NGN",
            isLiveMode = prefs.getBoolean("ps_live_mode", false),
            callbackUrl = prefs.getString("ps_callback", "https://school.example/paystack/callback") ?: "https://school.example/paystack/callback",
            lastUpdated = prefs.getString("ps_updated", "Not configured") ?: "Not configured",
            apiBaseUrl = prefs.getString("ps_api_base", "https://api.paystack.co") ?: "https://api.paystack.co"
        )
    }

    /**
     * Keys are trimmed, and currency is uppercased with blank falling back to NGN, but callbackUrl
     * is stored as given. The timestamp uses a US-locale pattern in the device's default time
     * zone.
     */
    fun saveConfig(config: PaystackConfig): PaystackConfig {
        val dateFormat = SimpleDateFormat("MMM dd, yyyy · hh:mm a", Locale.US)
        val updatedAtStr = dateFormat.format(Date())
        
        val processed = config.copy(
            publicKey = config.publicKey.trim(),
            secretKey = config.secretKey.trim(),
            currency = config.currency.trim().uppercase(Locale.ROOT).ifBlank { "NGN" },
            lastUpdated = updatedAtStr
        )

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate loadConfig already sees these values. Returning processed gives callers
        // the normalised, time-stamped config.
        prefs.edit()
            .putBoolean("ps_enabled", processed.isEnabled)
            .putString("ps_public_key", processed.publicKey)
            .putString("ps_secret_key", processed.secretKey)
            .putString("ps_currency", processed.currency)
            .putBoolean("ps_live_mode", processed.isLiveMode)
            .putString("ps_callback", processed.callbackUrl)
            .putString("ps_updated", processed.lastUpdated)
            .putString("ps_api_base", processed.apiBaseUrl)
            .apply()

        return processed
    }
}
