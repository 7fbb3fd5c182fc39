/*
 * Declares the Room access methods for InAppNotification rows: observed lists for one user or for
 * everyone, inserts that replace on key conflict, read-state updates and a clear. Room builds the
 * implementation, and each write makes the Flow reads emit again.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.InAppNotification
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    /**
     * A row is listed when it targets the given email or the given role; one that matches both
     * appears once, since the filter is applied per row, and results come newest first.
     */
    @Query("SELECT * FROM notifications WHERE targetEmail = :email OR targetRole = :role ORDER BY timestamp DESC")
    fun getNotificationsForUser(email: String, role: String): Flow<List<InAppNotification>>

    @Query("SELECT * FROM notifications ORDER BY timestamp DESC")
    fun getAllNotifications(): Flow<List<InAppNotification>>

    /**
     * A notification whose key already exists replaces the stored row, which also resets its
     * isRead to the incoming value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notification: InAppNotification)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotifications(notifications: List<InAppNotification>)

    /**
     * Sets isRead to 1 on the row with this id; an unknown id changes no row.
     */
    @Query("UPDATE notifications SET isRead = 1 WHERE id = :id")
    suspend fun markAsRead(id: String)

    @Query("UPDATE notifications SET isRead = 1 WHERE targetEmail = :email OR targetRole = :role")
    suspend fun markAllAsReadForUser(email: String, role: String)

    /**
     * Deletes every notification for all users.
     */
    @Query("DELETE FROM notifications")
    suspend fun clearAllNotifications()
}
