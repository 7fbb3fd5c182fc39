/*
 * Holds Google Drive sync settings; the defaults describe a disconnected drive that has never
 * synced.
 */
package com.example.data.model

data class GoogleDriveConfig(
    val isConnected: Boolean = false,
    val driveEmail: String = "",
    val autoSyncEnabled: Boolean = true,
    val syncFrequency: String = "Daily",
    val lastSyncFormatted: String = "Never"
)
