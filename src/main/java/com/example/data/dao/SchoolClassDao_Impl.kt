/*
 * Stores, reads and removes SchoolClass rows in the school_classes table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. Both reads order by id
 * ascending. capacity is an Int stored as INTEGER, and isArchived is stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.SchoolClass

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class SchoolClassDao_Impl(__db: RoomDatabase) : SchoolClassDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfSchoolClass: EntityInsertAdapter<SchoolClass>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfSchoolClass: EntityDeleteOrUpdateAdapter<SchoolClass>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfSchoolClass: EntityDeleteOrUpdateAdapter<SchoolClass>
  init {
    this.__db = __db
    this.__insertAdapterOfSchoolClass = object : EntityInsertAdapter<SchoolClass>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `school_classes` (`id`,`className`,`section`,`academicYear`,`homeroomTeacher`,`capacity`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: SchoolClass) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.className)
        statement.bindText(3, entity.section)
        statement.bindText(4, entity.academicYear)
        statement.bindText(5, entity.homeroomTeacher)
        statement.bindLong(6, entity.capacity.toLong())
        statement.bindLong(7, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfSchoolClass = object : EntityDeleteOrUpdateAdapter<SchoolClass>() {
      protected override fun createQuery(): String = "DELETE FROM `school_classes` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolClass) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfSchoolClass = object : EntityDeleteOrUpdateAdapter<SchoolClass>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `school_classes` SET `id` = ?,`className` = ?,`section` = ?,`academicYear` = ?,`homeroomTeacher` = ?,`capacity` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 9 mirror the insert binder, and position 10 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: SchoolClass) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.className)
        statement.bindText(3, entity.section)
        statement.bindText(4, entity.academicYear)
        statement.bindText(5, entity.homeroomTeacher)
        statement.bindLong(6, entity.capacity.toLong())
        statement.bindLong(7, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.updatedAtEpochMs)
        statement.bindText(10, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertClass(schoolClass: SchoolClass): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolClass.insert(_connection, schoolClass)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertClasses(classes: List<SchoolClass>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolClass.insert(_connection, classes)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteClass(schoolClass: SchoolClass): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSchoolClass.handle(_connection, schoolClass)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateClass(schoolClass: SchoolClass): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSchoolClass.handle(_connection, schoolClass)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to school_classes.
   */
  public override fun getAllClasses(): Flow<List<SchoolClass>> {
    val _sql: String = "SELECT * FROM school_classes ORDER BY id ASC"
    // The table-name array lists what the Flow watches: a committed write to school_classes re-runs
    // the query and emits a new full list.
    return createFlow(__db, false, arrayOf("school_classes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
        val _columnIndexOfHomeroomTeacher: Int = getColumnIndexOrThrow(_stmt, "homeroomTeacher")
        val _columnIndexOfCapacity: Int = getColumnIndexOrThrow(_stmt, "capacity")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolClass> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolClass
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpAcademicYear: String
          _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
          val _tmpHomeroomTeacher: String
          _tmpHomeroomTeacher = _stmt.getText(_columnIndexOfHomeroomTeacher)
          val _tmpCapacity: Int
          _tmpCapacity = _stmt.getLong(_columnIndexOfCapacity).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = SchoolClass(_tmpId,_tmpClassName,_tmpSection,_tmpAcademicYear,_tmpHomeroomTeacher,_tmpCapacity,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllClasses, so changes made after it returns are
   * not reflected in the list.
   */
  public override suspend fun getAllClassesList(): List<SchoolClass> {
    val _sql: String = "SELECT * FROM school_classes ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
        val _columnIndexOfHomeroomTeacher: Int = getColumnIndexOrThrow(_stmt, "homeroomTeacher")
        val _columnIndexOfCapacity: Int = getColumnIndexOrThrow(_stmt, "capacity")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolClass> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolClass
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpAcademicYear: String
          _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
          val _tmpHomeroomTeacher: String
          _tmpHomeroomTeacher = _stmt.getText(_columnIndexOfHomeroomTeacher)
          val _tmpCapacity: Int
          _tmpCapacity = _stmt.getLong(_columnIndexOfCapacity).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = SchoolClass(_tmpId,_tmpClassName,_tmpSection,_tmpAcademicYear,_tmpHomeroomTeacher,_tmpCapacity,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllClasses(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM school_classes"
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
