/*
 * Stores, reads and removes FeeItem rows in the fee_items table through Room's connection-based
 * runtime. The constructor builds the insert, delete and update adapters, and the suspend write
 * methods run them inside a write transaction. The Flow sorts by the dueDate text, latest
 * first; the snapshot list has no ORDER BY. FeeFrequency, FeeTargetScope and FeeCategory are
 * stored as their constant names through private pairs of mapping functions, and isArchived is
 * stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.FeeCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class FeeDao_Impl(__db: RoomDatabase) : FeeDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfFeeItem: EntityInsertAdapter<FeeItem>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfFeeItem: EntityDeleteOrUpdateAdapter<FeeItem>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfFeeItem: EntityDeleteOrUpdateAdapter<FeeItem>
  init {
    this.__db = __db
    this.__insertAdapterOfFeeItem = object : EntityInsertAdapter<FeeItem>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `fee_items` (`id`,`title`,`description`,`amount`,`frequency`,`targetScope`,`targetClass`,`targetStudentId`,`dueDate`,`academicTerm`,`category`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: FeeItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindDouble(4, entity.amount)
        // The enum is stored as the constant's name, which __FeeFrequency_stringToEnum turns back
        // into FeeFrequency on read.
        statement.bindText(5, __FeeFrequency_enumToString(entity.frequency))
        statement.bindText(6, __FeeTargetScope_enumToString(entity.targetScope))
        statement.bindText(7, entity.targetClass)
        statement.bindText(8, entity.targetStudentId)
        statement.bindText(9, entity.dueDate)
        statement.bindText(10, entity.academicTerm)
        statement.bindText(11, __FeeCategory_enumToString(entity.category))
        statement.bindLong(12, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindLong(14, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfFeeItem = object : EntityDeleteOrUpdateAdapter<FeeItem>() {
      protected override fun createQuery(): String = "DELETE FROM `fee_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FeeItem) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfFeeItem = object : EntityDeleteOrUpdateAdapter<FeeItem>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `fee_items` SET `id` = ?,`title` = ?,`description` = ?,`amount` = ?,`frequency` = ?,`targetScope` = ?,`targetClass` = ?,`targetStudentId` = ?,`dueDate` = ?,`academicTerm` = ?,`category` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 14 mirror the insert binder, and position 15 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: FeeItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, __FeeFrequency_enumToString(entity.frequency))
        statement.bindText(6, __FeeTargetScope_enumToString(entity.targetScope))
        statement.bindText(7, entity.targetClass)
        statement.bindText(8, entity.targetStudentId)
        statement.bindText(9, entity.dueDate)
        statement.bindText(10, entity.academicTerm)
        statement.bindText(11, __FeeCategory_enumToString(entity.category))
        statement.bindLong(12, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindLong(14, entity.updatedAtEpochMs)
        statement.bindText(15, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertFee(fee: FeeItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFeeItem.insert(_connection, fee)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertFees(fees: List<FeeItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFeeItem.insert(_connection, fees)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteFee(fee: FeeItem): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFeeItem.handle(_connection, fee)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateFee(fee: FeeItem): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFeeItem.handle(_connection, fee)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to fee_items.
   */
  public override fun getAllFees(): Flow<List<FeeItem>> {
    // dueDate is TEXT, so the order compares characters, not calendar dates.
    val _sql: String = "SELECT * FROM fee_items ORDER BY dueDate DESC"
    // The table-name array lists what the Flow watches: a committed write to fee_items re-runs the
    // query and emits a new full list.
    return createFlow(__db, false, arrayOf("fee_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetScope: Int = getColumnIndexOrThrow(_stmt, "targetScope")
        val _columnIndexOfTargetClass: Int = getColumnIndexOrThrow(_stmt, "targetClass")
        val _columnIndexOfTargetStudentId: Int = getColumnIndexOrThrow(_stmt, "targetStudentId")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<FeeItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeeItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpFrequency: FeeFrequency
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfFrequency)
          // Text that is not one of the 2 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpFrequency = __FeeFrequency_stringToEnum(_tmp)
          val _tmpTargetScope: FeeTargetScope
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfTargetScope)
          _tmpTargetScope = __FeeTargetScope_stringToEnum(_tmp_1)
          val _tmpTargetClass: String
          _tmpTargetClass = _stmt.getText(_columnIndexOfTargetClass)
          val _tmpTargetStudentId: String
          _tmpTargetStudentId = _stmt.getText(_columnIndexOfTargetStudentId)
          val _tmpDueDate: String
          _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpCategory: FeeCategory
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __FeeCategory_stringToEnum(_tmp_2)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = FeeItem(_tmpId,_tmpTitle,_tmpDescription,_tmpAmount,_tmpFrequency,_tmpTargetScope,_tmpTargetClass,_tmpTargetStudentId,_tmpDueDate,_tmpAcademicTerm,_tmpCategory,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One snapshot with no ordering guarantee.
   */
  public override suspend fun getAllFeesList(): List<FeeItem> {
    val _sql: String = "SELECT * FROM fee_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetScope: Int = getColumnIndexOrThrow(_stmt, "targetScope")
        val _columnIndexOfTargetClass: Int = getColumnIndexOrThrow(_stmt, "targetClass")
        val _columnIndexOfTargetStudentId: Int = getColumnIndexOrThrow(_stmt, "targetStudentId")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<FeeItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeeItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpFrequency: FeeFrequency
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfFrequency)
          _tmpFrequency = __FeeFrequency_stringToEnum(_tmp)
          val _tmpTargetScope: FeeTargetScope
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfTargetScope)
          _tmpTargetScope = __FeeTargetScope_stringToEnum(_tmp_1)
          val _tmpTargetClass: String
          _tmpTargetClass = _stmt.getText(_columnIndexOfTargetClass)
          val _tmpTargetStudentId: String
          _tmpTargetStudentId = _stmt.getText(_columnIndexOfTargetStudentId)
          val _tmpDueDate: String
          _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpCategory: FeeCategory
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __FeeCategory_stringToEnum(_tmp_2)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = FeeItem(_tmpId,_tmpTitle,_tmpDescription,_tmpAmount,_tmpFrequency,_tmpTargetScope,_tmpTargetClass,_tmpTargetStudentId,_tmpDueDate,_tmpAcademicTerm,_tmpCategory,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllFees(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM fee_items"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __FeeFrequency_enumToString(_value: FeeFrequency): String = when (_value) {
    FeeFrequency.TERMLY -> "TERMLY"
    FeeFrequency.DAILY -> "DAILY"
  }

  private fun __FeeFrequency_stringToEnum(_value: String): FeeFrequency = when (_value) {
    "TERMLY" -> FeeFrequency.TERMLY
    "DAILY" -> FeeFrequency.DAILY
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __FeeTargetScope_enumToString(_value: FeeTargetScope): String = when (_value) {
    FeeTargetScope.ALL_STUDENTS -> "ALL_STUDENTS"
    FeeTargetScope.CLASS -> "CLASS"
    FeeTargetScope.STUDENT -> "STUDENT"
  }

  private fun __FeeTargetScope_stringToEnum(_value: String): FeeTargetScope = when (_value) {
    "ALL_STUDENTS" -> FeeTargetScope.ALL_STUDENTS
    "CLASS" -> FeeTargetScope.CLASS
    "STUDENT" -> FeeTargetScope.STUDENT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __FeeCategory_enumToString(_value: FeeCategory): String = when (_value) {
    FeeCategory.TUITION -> "TUITION"
    FeeCategory.BOARDING -> "BOARDING"
    FeeCategory.TRANSPORTATION -> "TRANSPORTATION"
    FeeCategory.EXTRACURRICULAR -> "EXTRACURRICULAR"
    FeeCategory.LAB_AND_MATERIALS -> "LAB_AND_MATERIALS"
    FeeCategory.MEALS -> "MEALS"
    FeeCategory.OTHER -> "OTHER"
  }

  private fun __FeeCategory_stringToEnum(_value: String): FeeCategory = when (_value) {
    "TUITION" -> FeeCategory.TUITION
    "BOARDING" -> FeeCategory.BOARDING
    "TRANSPORTATION" -> FeeCategory.TRANSPORTATION
    "EXTRACURRICULAR" -> FeeCategory.EXTRACURRICULAR
    "LAB_AND_MATERIALS" -> FeeCategory.LAB_AND_MATERIALS
    "MEALS" -> FeeCategory.MEALS
    "OTHER" -> FeeCategory.OTHER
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
