/*
 * Stores, reads and removes BulkMessageRecord rows in the bulk_messages table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. Unlike the other tables,
 * inserts here use OR ABORT, the rule of an @Insert without a conflict strategy: a record whose
 * id is already stored makes the call throw. Both reads list the newest message first by
 * createdAt, the table's creation time. isArchived is stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.BulkMessageRecord

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class BulkMessageDao_Impl(__db: RoomDatabase) : BulkMessageDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both refuse a duplicate key in the same way.
   */
  private val __insertAdapterOfBulkMessageRecord: EntityInsertAdapter<BulkMessageRecord>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfBulkMessageRecord: EntityDeleteOrUpdateAdapter<BulkMessageRecord>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfBulkMessageRecord: EntityDeleteOrUpdateAdapter<BulkMessageRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfBulkMessageRecord = object : EntityInsertAdapter<BulkMessageRecord>() {
      // OR ABORT makes a uniqueness conflict, such as an id that is already present, fail the
      // statement with SQLiteException and undo its changes; the stored row is kept.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `bulk_messages` (`id`,`subject`,`body`,`audienceFilter`,`recipientCount`,`senderName`,`senderRole`,`sentDate`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: BulkMessageRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.subject)
        statement.bindText(3, entity.body)
        statement.bindText(4, entity.audienceFilter)
        statement.bindLong(5, entity.recipientCount.toLong())
        statement.bindText(6, entity.senderName)
        statement.bindText(7, entity.senderRole)
        statement.bindText(8, entity.sentDate)
        statement.bindLong(9, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfBulkMessageRecord = object : EntityDeleteOrUpdateAdapter<BulkMessageRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `bulk_messages` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BulkMessageRecord) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfBulkMessageRecord = object : EntityDeleteOrUpdateAdapter<BulkMessageRecord>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `bulk_messages` SET `id` = ?,`subject` = ?,`body` = ?,`audienceFilter` = ?,`recipientCount` = ?,`senderName` = ?,`senderRole` = ?,`sentDate` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 11 mirror the insert binder, and position 12 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: BulkMessageRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.subject)
        statement.bindText(3, entity.body)
        statement.bindText(4, entity.audienceFilter)
        statement.bindLong(5, entity.recipientCount.toLong())
        statement.bindText(6, entity.senderName)
        statement.bindText(7, entity.senderRole)
        statement.bindText(8, entity.sentDate)
        statement.bindLong(9, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * Runs inside a write transaction; inserting a record whose id is already stored throws and
   * leaves the stored record unchanged.
   */
  public override suspend fun insertBulkMessage(msg: BulkMessageRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBulkMessageRecord.insert(_connection, msg)
  }

  /**
   * All items go through one transaction, so one clashing key fails the whole call and none of the
   * list is kept.
   */
  public override suspend fun insertBulkMessages(msgs: List<BulkMessageRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBulkMessageRecord.insert(_connection, msgs)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteBulkMessage(msg: BulkMessageRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBulkMessageRecord.handle(_connection, msg)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateBulkMessage(msg: BulkMessageRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBulkMessageRecord.handle(_connection, msg)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to bulk_messages.
   */
  public override fun getAllBulkMessages(): Flow<List<BulkMessageRecord>> {
    // Rows come out newest createdAt first; rows with equal createdAt have no defined order.
    val _sql: String = "SELECT * FROM bulk_messages ORDER BY createdAt DESC"
    // The table-name array lists what the Flow watches: a committed write to bulk_messages re-runs
    // the query and emits a new full list.
    return createFlow(__db, false, arrayOf("bulk_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfAudienceFilter: Int = getColumnIndexOrThrow(_stmt, "audienceFilter")
        val _columnIndexOfRecipientCount: Int = getColumnIndexOrThrow(_stmt, "recipientCount")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfSentDate: Int = getColumnIndexOrThrow(_stmt, "sentDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<BulkMessageRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: BulkMessageRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpAudienceFilter: String
          _tmpAudienceFilter = _stmt.getText(_columnIndexOfAudienceFilter)
          val _tmpRecipientCount: Int
          _tmpRecipientCount = _stmt.getLong(_columnIndexOfRecipientCount).toInt()
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpSentDate: String
          _tmpSentDate = _stmt.getText(_columnIndexOfSentDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = BulkMessageRecord(_tmpId,_tmpSubject,_tmpBody,_tmpAudienceFilter,_tmpRecipientCount,_tmpSenderName,_tmpSenderRole,_tmpSentDate,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllBulkMessages, so changes made after it
   * returns are not reflected in the list.
   */
  public override suspend fun getAllBulkMessagesList(): List<BulkMessageRecord> {
    val _sql: String = "SELECT * FROM bulk_messages ORDER BY createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfAudienceFilter: Int = getColumnIndexOrThrow(_stmt, "audienceFilter")
        val _columnIndexOfRecipientCount: Int = getColumnIndexOrThrow(_stmt, "recipientCount")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfSentDate: Int = getColumnIndexOrThrow(_stmt, "sentDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<BulkMessageRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: BulkMessageRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpAudienceFilter: String
          _tmpAudienceFilter = _stmt.getText(_columnIndexOfAudienceFilter)
          val _tmpRecipientCount: Int
          _tmpRecipientCount = _stmt.getLong(_columnIndexOfRecipientCount).toInt()
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpSentDate: String
          _tmpSentDate = _stmt.getText(_columnIndexOfSentDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = BulkMessageRecord(_tmpId,_tmpSubject,_tmpBody,_tmpAudienceFilter,_tmpRecipientCount,_tmpSenderName,_tmpSenderRole,_tmpSentDate,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one transaction; on an already empty table it changes nothing.
   */
  public override suspend fun clearAllBulkMessages(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bulk_messages"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because the boolean column is converted by inline code in this class, not by separate
     * converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
