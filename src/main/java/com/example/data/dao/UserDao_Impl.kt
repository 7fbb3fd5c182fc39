/*
 * Maps UserAccount objects to and from rows of the users table, implementing UserDao on top of a
 * RoomDatabase. Writes go through three entity adapters built once in init (insert-or-replace,
 * delete by id, update by id), each running on a writable connection inside a transaction. Reads
 * prepare a SELECT, look up every column index by name, step through the rows and rebuild one
 * UserAccount per row. The role enum is stored as its name text through the two private
 * converters, and isArchived is stored as 1 or 0, so every write and read path must agree on these
 * encodings. List reads returned as Flow run again whenever the users table changes, while the
 * suspend reads return a single snapshot.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Keeps no state between calls: the four fields are assigned once in init and never reassigned, so
 * every public method only combines __db with an adapter or a freshly prepared statement.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Source of connections for every method; performSuspending and createFlow take it and open the
   * connection and transaction for each call.
   */
  private val __db: RoomDatabase

  /**
   * Builds and binds the 17-column INSERT OR REPLACE shared by insertUser and insertUsers.
   */
  private val __insertAdapterOfUserAccount: EntityInsertAdapter<UserAccount>

  /**
   * Delete-by-id adapter used only by deleteUser.
   */
  private val __deleteAdapterOfUserAccount: EntityDeleteOrUpdateAdapter<UserAccount>

  /**
   * Update adapter used only by updateUser; it rewrites every column of the row whose id equals
   * the entity's id.
   */
  private val __updateAdapterOfUserAccount: EntityDeleteOrUpdateAdapter<UserAccount>
  /**
   * Each adapter pairs an SQL string with a bind function whose placeholder numbers follow the
   * column list in that string. Adding, removing or reordering a column means editing both
   * together, or values land in the wrong column without any error.
   */
  init {
    this.__db = __db
    // Under OR REPLACE, inserting a user whose key clashes with an existing row deletes that row
    // and writes the new one, so insertUser also works as a whole-record upsert.
    this.__insertAdapterOfUserAccount = object : EntityInsertAdapter<UserAccount>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`id`,`email`,`staffId`,`studentIdNumber`,`phone`,`password`,`fullName`,`role`,`gradeOrClass`,`linkedParentPhone`,`parentEmail`,`avatarColorHex`,`scholarshipName`,`scholarshipPercent`,`isArchived`,`updatedAtEpochMs`,`recoveryKeyHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery: 1 is id and 17 is
      // recoveryKeyHash.
      protected override fun bind(statement: SQLiteStatement, entity: UserAccount) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.staffId)
        statement.bindText(4, entity.studentIdNumber)
        statement.bindText(5, entity.phone)
        statement.bindText(6, entity.password)
        statement.bindText(7, entity.fullName)
        // Role is stored as its name text; for example UserRole.TEACHER becomes "TEACHER". The
        // readers and the literal 'STUDENT' and 'ADMIN' filters further down depend on this exact
        // spelling.
        statement.bindText(8, __UserRole_enumToString(entity.role))
        statement.bindText(9, entity.gradeOrClass)
        statement.bindText(10, entity.linkedParentPhone)
        statement.bindText(11, entity.parentEmail)
        statement.bindText(12, entity.avatarColorHex)
        statement.bindText(13, entity.scholarshipName)
        // Bound as a floating-point value and read back with getDouble, so the number passes
        // through unchanged in type.
        statement.bindDouble(14, entity.scholarshipPercent)
        // SQLite has no boolean type, so an archived user is written as integer 1 and an active
        // one as 0; the readers treat any nonzero value as true.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindLong(16, entity.updatedAtEpochMs)
        statement.bindText(17, entity.recoveryKeyHash)
      }
    }
    // Only the id is bound, so the other fields of the passed entity play no part. Deleting a user
    // whose id is no longer in the table removes no row and throws no error.
    this.__deleteAdapterOfUserAccount = object : EntityDeleteOrUpdateAdapter<UserAccount>() {
      protected override fun createQuery(): String = "DELETE FROM `users` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserAccount) {
        statement.bindText(1, entity.id)
      }
    }
    // Under OR ABORT, a constraint clash on any column aborts this statement with an exception and
    // leaves the other row untouched, unlike the insert adapter's REPLACE.
    this.__updateAdapterOfUserAccount = object : EntityDeleteOrUpdateAdapter<UserAccount>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `users` SET `id` = ?,`email` = ?,`staffId` = ?,`studentIdNumber` = ?,`phone` = ?,`password` = ?,`fullName` = ?,`role` = ?,`gradeOrClass` = ?,`linkedParentPhone` = ?,`parentEmail` = ?,`avatarColorHex` = ?,`scholarshipName` = ?,`scholarshipPercent` = ?,`isArchived` = ?,`updatedAtEpochMs` = ?,`recoveryKeyHash` = ? WHERE `id` = ?"

      // Placeholders 1 to 17 set the columns in the same order as the insert adapter, and
      // placeholder 18 feeds the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: UserAccount) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.staffId)
        statement.bindText(4, entity.studentIdNumber)
        statement.bindText(5, entity.phone)
        statement.bindText(6, entity.password)
        statement.bindText(7, entity.fullName)
        statement.bindText(8, __UserRole_enumToString(entity.role))
        statement.bindText(9, entity.gradeOrClass)
        statement.bindText(10, entity.linkedParentPhone)
        statement.bindText(11, entity.parentEmail)
        statement.bindText(12, entity.avatarColorHex)
        statement.bindText(13, entity.scholarshipName)
        statement.bindDouble(14, entity.scholarshipPercent)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindLong(16, entity.updatedAtEpochMs)
        statement.bindText(17, entity.recoveryKeyHash)
        // The WHERE id comes from the same entity as the SET id, so the update can only reach the
        // row that already holds this id; an entity whose id is not yet stored updates nothing.
        statement.bindText(18, entity.id)
      }
    }
  }

  /**
   * The flags false, true ask for a writable connection inside a transaction. Inserting an id that
   * already exists replaces the entire stored row.
   */
  public override suspend fun insertUser(user: UserAccount): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserAccount.insert(_connection, user)
  }

  /**
   * The whole list is written inside one transaction, so an exception partway through rolls back
   * the rows this call has already inserted. An empty list writes nothing.
   */
  public override suspend fun insertUsers(users: List<UserAccount>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserAccount.insert(_connection, users)
  }

  /**
   * Removes the row with the entity's id. The Flows from this class that watch users run again
   * after the change.
   */
  public override suspend fun deleteUser(user: UserAccount): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserAccount.handle(_connection, user)
  }

  /**
   * The row must already exist, because this call never creates one; a constraint clash throws
   * instead of silently replacing another row.
   */
  public override suspend fun updateUser(user: UserAccount): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserAccount.handle(_connection, user)
  }

  /**
   * Emits the whole table every time users changes, sorted by fullName, with a fresh list for each
   * emission.
   */
  public override fun getAllUsers(): Flow<List<UserAccount>> {
    // ORDER BY uses SQLite's default binary comparison unless the column sets another collation;
    // with that default, uppercase letters sort first, so "Zoe" comes before "adam".
    val _sql: String = "SELECT * FROM users ORDER BY fullName ASC"
    // The false flag runs the query outside a transaction. The table name "users" is what makes a
    // write to that table rerun this block.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally block closes the prepared statement even when a column lookup or a role
      // conversion throws midway.
      try {
        // Indices are found by column name on each run, so SELECT * stays correct whatever the
        // table's column order is; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        // An empty table produces an empty list, never null.
        val _result: MutableList<UserAccount> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: UserAccount
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          // An unknown role text throws IllegalArgumentException here. The exception reaches the
          // Flow's collector, and no partial list is emitted.
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // The value is read as a long and narrowed to Int: a stored 1 gives true, a 0 gives
          // false, and any other nonzero value also gives true.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          // The arguments are positional and must follow the UserAccount constructor order, which
          // here matches the column order.
          _item = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
          _result.add(_item)
        }
        // This list becomes the Flow's next emission.
        _result
      } finally {
        // Closing the statement here frees it before the next rerun prepares a new one.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read on a read-only connection (the flags true, false) with no ORDER BY, so the row
   * order is whatever SQLite returns and callers should not rely on it.
   */
  public override suspend fun getAllUsersList(): List<UserAccount> {
    val _sql: String = "SELECT * FROM users"
    // Unlike the Flow readers, this runs once and does not watch the table for later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        val _result: MutableList<UserAccount> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserAccount
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          _item = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds a user by any of four identifiers in a single query and returns null when none of them
   * match.
   */
  public override suspend fun getUserByIdentifier(id: String): UserAccount? {
    // The same value is tried against email, staffId, studentIdNumber and phone; for example,
    // "1024" finds a row whose staffId or studentIdNumber is "1024". There is no ORDER BY, so when
    // two rows match on different columns, LIMIT 1 returns one of them without any defined rule
    // for which.
    val _sql: String = "SELECT * FROM users WHERE email = ? OR staffId = ? OR studentIdNumber = ? OR phone = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Plain ? placeholders are numbered one by one, so the same argument has to be bound to
        // each of the four.
        _stmt.bindText(1, id)
        _stmt.bindText(2, id)
        _stmt.bindText(3, id)
        _stmt.bindText(4, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        // The result is nullable and set on exactly one branch below, so a missing match gives
        // null rather than an exception.
        val _result: UserAccount?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          _result = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
        } else {
          // No row matched any of the four columns.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches the email column only and returns the first row SQLite yields, or null when there is
   * none.
   */
  public override suspend fun getUserByEmail(email: String): UserAccount? {
    val _sql: String = "SELECT * FROM users WHERE email = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder receives the email as given, with no trimming or change of case
        // in this method.
        _stmt.bindText(1, email)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        val _result: UserAccount?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          _result = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
        } else {
          // Nothing matched, so callers receive null and no exception is thrown.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live list of rows whose role text is exactly STUDENT, sorted by fullName and emitted again on
   * every change to users.
   */
  public override fun getAllStudents(): Flow<List<UserAccount>> {
    // The literal 'STUDENT' must equal what __UserRole_enumToString writes for UserRole.STUDENT.
    // Renaming the enum constant without changing this query would empty the list.
    val _sql: String = "SELECT * FROM users WHERE role = 'STUDENT' ORDER BY fullName ASC"
    // The filter sits in the SQL, but any write to users still reruns the query, even one that
    // touches only non-student rows.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        val _result: MutableList<UserAccount> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserAccount
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          _item = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live list of students tied to a phone number, either through linkedParentPhone or through the
   * student's own phone.
   */
  public override fun getStudentsForParentPhone(phone: String): Flow<List<UserAccount>> {
    // The parentheses apply the role filter to both phone branches. Without them, AND binds
    // tighter than OR, and a teacher whose own phone equals the argument would also be returned.
    val _sql: String = "SELECT * FROM users WHERE role = 'STUDENT' AND (linkedParentPhone = ? OR phone = ?) ORDER BY fullName ASC"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same phone is bound twice, once for each branch of the OR.
        _stmt.bindText(1, phone)
        _stmt.bindText(2, phone)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfGradeOrClass: Int = getColumnIndexOrThrow(_stmt, "gradeOrClass")
        val _columnIndexOfLinkedParentPhone: Int = getColumnIndexOrThrow(_stmt, "linkedParentPhone")
        val _columnIndexOfParentEmail: Int = getColumnIndexOrThrow(_stmt, "parentEmail")
        val _columnIndexOfAvatarColorHex: Int = getColumnIndexOrThrow(_stmt, "avatarColorHex")
        val _columnIndexOfScholarshipName: Int = getColumnIndexOrThrow(_stmt, "scholarshipName")
        val _columnIndexOfScholarshipPercent: Int = getColumnIndexOrThrow(_stmt, "scholarshipPercent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfRecoveryKeyHash: Int = getColumnIndexOrThrow(_stmt, "recoveryKeyHash")
        val _result: MutableList<UserAccount> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserAccount
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRole: UserRole
          _tmpRole = __UserRole_stringToEnum(_stmt.getText(_columnIndexOfRole))
          val _tmpGradeOrClass: String
          _tmpGradeOrClass = _stmt.getText(_columnIndexOfGradeOrClass)
          val _tmpLinkedParentPhone: String
          _tmpLinkedParentPhone = _stmt.getText(_columnIndexOfLinkedParentPhone)
          val _tmpParentEmail: String
          _tmpParentEmail = _stmt.getText(_columnIndexOfParentEmail)
          val _tmpAvatarColorHex: String
          _tmpAvatarColorHex = _stmt.getText(_columnIndexOfAvatarColorHex)
          val _tmpScholarshipName: String
          _tmpScholarshipName = _stmt.getText(_columnIndexOfScholarshipName)
          val _tmpScholarshipPercent: Double
          _tmpScholarshipPercent = _stmt.getDouble(_columnIndexOfScholarshipPercent)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpRecoveryKeyHash: String
          _tmpRecoveryKeyHash = _stmt.getText(_columnIndexOfRecoveryKeyHash)
          _item = UserAccount(_tmpId,_tmpEmail,_tmpStaffId,_tmpStudentIdNumber,_tmpPhone,_tmpPassword,_tmpFullName,_tmpRole,_tmpGradeOrClass,_tmpLinkedParentPhone,_tmpParentEmail,_tmpAvatarColorHex,_tmpScholarshipName,_tmpScholarshipPercent,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpRecoveryKeyHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the password column of the row with this id, inside a transaction. An unknown id
   * updates no row and reports nothing back.
   */
  public override suspend fun updatePassword(userId: String, newPassword: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET password = ? WHERE id = ?"
    // The statement is prepared inside the transaction block, so it runs on the same connection
    // that commits the change.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Placeholder 1 takes the new password and placeholder 2 the id, in the order they appear in
      // the SQL string.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newPassword)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      // One step executes the UPDATE; its boolean result is ignored because an UPDATE returns no
      // rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row whose role text is anything other than ADMIN, all in one transaction,
   * leaving only admin accounts; the Flows watching users run again afterwards.
   */
  public override suspend fun deleteNonAdminUsers(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM users WHERE role != 'ADMIN'"
    // The statement has no placeholders, so it is stepped straight after being prepared.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step runs the whole DELETE across all matching rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The when expression must cover every UserRole constant, so adding a constant fails to compile
   * here until it is given a text, which keeps writes complete.
   */
  private fun __UserRole_enumToString(_value: UserRole): String = when (_value) {
    UserRole.ADMIN -> "ADMIN"
    UserRole.ACCOUNTANT -> "ACCOUNTANT"
    UserRole.HEADTEACHER -> "HEADTEACHER"
    UserRole.SECRETARY -> "SECRETARY"
    UserRole.TEACHER -> "TEACHER"
    UserRole.PARENT -> "PARENT"
    UserRole.STUDENT -> "STUDENT"
  }

  /**
   * Reverses __UserRole_enumToString by matching texts exactly and case-sensitively. "teacher", or
   * any text with no matching constant, throws IllegalArgumentException, which aborts the calling
   * read.
   */
  private fun __UserRole_stringToEnum(_value: String): UserRole = when (_value) {
    "ADMIN" -> UserRole.ADMIN
    "ACCOUNTANT" -> UserRole.ACCOUNTANT
    "HEADTEACHER" -> UserRole.HEADTEACHER
    "SECRETARY" -> UserRole.SECRETARY
    "TEACHER" -> UserRole.TEACHER
    "PARENT" -> UserRole.PARENT
    "STUDENT" -> UserRole.STUDENT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Called from outside with no instance to learn which converter classes this DAO needs.
   */
  public companion object {
    /**
     * The list is empty because role and isArchived are converted inline in this class, so no
     * separate converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
