package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class PaymentDao_Impl(
  __db: RoomDatabase,
) : PaymentDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPaymentRecord: EntityInsertAdapter<PaymentRecord>

  private val __deleteAdapterOfPaymentRecord: EntityDeleteOrUpdateAdapter<PaymentRecord>

  private val __updateAdapterOfPaymentRecord: EntityDeleteOrUpdateAdapter<PaymentRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfPaymentRecord = object : EntityInsertAdapter<PaymentRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `payments` (`id`,`feeId`,`feeTitle`,`studentId`,`studentName`,`parentEmail`,`parentPhone`,`parentName`,`amountPaid`,`totalFeeAmount`,`paymentDate`,`paymentMethod`,`receiptNumber`,`isFullPayment`,`remainingBalance`,`recordedByAccountant`,`isVoided`,`voidReason`,`adjustedFromAmount`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.feeId)
        statement.bindText(3, entity.feeTitle)
        statement.bindText(4, entity.studentId)
        statement.bindText(5, entity.studentName)
        statement.bindText(6, entity.parentEmail)
        statement.bindText(7, entity.parentPhone)
        statement.bindText(8, entity.parentName)
        statement.bindDouble(9, entity.amountPaid)
        statement.bindDouble(10, entity.totalFeeAmount)
        statement.bindLong(11, entity.paymentDate)
        val _tmp: String = paymentMethodToString(entity.paymentMethod)
        statement.bindText(12, _tmp)
        statement.bindText(13, entity.receiptNumber)
        val _tmp_1: Int = if (entity.isFullPayment) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        statement.bindDouble(15, entity.remainingBalance)
        statement.bindText(16, entity.recordedByAccountant)
        val _tmp_2: Int = if (entity.isVoided) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
        statement.bindText(18, entity.voidReason)
        val _tmpAdjustedFromAmount: Double? = entity.adjustedFromAmount
        if (_tmpAdjustedFromAmount == null) {
          statement.bindNull(19)
        } else {
          statement.bindDouble(19, _tmpAdjustedFromAmount)
        }
        val _tmp_3: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(20, _tmp_3.toLong())
        statement.bindLong(21, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfPaymentRecord = object : EntityDeleteOrUpdateAdapter<PaymentRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `payments` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentRecord) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfPaymentRecord = object : EntityDeleteOrUpdateAdapter<PaymentRecord>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `payments` SET `id` = ?,`feeId` = ?,`feeTitle` = ?,`studentId` = ?,`studentName` = ?,`parentEmail` = ?,`parentPhone` = ?,`parentName` = ?,`amountPaid` = ?,`totalFeeAmount` = ?,`paymentDate` = ?,`paymentMethod` = ?,`receiptNumber` = ?,`isFullPayment` = ?,`remainingBalance` = ?,`recordedByAccountant` = ?,`isVoided` = ?,`voidReason` = ?,`adjustedFromAmount` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.feeId)
        statement.bindText(3, entity.feeTitle)
        statement.bindText(4, entity.studentId)
        statement.bindText(5, entity.studentName)
        statement.bindText(6, entity.parentEmail)
        statement.bindText(7, entity.parentPhone)
        statement.bindText(8, entity.parentName)
        statement.bindDouble(9, entity.amountPaid)
        statement.bindDouble(10, entity.totalFeeAmount)
        statement.bindLong(11, entity.paymentDate)
        val _tmp: String = paymentMethodToString(entity.paymentMethod)
        statement.bindText(12, _tmp)
        statement.bindText(13, entity.receiptNumber)
        val _tmp_1: Int = if (entity.isFullPayment) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        statement.bindDouble(15, entity.remainingBalance)
        statement.bindText(16, entity.recordedByAccountant)
        val _tmp_2: Int = if (entity.isVoided) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
        statement.bindText(18, entity.voidReason)
        val _tmpAdjustedFromAmount: Double? = entity.adjustedFromAmount
        if (_tmpAdjustedFromAmount == null) {
          statement.bindNull(19)
        } else {
          statement.bindDouble(19, _tmpAdjustedFromAmount)
        }
        val _tmp_3: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(20, _tmp_3.toLong())
        statement.bindLong(21, entity.updatedAtEpochMs)
        statement.bindText(22, entity.id)
      }
    }
  }

  public override suspend fun insertPayment(payment: PaymentRecord): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPaymentRecord.insert(_connection, payment)
  }

  public override suspend fun insertPayments(payments: List<PaymentRecord>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPaymentRecord.insert(_connection, payments)
  }

  public override suspend fun deletePayment(payment: PaymentRecord): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfPaymentRecord.handle(_connection, payment)
  }

  public override suspend fun updatePayment(payment: PaymentRecord): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfPaymentRecord.handle(_connection, payment)
  }

  public override fun getAllPayments(): Flow<List<PaymentRecord>> {
    val _sql: String = "SELECT * FROM payments ORDER BY paymentDate DESC"
    return createFlow(__db, false, arrayOf("payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFeeId: Int = getColumnIndexOrThrow(_stmt, "feeId")
        val _columnIndexOfFeeTitle: Int = getColumnIndexOrThrow(_stmt, "feeTitle")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfParentPhone: Int = getColumnIndexOrThrow(_stmt, "parentPhone")
        val _columnIndexOfParentName: Int = getColumnIndexOrThrow(_stmt, "parentName")
        val _columnIndexOfAmountPaid: Int = getColumnIndexOrThrow(_stmt, "amountPaid")
        val _columnIndexOfTotalFeeAmount: Int = getColumnIndexOrThrow(_stmt, "totalFeeAmount")
        val _columnIndexOfPaymentDate: Int = getColumnIndexOrThrow(_stmt, "paymentDate")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfIsFullPayment: Int = getColumnIndexOrThrow(_stmt, "isFullPayment")
        val _columnIndexOfRemainingBalance: Int = getColumnIndexOrThrow(_stmt, "remainingBalance")
        val _columnIndexOfRecordedByAccountant: Int = getColumnIndexOrThrow(_stmt,
            "recordedByAccountant")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfAdjustedFromAmount: Int = getColumnIndexOrThrow(_stmt,
            "adjustedFromAmount")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PaymentRecord> = mutableListOf<PaymentRecord>()
        while (_stmt.step()) {
          val _item: PaymentRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFeeId: String
          _tmpFeeId = _stmt.getText(_columnIndexOfFeeId)
          val _tmpFeeTitle: String
          _tmpFeeTitle = _stmt.getText(_columnIndexOfFeeTitle)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpParentPhone: String
          _tmpParentPhone = _stmt.getText(_columnIndexOfParentPhone)
          val _tmpParentName: String
          _tmpParentName = _stmt.getText(_columnIndexOfParentName)
          val _tmpAmountPaid: Double
          _tmpAmountPaid = _stmt.getDouble(_columnIndexOfAmountPaid)
          val _tmpTotalFeeAmount: Double
          _tmpTotalFeeAmount = _stmt.getDouble(_columnIndexOfTotalFeeAmount)
          val _tmpPaymentDate: Long
          _tmpPaymentDate = _stmt.getLong(_columnIndexOfPaymentDate)
          val _tmpPaymentMethod: PaymentMethod
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMethod)
          _tmpPaymentMethod = stringToPaymentMethod(_tmp)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpIsFullPayment: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFullPayment).toInt()
          _tmpIsFullPayment = _tmp_1 != 0
          val _tmpRemainingBalance: Double
          _tmpRemainingBalance = _stmt.getDouble(_columnIndexOfRemainingBalance)
          val _tmpRecordedByAccountant: String
          _tmpRecordedByAccountant = _stmt.getText(_columnIndexOfRecordedByAccountant)
          val _tmpIsVoided: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp_2 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpAdjustedFromAmount: Double?
          if (_stmt.isNull(_columnIndexOfAdjustedFromAmount)) {
            _tmpAdjustedFromAmount = null
          } else {
            _tmpAdjustedFromAmount = _stmt.getDouble(_columnIndexOfAdjustedFromAmount)
          }
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              PaymentRecord(_tmpId,_tmpFeeId,_tmpFeeTitle,_tmpStudentId,_tmpStudentName,_tmpParentEmail,_tmpParentPhone,_tmpParentName,_tmpAmountPaid,_tmpTotalFeeAmount,_tmpPaymentDate,_tmpPaymentMethod,_tmpReceiptNumber,_tmpIsFullPayment,_tmpRemainingBalance,_tmpRecordedByAccountant,_tmpIsVoided,_tmpVoidReason,_tmpAdjustedFromAmount,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllPaymentsList(): List<PaymentRecord> {
    val _sql: String = "SELECT * FROM payments"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFeeId: Int = getColumnIndexOrThrow(_stmt, "feeId")
        val _columnIndexOfFeeTitle: Int = getColumnIndexOrThrow(_stmt, "feeTitle")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfParentPhone: Int = getColumnIndexOrThrow(_stmt, "parentPhone")
        val _columnIndexOfParentName: Int = getColumnIndexOrThrow(_stmt, "parentName")
        val _columnIndexOfAmountPaid: Int = getColumnIndexOrThrow(_stmt, "amountPaid")
        val _columnIndexOfTotalFeeAmount: Int = getColumnIndexOrThrow(_stmt, "totalFeeAmount")
        val _columnIndexOfPaymentDate: Int = getColumnIndexOrThrow(_stmt, "paymentDate")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfIsFullPayment: Int = getColumnIndexOrThrow(_stmt, "isFullPayment")
        val _columnIndexOfRemainingBalance: Int = getColumnIndexOrThrow(_stmt, "remainingBalance")
        val _columnIndexOfRecordedByAccountant: Int = getColumnIndexOrThrow(_stmt,
            "recordedByAccountant")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfAdjustedFromAmount: Int = getColumnIndexOrThrow(_stmt,
            "adjustedFromAmount")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PaymentRecord> = mutableListOf<PaymentRecord>()
        while (_stmt.step()) {
          val _item: PaymentRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFeeId: String
          _tmpFeeId = _stmt.getText(_columnIndexOfFeeId)
          val _tmpFeeTitle: String
          _tmpFeeTitle = _stmt.getText(_columnIndexOfFeeTitle)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpParentPhone: String
          _tmpParentPhone = _stmt.getText(_columnIndexOfParentPhone)
          val _tmpParentName: String
          _tmpParentName = _stmt.getText(_columnIndexOfParentName)
          val _tmpAmountPaid: Double
          _tmpAmountPaid = _stmt.getDouble(_columnIndexOfAmountPaid)
          val _tmpTotalFeeAmount: Double
          _tmpTotalFeeAmount = _stmt.getDouble(_columnIndexOfTotalFeeAmount)
          val _tmpPaymentDate: Long
          _tmpPaymentDate = _stmt.getLong(_columnIndexOfPaymentDate)
          val _tmpPaymentMethod: PaymentMethod
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMethod)
          _tmpPaymentMethod = stringToPaymentMethod(_tmp)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpIsFullPayment: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFullPayment).toInt()
          _tmpIsFullPayment = _tmp_1 != 0
          val _tmpRemainingBalance: Double
          _tmpRemainingBalance = _stmt.getDouble(_columnIndexOfRemainingBalance)
          val _tmpRecordedByAccountant: String
          _tmpRecordedByAccountant = _stmt.getText(_columnIndexOfRecordedByAccountant)
          val _tmpIsVoided: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp_2 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpAdjustedFromAmount: Double?
          if (_stmt.isNull(_columnIndexOfAdjustedFromAmount)) {
            _tmpAdjustedFromAmount = null
          } else {
            _tmpAdjustedFromAmount = _stmt.getDouble(_columnIndexOfAdjustedFromAmount)
          }
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              PaymentRecord(_tmpId,_tmpFeeId,_tmpFeeTitle,_tmpStudentId,_tmpStudentName,_tmpParentEmail,_tmpParentPhone,_tmpParentName,_tmpAmountPaid,_tmpTotalFeeAmount,_tmpPaymentDate,_tmpPaymentMethod,_tmpReceiptNumber,_tmpIsFullPayment,_tmpRemainingBalance,_tmpRecordedByAccountant,_tmpIsVoided,_tmpVoidReason,_tmpAdjustedFromAmount,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPaymentsForStudent(studentId: String): Flow<List<PaymentRecord>> {
    val _sql: String = "SELECT * FROM payments WHERE studentId = ? ORDER BY paymentDate DESC"
    return createFlow(__db, false, arrayOf("payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, studentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFeeId: Int = getColumnIndexOrThrow(_stmt, "feeId")
        val _columnIndexOfFeeTitle: Int = getColumnIndexOrThrow(_stmt, "feeTitle")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfParentPhone: Int = getColumnIndexOrThrow(_stmt, "parentPhone")
        val _columnIndexOfParentName: Int = getColumnIndexOrThrow(_stmt, "parentName")
        val _columnIndexOfAmountPaid: Int = getColumnIndexOrThrow(_stmt, "amountPaid")
        val _columnIndexOfTotalFeeAmount: Int = getColumnIndexOrThrow(_stmt, "totalFeeAmount")
        val _columnIndexOfPaymentDate: Int = getColumnIndexOrThrow(_stmt, "paymentDate")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfIsFullPayment: Int = getColumnIndexOrThrow(_stmt, "isFullPayment")
        val _columnIndexOfRemainingBalance: Int = getColumnIndexOrThrow(_stmt, "remainingBalance")
        val _columnIndexOfRecordedByAccountant: Int = getColumnIndexOrThrow(_stmt,
            "recordedByAccountant")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfAdjustedFromAmount: Int = getColumnIndexOrThrow(_stmt,
            "adjustedFromAmount")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PaymentRecord> = mutableListOf<PaymentRecord>()
        while (_stmt.step()) {
          val _item: PaymentRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFeeId: String
          _tmpFeeId = _stmt.getText(_columnIndexOfFeeId)
          val _tmpFeeTitle: String
          _tmpFeeTitle = _stmt.getText(_columnIndexOfFeeTitle)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpParentPhone: String
          _tmpParentPhone = _stmt.getText(_columnIndexOfParentPhone)
          val _tmpParentName: String
          _tmpParentName = _stmt.getText(_columnIndexOfParentName)
          val _tmpAmountPaid: Double
          _tmpAmountPaid = _stmt.getDouble(_columnIndexOfAmountPaid)
          val _tmpTotalFeeAmount: Double
          _tmpTotalFeeAmount = _stmt.getDouble(_columnIndexOfTotalFeeAmount)
          val _tmpPaymentDate: Long
          _tmpPaymentDate = _stmt.getLong(_columnIndexOfPaymentDate)
          val _tmpPaymentMethod: PaymentMethod
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMethod)
          _tmpPaymentMethod = stringToPaymentMethod(_tmp)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpIsFullPayment: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFullPayment).toInt()
          _tmpIsFullPayment = _tmp_1 != 0
          val _tmpRemainingBalance: Double
          _tmpRemainingBalance = _stmt.getDouble(_columnIndexOfRemainingBalance)
          val _tmpRecordedByAccountant: String
          _tmpRecordedByAccountant = _stmt.getText(_columnIndexOfRecordedByAccountant)
          val _tmpIsVoided: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp_2 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpAdjustedFromAmount: Double?
          if (_stmt.isNull(_columnIndexOfAdjustedFromAmount)) {
            _tmpAdjustedFromAmount = null
          } else {
            _tmpAdjustedFromAmount = _stmt.getDouble(_columnIndexOfAdjustedFromAmount)
          }
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              PaymentRecord(_tmpId,_tmpFeeId,_tmpFeeTitle,_tmpStudentId,_tmpStudentName,_tmpParentEmail,_tmpParentPhone,_tmpParentName,_tmpAmountPaid,_tmpTotalFeeAmount,_tmpPaymentDate,_tmpPaymentMethod,_tmpReceiptNumber,_tmpIsFullPayment,_tmpRemainingBalance,_tmpRecordedByAccountant,_tmpIsVoided,_tmpVoidReason,_tmpAdjustedFromAmount,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPaymentsForParent(parentEmail: String, parentPhone: String):
      Flow<List<PaymentRecord>> {
    val _sql: String =
        "SELECT * FROM payments WHERE parentEmail = ? OR parentPhone = ? ORDER BY paymentDate DESC"
    return createFlow(__db, false, arrayOf("payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, parentEmail)
        _argIndex = 2
        _stmt.bindText(_argIndex, parentPhone)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFeeId: Int = getColumnIndexOrThrow(_stmt, "feeId")
        val _columnIndexOfFeeTitle: Int = getColumnIndexOrThrow(_stmt, "feeTitle")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfParentPhone: Int = getColumnIndexOrThrow(_stmt, "parentPhone")
        val _columnIndexOfParentName: Int = getColumnIndexOrThrow(_stmt, "parentName")
        val _columnIndexOfAmountPaid: Int = getColumnIndexOrThrow(_stmt, "amountPaid")
        val _columnIndexOfTotalFeeAmount: Int = getColumnIndexOrThrow(_stmt, "totalFeeAmount")
        val _columnIndexOfPaymentDate: Int = getColumnIndexOrThrow(_stmt, "paymentDate")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfIsFullPayment: Int = getColumnIndexOrThrow(_stmt, "isFullPayment")
        val _columnIndexOfRemainingBalance: Int = getColumnIndexOrThrow(_stmt, "remainingBalance")
        val _columnIndexOfRecordedByAccountant: Int = getColumnIndexOrThrow(_stmt,
            "recordedByAccountant")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfAdjustedFromAmount: Int = getColumnIndexOrThrow(_stmt,
            "adjustedFromAmount")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PaymentRecord> = mutableListOf<PaymentRecord>()
        while (_stmt.step()) {
          val _item: PaymentRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFeeId: String
          _tmpFeeId = _stmt.getText(_columnIndexOfFeeId)
          val _tmpFeeTitle: String
          _tmpFeeTitle = _stmt.getText(_columnIndexOfFeeTitle)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpParentPhone: String
          _tmpParentPhone = _stmt.getText(_columnIndexOfParentPhone)
          val _tmpParentName: String
          _tmpParentName = _stmt.getText(_columnIndexOfParentName)
          val _tmpAmountPaid: Double
          _tmpAmountPaid = _stmt.getDouble(_columnIndexOfAmountPaid)
          val _tmpTotalFeeAmount: Double
          _tmpTotalFeeAmount = _stmt.getDouble(_columnIndexOfTotalFeeAmount)
          val _tmpPaymentDate: Long
          _tmpPaymentDate = _stmt.getLong(_columnIndexOfPaymentDate)
          val _tmpPaymentMethod: PaymentMethod
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMethod)
          _tmpPaymentMethod = stringToPaymentMethod(_tmp)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpIsFullPayment: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFullPayment).toInt()
          _tmpIsFullPayment = _tmp_1 != 0
          val _tmpRemainingBalance: Double
          _tmpRemainingBalance = _stmt.getDouble(_columnIndexOfRemainingBalance)
          val _tmpRecordedByAccountant: String
          _tmpRecordedByAccountant = _stmt.getText(_columnIndexOfRecordedByAccountant)
          val _tmpIsVoided: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp_2 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpAdjustedFromAmount: Double?
          if (_stmt.isNull(_columnIndexOfAdjustedFromAmount)) {
            _tmpAdjustedFromAmount = null
          } else {
            _tmpAdjustedFromAmount = _stmt.getDouble(_columnIndexOfAdjustedFromAmount)
          }
          val _tmpIsArchived: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_3 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              PaymentRecord(_tmpId,_tmpFeeId,_tmpFeeTitle,_tmpStudentId,_tmpStudentName,_tmpParentEmail,_tmpParentPhone,_tmpParentName,_tmpAmountPaid,_tmpTotalFeeAmount,_tmpPaymentDate,_tmpPaymentMethod,_tmpReceiptNumber,_tmpIsFullPayment,_tmpRemainingBalance,_tmpRecordedByAccountant,_tmpIsVoided,_tmpVoidReason,_tmpAdjustedFromAmount,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllPayments(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM payments"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun paymentMethodToString(_value: PaymentMethod): String {
    val _tmp: String
    when (_value) {
      PaymentMethod.CARD -> _tmp = "CARD"
      PaymentMethod.BANK_TRANSFER -> _tmp = "BANK_TRANSFER"
      PaymentMethod.MOBILE_MONEY -> _tmp = "MOBILE_MONEY"
      PaymentMethod.CASH -> _tmp = "CASH"
      PaymentMethod.PAYSTACK -> _tmp = "PAYSTACK"
    }
    return _tmp
  }

  private fun stringToPaymentMethod(_value: String): PaymentMethod {
    when (_value) {
      "CARD" -> return PaymentMethod.CARD
      "BANK_TRANSFER" -> return PaymentMethod.BANK_TRANSFER
      "MOBILE_MONEY" -> return PaymentMethod.MOBILE_MONEY
      "CASH" -> return PaymentMethod.CASH
      "PAYSTACK" -> return PaymentMethod.PAYSTACK
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
