/*
 * Room access to bulk message records, read newest first as a Flow or a list, with inserts,
 * update, delete and a full clear.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.BulkMessageRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface BulkMessageDao {
    @Query("SELECT * FROM bulk_messages ORDER BY timestamp DESC")
    fun getAllBulkMessages(): Flow<List<BulkMessageRecord>>

    @Query("SELECT * FROM bulk_messages ORDER BY timestamp DESC")
    suspend fun getAllBulkMessagesList(): List<BulkMessageRecord>

    /**
     * No conflict strategy is set, so Room's default ABORT applies: inserting a record whose key
     * already exists throws instead of overwriting.
     */
    @Insert
    suspend fun insertBulkMessage(msg: BulkMessageRecord)

    /**
     * Under the same ABORT rule, one clashing key fails the whole call and the list is rolled
     * back.
     */
    @Insert
    suspend fun insertBulkMessages(msgs: List<BulkMessageRecord>)

    @Update
    suspend fun updateBulkMessage(msg: BulkMessageRecord)

    @Delete
    suspend fun deleteBulkMessage(msg: BulkMessageRecord)

    @Query("DELETE FROM bulk_messages")
    suspend fun clearAllBulkMessages()
}
