/*
 * Stores, reads and removes AttendanceRecord rows in the attendance_records table through
 * Room's connection-based runtime. The constructor builds the insert, delete and update
 * adapters, and the suspend write methods run them inside a write transaction. Both reads sort
 * by the date text, newest first. AttendanceMode and AttendanceStatus are stored as their
 * constant names through private pairs of mapping functions, and isArchived is stored as 1 or
 * 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.AttendanceMode
import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class AttendanceDao_Impl(__db: RoomDatabase) : AttendanceDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfAttendanceRecord: EntityInsertAdapter<AttendanceRecord>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfAttendanceRecord: EntityDeleteOrUpdateAdapter<AttendanceRecord>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfAttendanceRecord: EntityDeleteOrUpdateAdapter<AttendanceRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfAttendanceRecord = object : EntityInsertAdapter<AttendanceRecord>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `attendance_records` (`id`,`studentId`,`studentName`,`gradeLevel`,`date`,`mode`,`periodOrSubject`,`status`,`note`,`recordedBy`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.date)
        // The enum is stored as the constant's name, which __AttendanceMode_stringToEnum turns back
        // into AttendanceMode on read.
        statement.bindText(6, __AttendanceMode_enumToString(entity.mode))
        statement.bindText(7, entity.periodOrSubject)
        statement.bindText(8, __AttendanceStatus_enumToString(entity.status))
        statement.bindText(9, entity.note)
        statement.bindText(10, entity.recordedBy)
        statement.bindLong(11, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfAttendanceRecord = object : EntityDeleteOrUpdateAdapter<AttendanceRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `attendance_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfAttendanceRecord = object : EntityDeleteOrUpdateAdapter<AttendanceRecord>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `attendance_records` SET `id` = ?,`studentId` = ?,`studentName` = ?,`gradeLevel` = ?,`date` = ?,`mode` = ?,`periodOrSubject` = ?,`status` = ?,`note` = ?,`recordedBy` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 13 mirror the insert binder, and position 14 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.date)
        statement.bindText(6, __AttendanceMode_enumToString(entity.mode))
        statement.bindText(7, entity.periodOrSubject)
        statement.bindText(8, __AttendanceStatus_enumToString(entity.status))
        statement.bindText(9, entity.note)
        statement.bindText(10, entity.recordedBy)
        statement.bindLong(11, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.updatedAtEpochMs)
        statement.bindText(14, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertAttendance(record: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttendanceRecord.insert(_connection, record)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertAttendanceBatch(records: List<AttendanceRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttendanceRecord.insert(_connection, records)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteAttendance(record: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAttendanceRecord.handle(_connection, record)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateAttendance(record: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAttendanceRecord.handle(_connection, record)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to attendance_records.
   */
  public override fun getAllAttendance(): Flow<List<AttendanceRecord>> {
    // date is TEXT, so the order is by characters; it is calendar order only for zero-padded year-
    // month-day dates.
    val _sql: String = "SELECT * FROM attendance_records ORDER BY date DESC"
    // The table-name array lists what the Flow watches: a committed write to attendance_records re-
    // runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfPeriodOrSubject: Int = getColumnIndexOrThrow(_stmt, "periodOrSubject")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMode: AttendanceMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfMode)
          // Text that is not one of the 2 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpMode = __AttendanceMode_stringToEnum(_tmp)
          val _tmpPeriodOrSubject: String
          _tmpPeriodOrSubject = _stmt.getText(_columnIndexOfPeriodOrSubject)
          val _tmpStatus: AttendanceStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __AttendanceStatus_stringToEnum(_tmp_1)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_2 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpStudentName,_tmpGradeLevel,_tmpDate,_tmpMode,_tmpPeriodOrSubject,_tmpStatus,_tmpNote,_tmpRecordedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllAttendance, so changes made after it returns
   * are not reflected in the list.
   */
  public override suspend fun getAllAttendanceList(): List<AttendanceRecord> {
    val _sql: String = "SELECT * FROM attendance_records ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfPeriodOrSubject: Int = getColumnIndexOrThrow(_stmt, "periodOrSubject")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMode: AttendanceMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfMode)
          _tmpMode = __AttendanceMode_stringToEnum(_tmp)
          val _tmpPeriodOrSubject: String
          _tmpPeriodOrSubject = _stmt.getText(_columnIndexOfPeriodOrSubject)
          val _tmpStatus: AttendanceStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __AttendanceStatus_stringToEnum(_tmp_1)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_2 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpStudentName,_tmpGradeLevel,_tmpDate,_tmpMode,_tmpPeriodOrSubject,_tmpStatus,_tmpNote,_tmpRecordedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllAttendance(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM attendance_records"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __AttendanceMode_enumToString(_value: AttendanceMode): String = when (_value) {
    AttendanceMode.DAILY -> "DAILY"
    AttendanceMode.PER_PERIOD -> "PER_PERIOD"
  }

  private fun __AttendanceMode_stringToEnum(_value: String): AttendanceMode = when (_value) {
    "DAILY" -> AttendanceMode.DAILY
    "PER_PERIOD" -> AttendanceMode.PER_PERIOD
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __AttendanceStatus_enumToString(_value: AttendanceStatus): String = when (_value) {
    AttendanceStatus.PRESENT -> "PRESENT"
    AttendanceStatus.ABSENT -> "ABSENT"
    AttendanceStatus.LATE -> "LATE"
    AttendanceStatus.EXCUSED -> "EXCUSED"
  }

  private fun __AttendanceStatus_stringToEnum(_value: String): AttendanceStatus = when (_value) {
    "PRESENT" -> AttendanceStatus.PRESENT
    "ABSENT" -> AttendanceStatus.ABSENT
    "LATE" -> AttendanceStatus.LATE
    "EXCUSED" -> AttendanceStatus.EXCUSED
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
