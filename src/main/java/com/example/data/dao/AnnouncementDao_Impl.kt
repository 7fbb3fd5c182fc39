/*
 * Stores, reads and removes Announcement records in the announcements table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. Both reads list the most
 * recently written announcement first, by updatedAtEpochMs: the table has no timestamp column,
 * and date is display text that does not sort. AnnouncementPriority is stored as the constant's
 * name through a private pair of mapping functions, and isArchived is stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.Announcement
import com.example.data.model.AnnouncementPriority

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class AnnouncementDao_Impl(__db: RoomDatabase) : AnnouncementDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfAnnouncement: EntityInsertAdapter<Announcement>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfAnnouncement: EntityDeleteOrUpdateAdapter<Announcement>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfAnnouncement: EntityDeleteOrUpdateAdapter<Announcement>
  init {
    this.__db = __db
    this.__insertAdapterOfAnnouncement = object : EntityInsertAdapter<Announcement>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `announcements` (`id`,`title`,`content`,`authorName`,`authorRole`,`date`,`priority`,`targetAudience`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: Announcement) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindText(4, entity.authorName)
        statement.bindText(5, entity.authorRole)
        statement.bindText(6, entity.date)
        // The enum is stored as the constant's name, which __AnnouncementPriority_stringToEnum
        // turns back into AnnouncementPriority on read.
        statement.bindText(7, __AnnouncementPriority_enumToString(entity.priority))
        statement.bindText(8, entity.targetAudience)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfAnnouncement = object : EntityDeleteOrUpdateAdapter<Announcement>() {
      protected override fun createQuery(): String = "DELETE FROM `announcements` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Announcement) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfAnnouncement = object : EntityDeleteOrUpdateAdapter<Announcement>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `announcements` SET `id` = ?,`title` = ?,`content` = ?,`authorName` = ?,`authorRole` = ?,`date` = ?,`priority` = ?,`targetAudience` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 10 mirror the insert binder, and position 11 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Announcement) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindText(4, entity.authorName)
        statement.bindText(5, entity.authorRole)
        statement.bindText(6, entity.date)
        statement.bindText(7, __AnnouncementPriority_enumToString(entity.priority))
        statement.bindText(8, entity.targetAudience)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
        statement.bindText(11, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertAnnouncement(announcement: Announcement): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAnnouncement.insert(_connection, announcement)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertAnnouncements(announcements: List<Announcement>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAnnouncement.insert(_connection, announcements)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteAnnouncement(announcement: Announcement): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAnnouncement.handle(_connection, announcement)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateAnnouncement(announcement: Announcement): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAnnouncement.handle(_connection, announcement)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to announcements.
   */
  public override fun getAllAnnouncements(): Flow<List<Announcement>> {
    // Rows come out with the largest updatedAtEpochMs first; rows with equal values have no defined
    // order.
    val _sql: String = "SELECT * FROM announcements ORDER BY updatedAtEpochMs DESC"
    // The table-name array lists what the Flow watches: a committed write to announcements re-runs
    // the query and emits a new full list.
    return createFlow(__db, false, arrayOf("announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfAuthorRole: Int = getColumnIndexOrThrow(_stmt, "authorRole")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfTargetAudience: Int = getColumnIndexOrThrow(_stmt, "targetAudience")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<Announcement> = mutableListOf()
        while (_stmt.step()) {
          val _item: Announcement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpAuthorRole: String
          _tmpAuthorRole = _stmt.getText(_columnIndexOfAuthorRole)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPriority: AnnouncementPriority
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPriority)
          // Text that is not one of the 4 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpPriority = __AnnouncementPriority_stringToEnum(_tmp)
          val _tmpTargetAudience: String
          _tmpTargetAudience = _stmt.getText(_columnIndexOfTargetAudience)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = Announcement(_tmpId,_tmpTitle,_tmpContent,_tmpAuthorName,_tmpAuthorRole,_tmpDate,_tmpPriority,_tmpTargetAudience,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllAnnouncements, so changes made after it
   * returns are not reflected in the list.
   */
  public override suspend fun getAllAnnouncementsList(): List<Announcement> {
    val _sql: String = "SELECT * FROM announcements ORDER BY updatedAtEpochMs DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfAuthorRole: Int = getColumnIndexOrThrow(_stmt, "authorRole")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfTargetAudience: Int = getColumnIndexOrThrow(_stmt, "targetAudience")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<Announcement> = mutableListOf()
        while (_stmt.step()) {
          val _item: Announcement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpAuthorRole: String
          _tmpAuthorRole = _stmt.getText(_columnIndexOfAuthorRole)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPriority: AnnouncementPriority
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPriority)
          _tmpPriority = __AnnouncementPriority_stringToEnum(_tmp)
          val _tmpTargetAudience: String
          _tmpTargetAudience = _stmt.getText(_columnIndexOfTargetAudience)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = Announcement(_tmpId,_tmpTitle,_tmpContent,_tmpAuthorName,_tmpAuthorRole,_tmpDate,_tmpPriority,_tmpTargetAudience,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllAnnouncements(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM announcements"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __AnnouncementPriority_enumToString(_value: AnnouncementPriority): String = when (_value) {
    AnnouncementPriority.URGENT -> "URGENT"
    AnnouncementPriority.ACADEMIC -> "ACADEMIC"
    AnnouncementPriority.GENERAL -> "GENERAL"
    AnnouncementPriority.EVENT -> "EVENT"
  }

  private fun __AnnouncementPriority_stringToEnum(_value: String): AnnouncementPriority = when (_value) {
    "URGENT" -> AnnouncementPriority.URGENT
    "ACADEMIC" -> AnnouncementPriority.ACADEMIC
    "GENERAL" -> AnnouncementPriority.GENERAL
    "EVENT" -> AnnouncementPriority.EVENT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty because the enum and boolean columns are converted by the private functions and inline
     * code in this class, not by separate converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
