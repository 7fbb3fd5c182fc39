/*
 * Immutable settings for the database connection and sync relay; every default matches the
 * fallback the store uses for a missing key.
 */
package com.example.data.database

data class SqlserverConfig(
    val isEnabled: Boolean = false,
    val host: String = "",
    val port: String = "1433",
    val databaseName: String = "SchoolRecordsDB",
    val username: String = "",
    val password: String = "",
    val useOfflineFallback: Boolean = true,
    val cloudflareSyncUrl: String = DEFAULT_CLOUDFLARE_SYNC_URL,
    val institutionCode: String = "INST-0001"
)
