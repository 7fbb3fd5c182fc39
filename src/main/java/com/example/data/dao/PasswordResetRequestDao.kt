/*
 * Declares the Room queries for the `password_reset_requests` table: an observable list, a
 * one-time snapshot, replacing inserts, delete, update and lookup by id.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.PasswordResetRequest
import kotlinx.coroutines.flow.Flow

@Dao
interface PasswordResetRequestDao {
    /**
     * The Flow re-emits whenever the table changes and lists the newest requests first.
     */
    @Query("SELECT * FROM password_reset_requests ORDER BY timestamp DESC")
    fun getAllRequests(): Flow<List<PasswordResetRequest>>

    /**
     * This snapshot is read once and is ordered by id, not by timestamp, so its order can differ
     * from getAllRequests.
     */
    @Query("SELECT * FROM password_reset_requests ORDER BY id DESC")
    suspend fun getAllRequestsList(): List<PasswordResetRequest>

    /**
     * A conflicting request replaces the stored one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRequest(request: PasswordResetRequest)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRequests(requests: List<PasswordResetRequest>)

    @Delete()
    suspend fun deleteRequest(request: PasswordResetRequest)

    @Query("DELETE FROM password_reset_requests")
    suspend fun clearAllRequests()

    @Update()
    suspend fun updateRequest(request: PasswordResetRequest)

    /**
     * Returns null when no request has that id.
     */
    @Query("SELECT * FROM password_reset_requests WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): PasswordResetRequest?
}
