/*
 * Stores, reads and removes FeeDiscountRule rows in the fee_discount_rules table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. The Flow lists the most
 * recently written rule first by updatedAtEpochMs, the table's only time column; the snapshot
 * list has no ORDER BY. DiscountType is stored as the constant's name through a private pair of
 * mapping functions, and isActive and isArchived are stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.DiscountType
import com.example.data.model.FeeDiscountRule

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class DiscountRuleDao_Impl(__db: RoomDatabase) : DiscountRuleDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfFeeDiscountRule: EntityInsertAdapter<FeeDiscountRule>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfFeeDiscountRule: EntityDeleteOrUpdateAdapter<FeeDiscountRule>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfFeeDiscountRule: EntityDeleteOrUpdateAdapter<FeeDiscountRule>
  init {
    this.__db = __db
    this.__insertAdapterOfFeeDiscountRule = object : EntityInsertAdapter<FeeDiscountRule>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `fee_discount_rules` (`id`,`name`,`type`,`percentage`,`applicableCategory`,`minSiblingsRequired`,`targetStudentId`,`isActive`,`description`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: FeeDiscountRule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // The enum is stored as the constant's name, which __DiscountType_stringToEnum turns back
        // into DiscountType on read.
        statement.bindText(3, __DiscountType_enumToString(entity.type))
        statement.bindDouble(4, entity.percentage)
        statement.bindText(5, entity.applicableCategory)
        statement.bindLong(6, entity.minSiblingsRequired.toLong())
        statement.bindText(7, entity.targetStudentId)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.description)
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfFeeDiscountRule = object : EntityDeleteOrUpdateAdapter<FeeDiscountRule>() {
      protected override fun createQuery(): String = "DELETE FROM `fee_discount_rules` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FeeDiscountRule) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfFeeDiscountRule = object : EntityDeleteOrUpdateAdapter<FeeDiscountRule>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `fee_discount_rules` SET `id` = ?,`name` = ?,`type` = ?,`percentage` = ?,`applicableCategory` = ?,`minSiblingsRequired` = ?,`targetStudentId` = ?,`isActive` = ?,`description` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 11 mirror the insert binder, and position 12 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: FeeDiscountRule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, __DiscountType_enumToString(entity.type))
        statement.bindDouble(4, entity.percentage)
        statement.bindText(5, entity.applicableCategory)
        statement.bindLong(6, entity.minSiblingsRequired.toLong())
        statement.bindText(7, entity.targetStudentId)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.description)
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertDiscountRule(rule: FeeDiscountRule): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFeeDiscountRule.insert(_connection, rule)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertDiscountRules(rules: List<FeeDiscountRule>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFeeDiscountRule.insert(_connection, rules)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteDiscountRule(rule: FeeDiscountRule): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFeeDiscountRule.handle(_connection, rule)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateDiscountRule(rule: FeeDiscountRule): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFeeDiscountRule.handle(_connection, rule)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to fee_discount_rules.
   */
  public override fun getAllDiscountRules(): Flow<List<FeeDiscountRule>> {
    // Rows come out with the largest updatedAtEpochMs first; rows with equal values have no defined
    // order.
    val _sql: String = "SELECT * FROM fee_discount_rules ORDER BY updatedAtEpochMs DESC"
    // The table-name array lists what the Flow watches: a committed write to fee_discount_rules re-
    // runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("fee_discount_rules")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPercentage: Int = getColumnIndexOrThrow(_stmt, "percentage")
        val _columnIndexOfApplicableCategory: Int = getColumnIndexOrThrow(_stmt, "applicableCategory")
        val _columnIndexOfMinSiblingsRequired: Int = getColumnIndexOrThrow(_stmt, "minSiblingsRequired")
        val _columnIndexOfTargetStudentId: Int = getColumnIndexOrThrow(_stmt, "targetStudentId")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<FeeDiscountRule> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeeDiscountRule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: DiscountType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // Text that is not one of the 3 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpType = __DiscountType_stringToEnum(_tmp)
          val _tmpPercentage: Double
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage)
          val _tmpApplicableCategory: String
          _tmpApplicableCategory = _stmt.getText(_columnIndexOfApplicableCategory)
          val _tmpMinSiblingsRequired: Int
          _tmpMinSiblingsRequired = _stmt.getLong(_columnIndexOfMinSiblingsRequired).toInt()
          val _tmpTargetStudentId: String
          _tmpTargetStudentId = _stmt.getText(_columnIndexOfTargetStudentId)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIsArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_2 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = FeeDiscountRule(_tmpId,_tmpName,_tmpType,_tmpPercentage,_tmpApplicableCategory,_tmpMinSiblingsRequired,_tmpTargetStudentId,_tmpIsActive,_tmpDescription,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun getAllDiscountRulesList(): List<FeeDiscountRule> {
    val _sql: String = "SELECT * FROM fee_discount_rules"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPercentage: Int = getColumnIndexOrThrow(_stmt, "percentage")
        val _columnIndexOfApplicableCategory: Int = getColumnIndexOrThrow(_stmt, "applicableCategory")
        val _columnIndexOfMinSiblingsRequired: Int = getColumnIndexOrThrow(_stmt, "minSiblingsRequired")
        val _columnIndexOfTargetStudentId: Int = getColumnIndexOrThrow(_stmt, "targetStudentId")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<FeeDiscountRule> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeeDiscountRule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: DiscountType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __DiscountType_stringToEnum(_tmp)
          val _tmpPercentage: Double
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage)
          val _tmpApplicableCategory: String
          _tmpApplicableCategory = _stmt.getText(_columnIndexOfApplicableCategory)
          val _tmpMinSiblingsRequired: Int
          _tmpMinSiblingsRequired = _stmt.getLong(_columnIndexOfMinSiblingsRequired).toInt()
          val _tmpTargetStudentId: String
          _tmpTargetStudentId = _stmt.getText(_columnIndexOfTargetStudentId)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIsArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_2 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = FeeDiscountRule(_tmpId,_tmpName,_tmpType,_tmpPercentage,_tmpApplicableCategory,_tmpMinSiblingsRequired,_tmpTargetStudentId,_tmpIsActive,_tmpDescription,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllDiscountRules(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM fee_discount_rules"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __DiscountType_enumToString(_value: DiscountType): String = when (_value) {
    DiscountType.SCHOLARSHIP -> "SCHOLARSHIP"
    DiscountType.SIBLING_DISCOUNT -> "SIBLING_DISCOUNT"
    DiscountType.BURSARY -> "BURSARY"
  }

  private fun __DiscountType_stringToEnum(_value: String): DiscountType = when (_value) {
    "SCHOLARSHIP" -> DiscountType.SCHOLARSHIP
    "SIBLING_DISCOUNT" -> DiscountType.SIBLING_DISCOUNT
    "BURSARY" -> DiscountType.BURSARY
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
