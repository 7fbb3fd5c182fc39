/*
 * Stores, reads and removes SchoolCalendarEvent rows in the school_calendar_events table
 * through Room's connection-based runtime. The constructor builds the insert, delete and update
 * adapters, and the suspend write methods run them inside a write transaction. Both reads sort
 * by the eventDate text in ascending order. CalendarEventCategory is stored as the constant's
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

import com.example.data.model.CalendarEventCategory
import com.example.data.model.SchoolCalendarEvent

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class CalendarEventDao_Impl(__db: RoomDatabase) : CalendarEventDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfSchoolCalendarEvent: EntityInsertAdapter<SchoolCalendarEvent>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfSchoolCalendarEvent: EntityDeleteOrUpdateAdapter<SchoolCalendarEvent>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfSchoolCalendarEvent: EntityDeleteOrUpdateAdapter<SchoolCalendarEvent>
  init {
    this.__db = __db
    this.__insertAdapterOfSchoolCalendarEvent = object : EntityInsertAdapter<SchoolCalendarEvent>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `school_calendar_events` (`id`,`title`,`category`,`eventDate`,`timeRange`,`location`,`targetAudience`,`description`,`createdBy`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: SchoolCalendarEvent) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        // The enum is stored as the constant's name, which __CalendarEventCategory_stringToEnum
        // turns back into CalendarEventCategory on read.
        statement.bindText(3, __CalendarEventCategory_enumToString(entity.category))
        statement.bindText(4, entity.eventDate)
        statement.bindText(5, entity.timeRange)
        statement.bindText(6, entity.location)
        statement.bindText(7, entity.targetAudience)
        statement.bindText(8, entity.description)
        statement.bindText(9, entity.createdBy)
        statement.bindLong(10, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfSchoolCalendarEvent = object : EntityDeleteOrUpdateAdapter<SchoolCalendarEvent>() {
      protected override fun createQuery(): String = "DELETE FROM `school_calendar_events` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolCalendarEvent) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfSchoolCalendarEvent = object : EntityDeleteOrUpdateAdapter<SchoolCalendarEvent>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `school_calendar_events` SET `id` = ?,`title` = ?,`category` = ?,`eventDate` = ?,`timeRange` = ?,`location` = ?,`targetAudience` = ?,`description` = ?,`createdBy` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 12 mirror the insert binder, and position 13 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: SchoolCalendarEvent) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, __CalendarEventCategory_enumToString(entity.category))
        statement.bindText(4, entity.eventDate)
        statement.bindText(5, entity.timeRange)
        statement.bindText(6, entity.location)
        statement.bindText(7, entity.targetAudience)
        statement.bindText(8, entity.description)
        statement.bindText(9, entity.createdBy)
        statement.bindLong(10, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertEvent(event: SchoolCalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolCalendarEvent.insert(_connection, event)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertEvents(events: List<SchoolCalendarEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolCalendarEvent.insert(_connection, events)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteEvent(event: SchoolCalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSchoolCalendarEvent.handle(_connection, event)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateEvent(event: SchoolCalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSchoolCalendarEvent.handle(_connection, event)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to school_calendar_events.
   */
  public override fun getAllEvents(): Flow<List<SchoolCalendarEvent>> {
    // eventDate sorts as text, so events come out in calendar order only if every date uses a zero-
    // padded year-month-day form.
    val _sql: String = "SELECT * FROM school_calendar_events ORDER BY eventDate ASC"
    // The table-name array lists what the Flow watches: a committed write to school_calendar_events
    // re-runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("school_calendar_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "eventDate")
        val _columnIndexOfTimeRange: Int = getColumnIndexOrThrow(_stmt, "timeRange")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfTargetAudience: Int = getColumnIndexOrThrow(_stmt, "targetAudience")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolCalendarEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolCalendarEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: CalendarEventCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          // Text that is not one of the 5 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpCategory = __CalendarEventCategory_stringToEnum(_tmp)
          val _tmpEventDate: String
          _tmpEventDate = _stmt.getText(_columnIndexOfEventDate)
          val _tmpTimeRange: String
          _tmpTimeRange = _stmt.getText(_columnIndexOfTimeRange)
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpTargetAudience: String
          _tmpTargetAudience = _stmt.getText(_columnIndexOfTargetAudience)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = SchoolCalendarEvent(_tmpId,_tmpTitle,_tmpCategory,_tmpEventDate,_tmpTimeRange,_tmpLocation,_tmpTargetAudience,_tmpDescription,_tmpCreatedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllEvents, so changes made after it returns are
   * not reflected in the list.
   */
  public override suspend fun getAllEventsList(): List<SchoolCalendarEvent> {
    val _sql: String = "SELECT * FROM school_calendar_events ORDER BY eventDate ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "eventDate")
        val _columnIndexOfTimeRange: Int = getColumnIndexOrThrow(_stmt, "timeRange")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfTargetAudience: Int = getColumnIndexOrThrow(_stmt, "targetAudience")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolCalendarEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolCalendarEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: CalendarEventCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __CalendarEventCategory_stringToEnum(_tmp)
          val _tmpEventDate: String
          _tmpEventDate = _stmt.getText(_columnIndexOfEventDate)
          val _tmpTimeRange: String
          _tmpTimeRange = _stmt.getText(_columnIndexOfTimeRange)
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpTargetAudience: String
          _tmpTargetAudience = _stmt.getText(_columnIndexOfTargetAudience)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = SchoolCalendarEvent(_tmpId,_tmpTitle,_tmpCategory,_tmpEventDate,_tmpTimeRange,_tmpLocation,_tmpTargetAudience,_tmpDescription,_tmpCreatedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllEvents(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM school_calendar_events"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __CalendarEventCategory_enumToString(_value: CalendarEventCategory): String = when (_value) {
    CalendarEventCategory.HOLIDAY -> "HOLIDAY"
    CalendarEventCategory.PT_MEETING -> "PT_MEETING"
    CalendarEventCategory.EXAM_DATE -> "EXAM_DATE"
    CalendarEventCategory.CAMPUS_EVENT -> "CAMPUS_EVENT"
    CalendarEventCategory.DEADLINE -> "DEADLINE"
  }

  private fun __CalendarEventCategory_stringToEnum(_value: String): CalendarEventCategory = when (_value) {
    "HOLIDAY" -> CalendarEventCategory.HOLIDAY
    "PT_MEETING" -> CalendarEventCategory.PT_MEETING
    "EXAM_DATE" -> CalendarEventCategory.EXAM_DATE
    "CAMPUS_EVENT" -> CalendarEventCategory.CAMPUS_EVENT
    "DEADLINE" -> CalendarEventCategory.DEADLINE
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
