/*
 * Stores, reads and removes ExamSchedule rows in the exam_schedules table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. The Flow sorts by the examDate
 * text in ascending order; the snapshot list has no ORDER BY. isArchived is stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.ExamSchedule

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class ExamScheduleDao_Impl(__db: RoomDatabase) : ExamScheduleDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfExamSchedule: EntityInsertAdapter<ExamSchedule>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfExamSchedule: EntityDeleteOrUpdateAdapter<ExamSchedule>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfExamSchedule: EntityDeleteOrUpdateAdapter<ExamSchedule>
  init {
    this.__db = __db
    this.__insertAdapterOfExamSchedule = object : EntityInsertAdapter<ExamSchedule>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exam_schedules` (`id`,`classGrade`,`subject`,`examDate`,`startTime`,`endTime`,`classroom`,`invigilatorName`,`term`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: ExamSchedule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.examDate)
        statement.bindText(5, entity.startTime)
        statement.bindText(6, entity.endTime)
        statement.bindText(7, entity.classroom)
        statement.bindText(8, entity.invigilatorName)
        statement.bindText(9, entity.term)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfExamSchedule = object : EntityDeleteOrUpdateAdapter<ExamSchedule>() {
      protected override fun createQuery(): String = "DELETE FROM `exam_schedules` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExamSchedule) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfExamSchedule = object : EntityDeleteOrUpdateAdapter<ExamSchedule>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `exam_schedules` SET `id` = ?,`classGrade` = ?,`subject` = ?,`examDate` = ?,`startTime` = ?,`endTime` = ?,`classroom` = ?,`invigilatorName` = ?,`term` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 11 mirror the insert binder, and position 12 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: ExamSchedule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.examDate)
        statement.bindText(5, entity.startTime)
        statement.bindText(6, entity.endTime)
        statement.bindText(7, entity.classroom)
        statement.bindText(8, entity.invigilatorName)
        statement.bindText(9, entity.term)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertExamSchedule(item: ExamSchedule): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamSchedule.insert(_connection, item)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertExamSchedules(items: List<ExamSchedule>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamSchedule.insert(_connection, items)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteExamSchedule(item: ExamSchedule): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExamSchedule.handle(_connection, item)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateExamSchedule(item: ExamSchedule): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExamSchedule.handle(_connection, item)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to exam_schedules.
   */
  public override fun getAllExamSchedules(): Flow<List<ExamSchedule>> {
    // examDate sorts as text, so exams come out in calendar order only for zero-padded year-month-
    // day dates.
    val _sql: String = "SELECT * FROM exam_schedules ORDER BY examDate ASC"
    // The table-name array lists what the Flow watches: a committed write to exam_schedules re-runs
    // the query and emits a new full list.
    return createFlow(__db, false, arrayOf("exam_schedules")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfExamDate: Int = getColumnIndexOrThrow(_stmt, "examDate")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfInvigilatorName: Int = getColumnIndexOrThrow(_stmt, "invigilatorName")
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ExamSchedule> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExamSchedule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpExamDate: String
          _tmpExamDate = _stmt.getText(_columnIndexOfExamDate)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpInvigilatorName: String
          _tmpInvigilatorName = _stmt.getText(_columnIndexOfInvigilatorName)
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = ExamSchedule(_tmpId,_tmpClassGrade,_tmpSubject,_tmpExamDate,_tmpStartTime,_tmpEndTime,_tmpClassroom,_tmpInvigilatorName,_tmpTerm,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One snapshot with no ORDER BY, so callers get no fixed order.
   */
  public override suspend fun getAllExamSchedulesList(): List<ExamSchedule> {
    val _sql: String = "SELECT * FROM exam_schedules"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfExamDate: Int = getColumnIndexOrThrow(_stmt, "examDate")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfInvigilatorName: Int = getColumnIndexOrThrow(_stmt, "invigilatorName")
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ExamSchedule> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExamSchedule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpExamDate: String
          _tmpExamDate = _stmt.getText(_columnIndexOfExamDate)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpInvigilatorName: String
          _tmpInvigilatorName = _stmt.getText(_columnIndexOfInvigilatorName)
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = ExamSchedule(_tmpId,_tmpClassGrade,_tmpSubject,_tmpExamDate,_tmpStartTime,_tmpEndTime,_tmpClassroom,_tmpInvigilatorName,_tmpTerm,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllExamSchedules(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM exam_schedules"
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
