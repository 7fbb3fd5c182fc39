/*
 * Holds one backup as raw JSON, with its record count, time and an optional Google Drive account.
 */
package com.example.data.model

import java.util.UUID

data class BackupSnapshot(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val dateString: String,
    val recordCount: Int,
    val isCloudGoogleDrive: Boolean = false,
    val driveAccountEmail: String = "",
    val rawJsonData: String
)
