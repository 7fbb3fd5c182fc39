/*
 * Room access to chat messages, always returned oldest first by timestamp. Callers can read every
 * message, all messages a user sent or received, or the two-way thread between two users. Messages
 * can only be added or wiped in bulk.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.example.data.model.ChatMessage
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatDao {
    @Query("SELECT * FROM chat_messages ORDER BY timestamp ASC")
    fun getAllMessages(): Flow<List<ChatMessage>>

    @Query("SELECT * FROM chat_messages ORDER BY timestamp ASC")
    suspend fun getAllMessagesList(): List<ChatMessage>

    @Query("SELECT * FROM chat_messages WHERE senderEmail = :userEmail OR receiverEmail = :userEmail ORDER BY timestamp ASC")
    fun getAllMessagesForUser(userEmail: String): Flow<List<ChatMessage>>

    /**
     * Argument order does not matter, because messages in both directions between the pair are
     * matched.
     */
    @Query("SELECT * FROM chat_messages WHERE (senderEmail = :user1 AND receiverEmail = :user2) OR (senderEmail = :user2 AND receiverEmail = :user1) ORDER BY timestamp ASC")
    fun getConversation(user1: String, user2: String): Flow<List<ChatMessage>>

    @Insert
    suspend fun insertMessage(message: ChatMessage)

    @Query("DELETE FROM chat_messages")
    suspend fun clearAllMessages()
}
