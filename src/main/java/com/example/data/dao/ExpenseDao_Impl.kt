/*
 * Stores, reads and removes ExpenseRecord rows in the expense_records table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. The Flow lists the newest
 * expense first by createdAt; the snapshot list has no ORDER BY. ExpenseCategory is stored as
 * the constant's name through a private pair of mapping functions, and isArchived is stored as
 * 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.ExpenseCategory
import com.example.data.model.ExpenseRecord

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class ExpenseDao_Impl(__db: RoomDatabase) : ExpenseDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfExpenseRecord: EntityInsertAdapter<ExpenseRecord>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfExpenseRecord: EntityDeleteOrUpdateAdapter<ExpenseRecord>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfExpenseRecord: EntityDeleteOrUpdateAdapter<ExpenseRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfExpenseRecord = object : EntityInsertAdapter<ExpenseRecord>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `expense_records` (`id`,`title`,`category`,`amount`,`vendor`,`expenseDate`,`description`,`recordedBy`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        // The enum is stored as the constant's name, which __ExpenseCategory_stringToEnum turns
        // back into ExpenseCategory on read.
        statement.bindText(3, __ExpenseCategory_enumToString(entity.category))
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.vendor)
        statement.bindText(6, entity.expenseDate)
        statement.bindText(7, entity.description)
        statement.bindText(8, entity.recordedBy)
        statement.bindLong(9, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfExpenseRecord = object : EntityDeleteOrUpdateAdapter<ExpenseRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `expense_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseRecord) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfExpenseRecord = object : EntityDeleteOrUpdateAdapter<ExpenseRecord>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `expense_records` SET `id` = ?,`title` = ?,`category` = ?,`amount` = ?,`vendor` = ?,`expenseDate` = ?,`description` = ?,`recordedBy` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 11 mirror the insert binder, and position 12 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, __ExpenseCategory_enumToString(entity.category))
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.vendor)
        statement.bindText(6, entity.expenseDate)
        statement.bindText(7, entity.description)
        statement.bindText(8, entity.recordedBy)
        statement.bindLong(9, entity.createdAt)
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
  public override suspend fun insertExpense(expense: ExpenseRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseRecord.insert(_connection, expense)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertExpenses(expenses: List<ExpenseRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseRecord.insert(_connection, expenses)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteExpense(expense: ExpenseRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExpenseRecord.handle(_connection, expense)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateExpense(expense: ExpenseRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExpenseRecord.handle(_connection, expense)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to expense_records.
   */
  public override fun getAllExpenses(): Flow<List<ExpenseRecord>> {
    // Rows come out newest createdAt first; rows with equal createdAt have no defined order.
    val _sql: String = "SELECT * FROM expense_records ORDER BY createdAt DESC"
    // The table-name array lists what the Flow watches: a committed write to expense_records re-
    // runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("expense_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfVendor: Int = getColumnIndexOrThrow(_stmt, "vendor")
        val _columnIndexOfExpenseDate: Int = getColumnIndexOrThrow(_stmt, "expenseDate")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ExpenseRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          // Text that is not one of the 7 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpCategory = __ExpenseCategory_stringToEnum(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpVendor: String
          _tmpVendor = _stmt.getText(_columnIndexOfVendor)
          val _tmpExpenseDate: String
          _tmpExpenseDate = _stmt.getText(_columnIndexOfExpenseDate)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = ExpenseRecord(_tmpId,_tmpTitle,_tmpCategory,_tmpAmount,_tmpVendor,_tmpExpenseDate,_tmpDescription,_tmpRecordedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One snapshot with no ORDER BY, so the row order is not fixed.
   */
  public override suspend fun getAllExpensesList(): List<ExpenseRecord> {
    val _sql: String = "SELECT * FROM expense_records"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfVendor: Int = getColumnIndexOrThrow(_stmt, "vendor")
        val _columnIndexOfExpenseDate: Int = getColumnIndexOrThrow(_stmt, "expenseDate")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ExpenseRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __ExpenseCategory_stringToEnum(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpVendor: String
          _tmpVendor = _stmt.getText(_columnIndexOfVendor)
          val _tmpExpenseDate: String
          _tmpExpenseDate = _stmt.getText(_columnIndexOfExpenseDate)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = ExpenseRecord(_tmpId,_tmpTitle,_tmpCategory,_tmpAmount,_tmpVendor,_tmpExpenseDate,_tmpDescription,_tmpRecordedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllExpenses(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM expense_records"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __ExpenseCategory_enumToString(_value: ExpenseCategory): String = when (_value) {
    ExpenseCategory.UTILITIES -> "UTILITIES"
    ExpenseCategory.MAINTENANCE -> "MAINTENANCE"
    ExpenseCategory.SUPPLIES -> "SUPPLIES"
    ExpenseCategory.TRANSPORTATION -> "TRANSPORTATION"
    ExpenseCategory.TECHNOLOGY -> "TECHNOLOGY"
    ExpenseCategory.EVENTS -> "EVENTS"
    ExpenseCategory.OTHER -> "OTHER"
  }

  private fun __ExpenseCategory_stringToEnum(_value: String): ExpenseCategory = when (_value) {
    "UTILITIES" -> ExpenseCategory.UTILITIES
    "MAINTENANCE" -> ExpenseCategory.MAINTENANCE
    "SUPPLIES" -> ExpenseCategory.SUPPLIES
    "TRANSPORTATION" -> ExpenseCategory.TRANSPORTATION
    "TECHNOLOGY" -> ExpenseCategory.TECHNOLOGY
    "EVENTS" -> ExpenseCategory.EVENTS
    "OTHER" -> ExpenseCategory.OTHER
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
