/*
 * Implements ChatDao on Room's connection and statement API, storing ChatMessage rows in the
 * chat_messages table. Writes go through insertAdapter or a DELETE statement inside
 * performSuspending with a write transaction. Reads prepare a SELECT, bind arguments by 1-based
 * position, look up column positions by name and map each row into a ChatMessage. The three Flow
 * reads are built with createFlow over chat_messages, so any write to that table makes them run
 * again and emit a fresh list, while the List read runs once. Every prepared statement is closed
 * in a finally block, including when mapping throws.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ChatMessage
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * db is the only state held; every query and write reaches the table through it, and no rows are
 * kept between calls.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class ChatDao_Impl(
  private val db: RoomDatabase,
) : ChatDao {
  /**
   * Holds the insert statement text and the binding of one ChatMessage; insertMessage is its only
   * user here. With OR REPLACE, a new row that collides with an existing row on a primary or
   * unique key of chat_messages makes SQLite delete the old row and insert the new one, so
   * inserting a message again with the same id overwrites it instead of failing.
   */
  private val insertAdapter: EntityInsertAdapter<ChatMessage> = object : EntityInsertAdapter<ChatMessage>() {
    // The column order in this list fixes the bind positions used in bind below; adding or
    // reordering a column means changing both together, or values land in the wrong columns.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `chat_messages` (`id`,`senderEmail`,`senderName`,`senderRole`,`recipientEmail`,`recipientName`,`messageText`,`timestamp`,`isRead`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Binds each field by its 1-based position, the text fields through bindText and timestamp as
    // a 64-bit integer.
    protected override fun bind(statement: SQLiteStatement, entity: ChatMessage) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.senderEmail)
      statement.bindText(3, entity.senderName)
      statement.bindText(4, entity.senderRole)
      statement.bindText(5, entity.recipientEmail)
      statement.bindText(6, entity.recipientName)
      statement.bindText(7, entity.messageText)
      statement.bindLong(8, entity.timestamp)
      // SQLite has no boolean type, so isRead is stored as 1 for true and 0 for false; the readers
      // below turn any nonzero value back into true.
      val _tmp: Int = if (entity.isRead) 1 else 0
      statement.bindLong(9, _tmp.toLong())
    }
  }

  /**
   * Runs as a write (isReadOnly false) inside a transaction (inTransaction true) and suspends the
   * caller until the row is written; the write to chat_messages makes the open Flows from the
   * readers query again.
   */
  public override suspend fun insertMessage(message: ChatMessage): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, message)
  }

  /**
   * Returns both directions of one conversation, oldest first. With user1 = "a" and user2 = "b"
   * the filter reads (sender a and recipient b) or (sender b and recipient a), so messages between
   * either user and a third person are left out.
   */
  public override fun getConversation(user1: String, user2: String): Flow<List<ChatMessage>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE (senderEmail = ? AND recipientEmail = ?) OR (senderEmail = ? AND recipientEmail = ?) ORDER BY timestamp ASC"
    // false means the query is not wrapped in a transaction; the table list names what Room
    // watches, so the block runs again and a new list is emitted after every change to
    // chat_messages.
    return createFlow(db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions 1 and 4 take user1 while 2 and 3 take user2, matching the order of the
        // placeholders in _sql; swapping them would return only one direction twice.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, user1)
        _argIndex = 2
        _stmt.bindText(_argIndex, user2)
        _argIndex = 3
        _stmt.bindText(_argIndex, user2)
        _argIndex = 4
        _stmt.bindText(_argIndex, user1)
        // Column positions are looked up by name once per run, not per row; a column absent from
        // the result makes getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderEmail: Int = getColumnIndexOrThrow(_stmt, "senderEmail")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "recipientName")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        // Starts empty, so a query that matches nothing yields an empty list rather than null.
        val _result: MutableList<ChatMessage> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so each pass maps
        // exactly one row.
        while (_stmt.step()) {
          val _item: ChatMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderEmail: String
          _tmpSenderEmail = _stmt.getText(_columnIndexOfSenderEmail)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpRecipientEmail: String
          _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsRead: Boolean
          val _tmp: Int
          // Turns the stored integer back into a boolean: 1 gives true, 0 gives false, and any
          // other nonzero value also gives true.
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          // Arguments follow the ChatMessage constructor order, which here matches the column
          // order used by the insert.
          _item = ChatMessage(_tmpId,_tmpSenderEmail,_tmpSenderName,_tmpSenderRole,_tmpRecipientEmail,_tmpRecipientName,_tmpMessageText,_tmpTimestamp,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a column lookup or row
        // mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every message where userEmail is the recipient or the sender, newest first. The same
   * email is bound to both placeholders; a message a user sent to themself meets both conditions
   * but is still returned once, since the filter is applied per row.
   */
  public override fun getAllMessagesForUser(userEmail: String): Flow<List<ChatMessage>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE recipientEmail = ? OR senderEmail = ? ORDER BY timestamp DESC"
    return createFlow(db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userEmail)
        _argIndex = 2
        _stmt.bindText(_argIndex, userEmail)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderEmail: Int = getColumnIndexOrThrow(_stmt, "senderEmail")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "recipientName")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _result: MutableList<ChatMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderEmail: String
          _tmpSenderEmail = _stmt.getText(_columnIndexOfSenderEmail)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpRecipientEmail: String
          _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          _item = ChatMessage(_tmpId,_tmpSenderEmail,_tmpSenderName,_tmpSenderRole,_tmpRecipientEmail,_tmpRecipientName,_tmpMessageText,_tmpTimestamp,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the whole table, oldest first, with no filter and so no bound arguments; like the
   * other Flow reads it emits again on every change to chat_messages.
   */
  public override fun getAllMessages(): Flow<List<ChatMessage>> {
    val _sql: String = "SELECT * FROM chat_messages ORDER BY timestamp ASC"
    return createFlow(db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderEmail: Int = getColumnIndexOrThrow(_stmt, "senderEmail")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "recipientName")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _result: MutableList<ChatMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderEmail: String
          _tmpSenderEmail = _stmt.getText(_columnIndexOfSenderEmail)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpRecipientEmail: String
          _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          _item = ChatMessage(_tmpId,_tmpSenderEmail,_tmpSenderName,_tmpSenderRole,_tmpRecipientEmail,_tmpRecipientName,_tmpMessageText,_tmpTimestamp,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of every row with no ORDER BY, so SQLite gives no promise about row order and
   * callers needing an order must sort. Runs read-only (true) and outside a transaction (false),
   * and does not follow later changes to the table.
   */
  public override suspend fun getAllMessagesList(): List<ChatMessage> {
    val _sql: String = "SELECT * FROM chat_messages"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderEmail: Int = getColumnIndexOrThrow(_stmt, "senderEmail")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "recipientName")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _result: MutableList<ChatMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderEmail: String
          _tmpSenderEmail = _stmt.getText(_columnIndexOfSenderEmail)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpRecipientEmail: String
          _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          _item = ChatMessage(_tmpId,_tmpSenderEmail,_tmpSenderName,_tmpSenderRole,_tmpRecipientEmail,_tmpRecipientName,_tmpMessageText,_tmpTimestamp,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in a write transaction; a single step() is enough because DELETE returns no
   * rows, and on an empty table it changes nothing and still completes.
   */
  public override suspend fun clearAllMessages(): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because every column maps straight to text or a 64-bit integer, isRead
   * included through the 1/0 encoding, so no type converter is required.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
