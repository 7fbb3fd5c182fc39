/*
 * Stores, reads and removes PasswordResetRequest rows in the password_reset_requests table
 * through Room's connection-based runtime. The constructor builds the insert, delete and update
 * adapters, and the suspend write methods run them inside a write transaction. The Flow lists
 * the newest request first by requestedAtEpochMs, the snapshot list orders by id, and getById
 * reads one request or null. PasswordResetStatus is stored as the constant's name through a
 * private pair of mapping functions; failedAttempts is an Int stored as INTEGER.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.PasswordResetRequest
import com.example.data.model.PasswordResetStatus

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class PasswordResetRequestDao_Impl(__db: RoomDatabase) : PasswordResetRequestDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfPasswordResetRequest: EntityInsertAdapter<PasswordResetRequest>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfPasswordResetRequest: EntityDeleteOrUpdateAdapter<PasswordResetRequest>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfPasswordResetRequest: EntityDeleteOrUpdateAdapter<PasswordResetRequest>
  init {
    this.__db = __db
    this.__insertAdapterOfPasswordResetRequest = object : EntityInsertAdapter<PasswordResetRequest>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `password_reset_requests` (`id`,`userId`,`requesterIdentifier`,`requesterName`,`requesterRole`,`requestNote`,`status`,`resetCodeHash`,`requestedAtEpochMs`,`codeIssuedAtEpochMs`,`expiresAtEpochMs`,`failedAttempts`,`issuedByAdmin`,`resolvedAtEpochMs`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: PasswordResetRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.requesterIdentifier)
        statement.bindText(4, entity.requesterName)
        statement.bindText(5, entity.requesterRole)
        statement.bindText(6, entity.requestNote)
        // The enum is stored as the constant's name, which __PasswordResetStatus_stringToEnum turns
        // back into PasswordResetStatus on read.
        statement.bindText(7, __PasswordResetStatus_enumToString(entity.status))
        statement.bindText(8, entity.resetCodeHash)
        statement.bindLong(9, entity.requestedAtEpochMs)
        statement.bindLong(10, entity.codeIssuedAtEpochMs)
        statement.bindLong(11, entity.expiresAtEpochMs)
        statement.bindLong(12, entity.failedAttempts.toLong())
        statement.bindText(13, entity.issuedByAdmin)
        statement.bindLong(14, entity.resolvedAtEpochMs)
        statement.bindLong(15, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfPasswordResetRequest = object : EntityDeleteOrUpdateAdapter<PasswordResetRequest>() {
      protected override fun createQuery(): String = "DELETE FROM `password_reset_requests` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PasswordResetRequest) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfPasswordResetRequest = object : EntityDeleteOrUpdateAdapter<PasswordResetRequest>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `password_reset_requests` SET `id` = ?,`userId` = ?,`requesterIdentifier` = ?,`requesterName` = ?,`requesterRole` = ?,`requestNote` = ?,`status` = ?,`resetCodeHash` = ?,`requestedAtEpochMs` = ?,`codeIssuedAtEpochMs` = ?,`expiresAtEpochMs` = ?,`failedAttempts` = ?,`issuedByAdmin` = ?,`resolvedAtEpochMs` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 15 mirror the insert binder, and position 16 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: PasswordResetRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.requesterIdentifier)
        statement.bindText(4, entity.requesterName)
        statement.bindText(5, entity.requesterRole)
        statement.bindText(6, entity.requestNote)
        statement.bindText(7, __PasswordResetStatus_enumToString(entity.status))
        statement.bindText(8, entity.resetCodeHash)
        statement.bindLong(9, entity.requestedAtEpochMs)
        statement.bindLong(10, entity.codeIssuedAtEpochMs)
        statement.bindLong(11, entity.expiresAtEpochMs)
        statement.bindLong(12, entity.failedAttempts.toLong())
        statement.bindText(13, entity.issuedByAdmin)
        statement.bindLong(14, entity.resolvedAtEpochMs)
        statement.bindLong(15, entity.updatedAtEpochMs)
        statement.bindText(16, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertRequest(request: PasswordResetRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPasswordResetRequest.insert(_connection, request)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertRequests(requests: List<PasswordResetRequest>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPasswordResetRequest.insert(_connection, requests)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteRequest(request: PasswordResetRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPasswordResetRequest.handle(_connection, request)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateRequest(request: PasswordResetRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPasswordResetRequest.handle(_connection, request)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to password_reset_requests.
   */
  public override fun getAllRequests(): Flow<List<PasswordResetRequest>> {
    // Rows come out newest requestedAtEpochMs first; rows with equal values have no defined order.
    val _sql: String = "SELECT * FROM password_reset_requests ORDER BY requestedAtEpochMs DESC"
    // The table-name array lists what the Flow watches: a committed write to
    // password_reset_requests re-runs the query and emits a new full list.
    return createFlow(__db, false, arrayOf("password_reset_requests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRequesterIdentifier: Int = getColumnIndexOrThrow(_stmt, "requesterIdentifier")
        val _columnIndexOfRequesterName: Int = getColumnIndexOrThrow(_stmt, "requesterName")
        val _columnIndexOfRequesterRole: Int = getColumnIndexOrThrow(_stmt, "requesterRole")
        val _columnIndexOfRequestNote: Int = getColumnIndexOrThrow(_stmt, "requestNote")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfResetCodeHash: Int = getColumnIndexOrThrow(_stmt, "resetCodeHash")
        val _columnIndexOfRequestedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "requestedAtEpochMs")
        val _columnIndexOfCodeIssuedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "codeIssuedAtEpochMs")
        val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expiresAtEpochMs")
        val _columnIndexOfFailedAttempts: Int = getColumnIndexOrThrow(_stmt, "failedAttempts")
        val _columnIndexOfIssuedByAdmin: Int = getColumnIndexOrThrow(_stmt, "issuedByAdmin")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PasswordResetRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: PasswordResetRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRequesterIdentifier: String
          _tmpRequesterIdentifier = _stmt.getText(_columnIndexOfRequesterIdentifier)
          val _tmpRequesterName: String
          _tmpRequesterName = _stmt.getText(_columnIndexOfRequesterName)
          val _tmpRequesterRole: String
          _tmpRequesterRole = _stmt.getText(_columnIndexOfRequesterRole)
          val _tmpRequestNote: String
          _tmpRequestNote = _stmt.getText(_columnIndexOfRequestNote)
          val _tmpStatus: PasswordResetStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // Text that is not one of the 5 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpStatus = __PasswordResetStatus_stringToEnum(_tmp)
          val _tmpResetCodeHash: String
          _tmpResetCodeHash = _stmt.getText(_columnIndexOfResetCodeHash)
          val _tmpRequestedAtEpochMs: Long
          _tmpRequestedAtEpochMs = _stmt.getLong(_columnIndexOfRequestedAtEpochMs)
          val _tmpCodeIssuedAtEpochMs: Long
          _tmpCodeIssuedAtEpochMs = _stmt.getLong(_columnIndexOfCodeIssuedAtEpochMs)
          val _tmpExpiresAtEpochMs: Long
          _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
          val _tmpFailedAttempts: Int
          _tmpFailedAttempts = _stmt.getLong(_columnIndexOfFailedAttempts).toInt()
          val _tmpIssuedByAdmin: String
          _tmpIssuedByAdmin = _stmt.getText(_columnIndexOfIssuedByAdmin)
          val _tmpResolvedAtEpochMs: Long
          _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = PasswordResetRequest(_tmpId,_tmpUserId,_tmpRequesterIdentifier,_tmpRequesterName,_tmpRequesterRole,_tmpRequestNote,_tmpStatus,_tmpResetCodeHash,_tmpRequestedAtEpochMs,_tmpCodeIssuedAtEpochMs,_tmpExpiresAtEpochMs,_tmpFailedAttempts,_tmpIssuedByAdmin,_tmpResolvedAtEpochMs,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One snapshot ordered by id, not by request time, so its order can differ from getAllRequests.
   */
  public override suspend fun getAllRequestsList(): List<PasswordResetRequest> {
    val _sql: String = "SELECT * FROM password_reset_requests ORDER BY id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRequesterIdentifier: Int = getColumnIndexOrThrow(_stmt, "requesterIdentifier")
        val _columnIndexOfRequesterName: Int = getColumnIndexOrThrow(_stmt, "requesterName")
        val _columnIndexOfRequesterRole: Int = getColumnIndexOrThrow(_stmt, "requesterRole")
        val _columnIndexOfRequestNote: Int = getColumnIndexOrThrow(_stmt, "requestNote")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfResetCodeHash: Int = getColumnIndexOrThrow(_stmt, "resetCodeHash")
        val _columnIndexOfRequestedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "requestedAtEpochMs")
        val _columnIndexOfCodeIssuedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "codeIssuedAtEpochMs")
        val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expiresAtEpochMs")
        val _columnIndexOfFailedAttempts: Int = getColumnIndexOrThrow(_stmt, "failedAttempts")
        val _columnIndexOfIssuedByAdmin: Int = getColumnIndexOrThrow(_stmt, "issuedByAdmin")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<PasswordResetRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: PasswordResetRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRequesterIdentifier: String
          _tmpRequesterIdentifier = _stmt.getText(_columnIndexOfRequesterIdentifier)
          val _tmpRequesterName: String
          _tmpRequesterName = _stmt.getText(_columnIndexOfRequesterName)
          val _tmpRequesterRole: String
          _tmpRequesterRole = _stmt.getText(_columnIndexOfRequesterRole)
          val _tmpRequestNote: String
          _tmpRequestNote = _stmt.getText(_columnIndexOfRequestNote)
          val _tmpStatus: PasswordResetStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __PasswordResetStatus_stringToEnum(_tmp)
          val _tmpResetCodeHash: String
          _tmpResetCodeHash = _stmt.getText(_columnIndexOfResetCodeHash)
          val _tmpRequestedAtEpochMs: Long
          _tmpRequestedAtEpochMs = _stmt.getLong(_columnIndexOfRequestedAtEpochMs)
          val _tmpCodeIssuedAtEpochMs: Long
          _tmpCodeIssuedAtEpochMs = _stmt.getLong(_columnIndexOfCodeIssuedAtEpochMs)
          val _tmpExpiresAtEpochMs: Long
          _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
          val _tmpFailedAttempts: Int
          _tmpFailedAttempts = _stmt.getLong(_columnIndexOfFailedAttempts).toInt()
          val _tmpIssuedByAdmin: String
          _tmpIssuedByAdmin = _stmt.getText(_columnIndexOfIssuedByAdmin)
          val _tmpResolvedAtEpochMs: Long
          _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = PasswordResetRequest(_tmpId,_tmpUserId,_tmpRequesterIdentifier,_tmpRequesterName,_tmpRequesterRole,_tmpRequestNote,_tmpStatus,_tmpResetCodeHash,_tmpRequestedAtEpochMs,_tmpCodeIssuedAtEpochMs,_tmpExpiresAtEpochMs,_tmpFailedAttempts,_tmpIssuedByAdmin,_tmpResolvedAtEpochMs,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllRequests(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM password_reset_requests"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the request with this id, or null when no row has it.
   */
  public override suspend fun getById(id: String): PasswordResetRequest? {
    val _sql: String = "SELECT * FROM password_reset_requests WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRequesterIdentifier: Int = getColumnIndexOrThrow(_stmt, "requesterIdentifier")
        val _columnIndexOfRequesterName: Int = getColumnIndexOrThrow(_stmt, "requesterName")
        val _columnIndexOfRequesterRole: Int = getColumnIndexOrThrow(_stmt, "requesterRole")
        val _columnIndexOfRequestNote: Int = getColumnIndexOrThrow(_stmt, "requestNote")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfResetCodeHash: Int = getColumnIndexOrThrow(_stmt, "resetCodeHash")
        val _columnIndexOfRequestedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "requestedAtEpochMs")
        val _columnIndexOfCodeIssuedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "codeIssuedAtEpochMs")
        val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expiresAtEpochMs")
        val _columnIndexOfFailedAttempts: Int = getColumnIndexOrThrow(_stmt, "failedAttempts")
        val _columnIndexOfIssuedByAdmin: Int = getColumnIndexOrThrow(_stmt, "issuedByAdmin")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: PasswordResetRequest?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRequesterIdentifier: String
          _tmpRequesterIdentifier = _stmt.getText(_columnIndexOfRequesterIdentifier)
          val _tmpRequesterName: String
          _tmpRequesterName = _stmt.getText(_columnIndexOfRequesterName)
          val _tmpRequesterRole: String
          _tmpRequesterRole = _stmt.getText(_columnIndexOfRequesterRole)
          val _tmpRequestNote: String
          _tmpRequestNote = _stmt.getText(_columnIndexOfRequestNote)
          val _tmpStatus: PasswordResetStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __PasswordResetStatus_stringToEnum(_tmp)
          val _tmpResetCodeHash: String
          _tmpResetCodeHash = _stmt.getText(_columnIndexOfResetCodeHash)
          val _tmpRequestedAtEpochMs: Long
          _tmpRequestedAtEpochMs = _stmt.getLong(_columnIndexOfRequestedAtEpochMs)
          val _tmpCodeIssuedAtEpochMs: Long
          _tmpCodeIssuedAtEpochMs = _stmt.getLong(_columnIndexOfCodeIssuedAtEpochMs)
          val _tmpExpiresAtEpochMs: Long
          _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
          val _tmpFailedAttempts: Int
          _tmpFailedAttempts = _stmt.getLong(_columnIndexOfFailedAttempts).toInt()
          val _tmpIssuedByAdmin: String
          _tmpIssuedByAdmin = _stmt.getText(_columnIndexOfIssuedByAdmin)
          val _tmpResolvedAtEpochMs: Long
          _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _result = PasswordResetRequest(_tmpId,_tmpUserId,_tmpRequesterIdentifier,_tmpRequesterName,_tmpRequesterRole,_tmpRequestNote,_tmpStatus,_tmpResetCodeHash,_tmpRequestedAtEpochMs,_tmpCodeIssuedAtEpochMs,_tmpExpiresAtEpochMs,_tmpFailedAttempts,_tmpIssuedByAdmin,_tmpResolvedAtEpochMs,_tmpUpdatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __PasswordResetStatus_enumToString(_value: PasswordResetStatus): String = when (_value) {
    PasswordResetStatus.PENDING -> "PENDING"
    PasswordResetStatus.CODE_ISSUED -> "CODE_ISSUED"
    PasswordResetStatus.COMPLETED -> "COMPLETED"
    PasswordResetStatus.DISMISSED -> "DISMISSED"
    PasswordResetStatus.LOCKED -> "LOCKED"
  }

  private fun __PasswordResetStatus_stringToEnum(_value: String): PasswordResetStatus = when (_value) {
    "PENDING" -> PasswordResetStatus.PENDING
    "CODE_ISSUED" -> PasswordResetStatus.CODE_ISSUED
    "COMPLETED" -> PasswordResetStatus.COMPLETED
    "DISMISSED" -> PasswordResetStatus.DISMISSED
    "LOCKED" -> PasswordResetStatus.LOCKED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty because the enum column is converted by the private functions in this class, not by
     * separate converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
