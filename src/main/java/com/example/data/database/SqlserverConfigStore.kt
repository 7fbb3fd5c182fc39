/*
 * Persists a SqlserverConfig in private SharedPreferences under fixed string keys. saveConfig
 * writes every field, and loadConfig reads them back with per-key defaults and a normalized sync
 * URL.
 */
package com.example.data.database

import android.content.Context

const val DEFAULT_CLOUDFLARE_SYNC_URL = "https://records-relay.example"

private const val LEGACY_PLACEHOLDER_URL = "https://placeholder-relay.example"

class SqlserverConfigStore(context: Context) {
    private val prefs = context.getSharedPreferences("sqlserver_prefs", Context.MODE_PRIVATE)

    fun loadConfig(): SqlserverConfig {
        // Trims whitespace first, then every trailing slash, so a value ending in "// " loses all
        // of them; a stored null becomes empty.
        val rawUrl = prefs.getString("cf_sync_url", DEFAULT_CLOUDFLARE_SYNC_URL)
            ?.trim()
            ?.trimEnd('/')
            .orEmpty()
        // Blank or legacy placeholder URLs fall back to the default sync URL.
        val resolvedUrl = when {
            rawUrl.isBlank() -> DEFAULT_CLOUDFLARE_SYNC_URL
            // The match ignores case, so any capitalization of the placeholder is replaced.
            rawUrl.equals(LEGACY_PLACEHOLDER_URL, ignoreCase = true) -> DEFAULT_CLOUDFLARE_SYNC_URL
            else -> rawUrl
        }
        // With empty preferences, this builds an object equal to SqlserverConfig().
        return SqlserverConfig(
            isEnabled = prefs.getBoolean("is_enabled", false),
            host = prefs.getString("host", "") ?: "",
            port = prefs.getString("port", "1433") ?: "1433",
            databaseName = prefs.getString("db_name", "SchoolRecordsDB") ?: "SchoolRecordsDB",
            username = prefs.getString("username", "") ?: "",
            password = prefs.getString("password", "") ?: "",
            useOfflineFallback = prefs.getBoolean("use_fallback", true),
            cloudflareSyncUrl = resolvedUrl,
            institutionCode = prefs.getString("institution_code", "INST-0001") ?: "INST-0001"
        )
    }

    /**
     * apply() updates memory at once and writes to disk asynchronously, reporting no failure. The
     * URL is saved as given and normalized only on load.
     */
    fun saveConfig(config: SqlserverConfig) {
        prefs.edit()
            .putBoolean("is_enabled", config.isEnabled)
            .putString("host", config.host)
            .putString("port", config.port)
            .putString("db_name", config.databaseName)
            .putString("username", config.username)
            .putString("password", config.password)
            .putBoolean("use_fallback", config.useOfflineFallback)
            .putString("cf_sync_url", config.cloudflareSyncUrl)
            .putString("institution_code", config.institutionCode)
            .apply()
    }
}
