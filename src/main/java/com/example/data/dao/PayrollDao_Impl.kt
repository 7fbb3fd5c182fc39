/*
 * Stores, reads and removes PayrollRecord rows in the payroll_records table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. Both reads order by id
 * ascending. The money and rate columns are REAL, PayrollStatus is stored as the constant's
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

import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class PayrollDao_Impl(__db: RoomDatabase) : PayrollDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfPayrollRecord: EntityInsertAdapter<PayrollRecord>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfPayrollRecord: EntityDeleteOrUpdateAdapter<PayrollRecord>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfPayrollRecord: EntityDeleteOrUpdateAdapter<PayrollRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfPayrollRecord = object : EntityInsertAdapter<PayrollRecord>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `payroll_records` (`id`,`staffId`,`staffName`,`staffRole`,`payPeriod`,`baseSalary`,`allowances`,`taxRatePercent`,`pensionRatePercent`,`taxDeduction`,`pensionDeduction`,`otherDeductions`,`grossPay`,`netPay`,`status`,`paidDate`,`processedBy`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: PayrollRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.staffRole)
        statement.bindText(5, entity.payPeriod)
        statement.bindDouble(6, entity.baseSalary)
        statement.bindDouble(7, entity.allowances)
        statement.bindDouble(8, entity.taxRatePercent)
        statement.bindDouble(9, entity.pensionRatePercent)
        statement.bindDouble(10, entity.taxDeduction)
        statement.bindDouble(11, entity.pensionDeduction)
        statement.bindDouble(12, entity.otherDeductions)
        statement.bindDouble(13, entity.grossPay)
        statement.bindDouble(14, entity.netPay)
        // The enum is stored as the constant's name, which __PayrollStatus_stringToEnum turns back
        // into PayrollStatus on read.
        statement.bindText(15, __PayrollStatus_enumToString(entity.status))
        statement.bindText(16, entity.paidDate)
        statement.bindText(17, entity.processedBy)
        statement.bindLong(18, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(19, _tmp.toLong())
        statement.bindLong(20, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfPayrollRecord = object : EntityDeleteOrUpdateAdapter<PayrollRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `payroll_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PayrollRecord) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfPayrollRecord = object : EntityDeleteOrUpdateAdapter<PayrollRecord>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `payroll_records` SET `id` = ?,`staffId` = ?,`staffName` = ?,`staffRole` = ?,`payPeriod` = ?,`baseSalary` = ?,`allowances` = ?,`taxRatePercent` = ?,`pensionRatePercent` = ?,`taxDeduction` = ?,`pensionDeduction` = ?,`otherDeductions` = ?,`grossPay` = ?,`netPay` = ?,`status` = ?,`paidDate` = ?,`processedBy` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 20 mirror the insert binder, and position 21 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: PayrollRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.staffRole)
        statement.bindText(5, entity.payPeriod)
        statement.bindDouble(6, entity.baseSalary)
        statement.bindDouble(7, entity.allowances)
        statement.bindDouble(8, entity.taxRatePercent)
        statement.bindDouble(9, entity.pensionRatePercent)
        statement.bindDouble(10, entity.taxDeduction)
        statement.bindDouble(11, entity.pensionDeduction)
        statement.bindDouble(12, entity.otherDeductions)
        statement.bindDouble(13, entity.grossPay)
        statement.bindDouble(14, entity.netPay)
        statement.bindText(15, __PayrollStatus_enumToString(entity.status))
        statement.bindText(16, entity.paidDate)
        statement.bindText(17, entity.processedBy)
        statement.bindLong(18, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(19, _tmp.toLong())
        statement.bindLong(20, entity.updatedAtEpochMs)
        statement.bindText(21, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertPayroll(record: PayrollRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPayrollRecord.insert(_connection, record)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertPayrollBatch(records: List<PayrollRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPayrollRecord.insert(_connection, records)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deletePayroll(record: PayrollRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPayrollRecord.handle(_connection, record)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updatePayroll(record: PayrollRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPayrollRecord.handle(_connection, record)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to payroll_records.
   */
  public override fun getAllPayroll(): Flow<List<PayrollRecord>> {
    val _sql: String = "SELECT * FROM payroll_records ORDER BY id ASC"
    // The table-name array lists what the Flow watches: a committed write to payroll_records re-
    // runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("payroll_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfStaffRole: Int = getColumnIndexOrThrow(_stmt, "staffRole")
        val _columnIndexOfPayPeriod: Int = getColumnIndexOrThrow(_stmt, "payPeriod")
        val _columnIndexOfBaseSalary: Int = getColumnIndexOrThrow(_stmt, "baseSalary")
        val _columnIndexOfAllowances: Int = getColumnIndexOrThrow(_stmt, "allowances")
        val _columnIndexOfTaxRatePercent: Int = getColumnIndexOrThrow(_stmt, "taxRatePercent")
        val _columnIndexOfPensionRatePercent: Int = getColumnIndexOrThrow(_stmt, "pensionRatePercent")
        val _columnIndexOfTaxDeduction: Int = getColumnIndexOrThrow(_stmt, "taxDeduction")
        val _columnIndexOfPensionDeduction: Int = getColumnIndexOrThrow(_stmt, "pensionDeduction")
        val _columnIndexOfOtherDeductions: Int = getColumnIndexOrThrow(_stmt, "otherDeductions")
        val _columnIndexOfGrossPay: Int = getColumnIndexOrThrow(_stmt, "grossPay")
        val _columnIndexOfNetPay: Int = getColumnIndexOrThrow(_stmt, "netPay")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPaidDate: Int = getColumnIndexOrThrow(_stmt, "paidDate")
        val _columnIndexOfProcessedBy: Int = getColumnIndexOrThrow(_stmt, "processedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PayrollRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: PayrollRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpStaffRole: String
          _tmpStaffRole = _stmt.getText(_columnIndexOfStaffRole)
          val _tmpPayPeriod: String
          _tmpPayPeriod = _stmt.getText(_columnIndexOfPayPeriod)
          val _tmpBaseSalary: Double
          _tmpBaseSalary = _stmt.getDouble(_columnIndexOfBaseSalary)
          val _tmpAllowances: Double
          _tmpAllowances = _stmt.getDouble(_columnIndexOfAllowances)
          val _tmpTaxRatePercent: Double
          _tmpTaxRatePercent = _stmt.getDouble(_columnIndexOfTaxRatePercent)
          val _tmpPensionRatePercent: Double
          _tmpPensionRatePercent = _stmt.getDouble(_columnIndexOfPensionRatePercent)
          val _tmpTaxDeduction: Double
          _tmpTaxDeduction = _stmt.getDouble(_columnIndexOfTaxDeduction)
          val _tmpPensionDeduction: Double
          _tmpPensionDeduction = _stmt.getDouble(_columnIndexOfPensionDeduction)
          val _tmpOtherDeductions: Double
          _tmpOtherDeductions = _stmt.getDouble(_columnIndexOfOtherDeductions)
          val _tmpGrossPay: Double
          _tmpGrossPay = _stmt.getDouble(_columnIndexOfGrossPay)
          val _tmpNetPay: Double
          _tmpNetPay = _stmt.getDouble(_columnIndexOfNetPay)
          val _tmpStatus: PayrollStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // Text that is not one of the 3 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpStatus = __PayrollStatus_stringToEnum(_tmp)
          val _tmpPaidDate: String
          _tmpPaidDate = _stmt.getText(_columnIndexOfPaidDate)
          val _tmpProcessedBy: String
          _tmpProcessedBy = _stmt.getText(_columnIndexOfProcessedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = PayrollRecord(_tmpId,_tmpStaffId,_tmpStaffName,_tmpStaffRole,_tmpPayPeriod,_tmpBaseSalary,_tmpAllowances,_tmpTaxRatePercent,_tmpPensionRatePercent,_tmpTaxDeduction,_tmpPensionDeduction,_tmpOtherDeductions,_tmpGrossPay,_tmpNetPay,_tmpStatus,_tmpPaidDate,_tmpProcessedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes one snapshot with the same mapping as getAllPayroll, so changes made after it returns are
   * not reflected in the list.
   */
  public override suspend fun getAllPayrollList(): List<PayrollRecord> {
    val _sql: String = "SELECT * FROM payroll_records ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfStaffRole: Int = getColumnIndexOrThrow(_stmt, "staffRole")
        val _columnIndexOfPayPeriod: Int = getColumnIndexOrThrow(_stmt, "payPeriod")
        val _columnIndexOfBaseSalary: Int = getColumnIndexOrThrow(_stmt, "baseSalary")
        val _columnIndexOfAllowances: Int = getColumnIndexOrThrow(_stmt, "allowances")
        val _columnIndexOfTaxRatePercent: Int = getColumnIndexOrThrow(_stmt, "taxRatePercent")
        val _columnIndexOfPensionRatePercent: Int = getColumnIndexOrThrow(_stmt, "pensionRatePercent")
        val _columnIndexOfTaxDeduction: Int = getColumnIndexOrThrow(_stmt, "taxDeduction")
        val _columnIndexOfPensionDeduction: Int = getColumnIndexOrThrow(_stmt, "pensionDeduction")
        val _columnIndexOfOtherDeductions: Int = getColumnIndexOrThrow(_stmt, "otherDeductions")
        val _columnIndexOfGrossPay: Int = getColumnIndexOrThrow(_stmt, "grossPay")
        val _columnIndexOfNetPay: Int = getColumnIndexOrThrow(_stmt, "netPay")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPaidDate: Int = getColumnIndexOrThrow(_stmt, "paidDate")
        val _columnIndexOfProcessedBy: Int = getColumnIndexOrThrow(_stmt, "processedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PayrollRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: PayrollRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpStaffRole: String
          _tmpStaffRole = _stmt.getText(_columnIndexOfStaffRole)
          val _tmpPayPeriod: String
          _tmpPayPeriod = _stmt.getText(_columnIndexOfPayPeriod)
          val _tmpBaseSalary: Double
          _tmpBaseSalary = _stmt.getDouble(_columnIndexOfBaseSalary)
          val _tmpAllowances: Double
          _tmpAllowances = _stmt.getDouble(_columnIndexOfAllowances)
          val _tmpTaxRatePercent: Double
          _tmpTaxRatePercent = _stmt.getDouble(_columnIndexOfTaxRatePercent)
          val _tmpPensionRatePercent: Double
          _tmpPensionRatePercent = _stmt.getDouble(_columnIndexOfPensionRatePercent)
          val _tmpTaxDeduction: Double
          _tmpTaxDeduction = _stmt.getDouble(_columnIndexOfTaxDeduction)
          val _tmpPensionDeduction: Double
          _tmpPensionDeduction = _stmt.getDouble(_columnIndexOfPensionDeduction)
          val _tmpOtherDeductions: Double
          _tmpOtherDeductions = _stmt.getDouble(_columnIndexOfOtherDeductions)
          val _tmpGrossPay: Double
          _tmpGrossPay = _stmt.getDouble(_columnIndexOfGrossPay)
          val _tmpNetPay: Double
          _tmpNetPay = _stmt.getDouble(_columnIndexOfNetPay)
          val _tmpStatus: PayrollStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __PayrollStatus_stringToEnum(_tmp)
          val _tmpPaidDate: String
          _tmpPaidDate = _stmt.getText(_columnIndexOfPaidDate)
          val _tmpProcessedBy: String
          _tmpProcessedBy = _stmt.getText(_columnIndexOfProcessedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = PayrollRecord(_tmpId,_tmpStaffId,_tmpStaffName,_tmpStaffRole,_tmpPayPeriod,_tmpBaseSalary,_tmpAllowances,_tmpTaxRatePercent,_tmpPensionRatePercent,_tmpTaxDeduction,_tmpPensionDeduction,_tmpOtherDeductions,_tmpGrossPay,_tmpNetPay,_tmpStatus,_tmpPaidDate,_tmpProcessedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllPayroll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM payroll_records"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __PayrollStatus_enumToString(_value: PayrollStatus): String = when (_value) {
    PayrollStatus.DRAFT -> "DRAFT"
    PayrollStatus.APPROVED -> "APPROVED"
    PayrollStatus.PAID -> "PAID"
  }

  private fun __PayrollStatus_stringToEnum(_value: String): PayrollStatus = when (_value) {
    "DRAFT" -> PayrollStatus.DRAFT
    "APPROVED" -> PayrollStatus.APPROVED
    "PAID" -> PayrollStatus.PAID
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
