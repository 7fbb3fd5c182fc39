/*
 * Stores, reads and removes StudentAdmission records in the student_admissions table through
 * Room's connection-based runtime. The constructor builds three statement adapters, for insert,
 * delete and update. Each adapter pairs one SQL string with a binder that maps entity properties
 * to numbered placeholders, and the suspend write methods run these adapters inside a write
 * transaction. The two read methods share the same row-to-object mapping: one returns a Flow that
 * re-queries when the table changes, and the other returns a single suspended snapshot.
 * AdmissionStatus is stored as the constant's name through a private pair of mapping functions,
 * and isArchived is stored as 1 or 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.AdmissionStatus
import com.example.data.model.StudentAdmission

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class AdmissionDao_Impl(__db: RoomDatabase) : AdmissionDao {
  /**
   * The database that every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertAdmission and insertAdmissions, so single and bulk inserts follow the same
   * REPLACE conflict rule.
   */
  private val __insertAdapterOfStudentAdmission: EntityInsertAdapter<StudentAdmission>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfStudentAdmission: EntityDeleteOrUpdateAdapter<StudentAdmission>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfStudentAdmission: EntityDeleteOrUpdateAdapter<StudentAdmission>
  init {
    this.__db = __db
    this.__insertAdapterOfStudentAdmission = object : EntityInsertAdapter<StudentAdmission>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one. Inserting a changed record with an existing
      // id therefore overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `student_admissions` (`id`,`admissionNumber`,`studentIdNumber`,`studentFullName`,`dateOfBirth`,`gender`,`homeAddress`,`assignedGrade`,`academicTerm`,`admissionDate`,`reportingDate`,`previousSchool`,`previousGrade`,`bloodGroup`,`medicalNotes`,`emergencyContactName`,`emergencyContactPhone`,`guardianName`,`guardianRelationship`,`guardianPhone`,`guardianEmail`,`admittedBy`,`admittedByRole`,`status`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one. Adding or moving a
      // column means changing both the list and these indexes, or values land in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: StudentAdmission) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.admissionNumber)
        statement.bindText(3, entity.studentIdNumber)
        statement.bindText(4, entity.studentFullName)
        statement.bindText(5, entity.dateOfBirth)
        statement.bindText(6, entity.gender)
        statement.bindText(7, entity.homeAddress)
        statement.bindText(8, entity.assignedGrade)
        statement.bindText(9, entity.academicTerm)
        statement.bindText(10, entity.admissionDate)
        statement.bindText(11, entity.reportingDate)
        statement.bindText(12, entity.previousSchool)
        statement.bindText(13, entity.previousGrade)
        statement.bindText(14, entity.bloodGroup)
        statement.bindText(15, entity.medicalNotes)
        statement.bindText(16, entity.emergencyContactName)
        statement.bindText(17, entity.emergencyContactPhone)
        statement.bindText(18, entity.guardianName)
        statement.bindText(19, entity.guardianRelationship)
        statement.bindText(20, entity.guardianPhone)
        statement.bindText(21, entity.guardianEmail)
        statement.bindText(22, entity.admittedBy)
        statement.bindText(23, entity.admittedByRole)
        // Status is stored as the constant's name; for example, PENDING becomes the text
        // "PENDING", which __AdmissionStatus_stringToEnum turns back into the enum on read.
        statement.bindText(24, __AdmissionStatus_enumToString(entity.status))
        statement.bindLong(25, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(26, _tmp.toLong())
        statement.bindLong(27, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfStudentAdmission = object : EntityDeleteOrUpdateAdapter<StudentAdmission>() {
      protected override fun createQuery(): String = "DELETE FROM `student_admissions` WHERE `id` = ?"

      // Only the id is bound, filling the single placeholder in the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: StudentAdmission) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfStudentAdmission = object : EntityDeleteOrUpdateAdapter<StudentAdmission>() {
      // OR ABORT makes a constraint violation fail the statement and undo its changes instead of
      // replacing or skipping. A missing row is not a violation, so in that case the statement
      // simply updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `student_admissions` SET `id` = ?,`admissionNumber` = ?,`studentIdNumber` = ?,`studentFullName` = ?,`dateOfBirth` = ?,`gender` = ?,`homeAddress` = ?,`assignedGrade` = ?,`academicTerm` = ?,`admissionDate` = ?,`reportingDate` = ?,`previousSchool` = ?,`previousGrade` = ?,`bloodGroup` = ?,`medicalNotes` = ?,`emergencyContactName` = ?,`emergencyContactPhone` = ?,`guardianName` = ?,`guardianRelationship` = ?,`guardianPhone` = ?,`guardianEmail` = ?,`admittedBy` = ?,`admittedByRole` = ?,`status` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 27 mirror the insert binder, and position 28 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: StudentAdmission) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.admissionNumber)
        statement.bindText(3, entity.studentIdNumber)
        statement.bindText(4, entity.studentFullName)
        statement.bindText(5, entity.dateOfBirth)
        statement.bindText(6, entity.gender)
        statement.bindText(7, entity.homeAddress)
        statement.bindText(8, entity.assignedGrade)
        statement.bindText(9, entity.academicTerm)
        statement.bindText(10, entity.admissionDate)
        statement.bindText(11, entity.reportingDate)
        statement.bindText(12, entity.previousSchool)
        statement.bindText(13, entity.previousGrade)
        statement.bindText(14, entity.bloodGroup)
        statement.bindText(15, entity.medicalNotes)
        statement.bindText(16, entity.emergencyContactName)
        statement.bindText(17, entity.emergencyContactPhone)
        statement.bindText(18, entity.guardianName)
        statement.bindText(19, entity.guardianRelationship)
        statement.bindText(20, entity.guardianPhone)
        statement.bindText(21, entity.guardianEmail)
        statement.bindText(22, entity.admittedBy)
        statement.bindText(23, entity.admittedByRole)
        statement.bindText(24, __AdmissionStatus_enumToString(entity.status))
        statement.bindLong(25, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(26, _tmp.toLong())
        statement.bindLong(27, entity.updatedAtEpochMs)
        // The id is bound twice, once for SET and once for WHERE, with the same value, so the id
        // column is rewritten to itself. An entity with id a1 updates only the row a1 and cannot
        // move that row to another id.
        statement.bindText(28, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertAdmission(admission: StudentAdmission): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentAdmission.insert(_connection, admission)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertAdmissions(admissions: List<StudentAdmission>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentAdmission.insert(_connection, admissions)
  }

  /**
   * The affected-row count from handle is discarded, so deleting an admission that is not stored
   * completes silently.
   */
  public override suspend fun deleteAdmission(admission: StudentAdmission): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStudentAdmission.handle(_connection, admission)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateAdmission(admission: StudentAdmission): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStudentAdmission.handle(_connection, admission)
  }

  /**
   * Returns a cold Flow: each collection runs the query. Room's invalidation tracking on
   * student_admissions re-runs it after a committed write to that table and emits a new full list.
   */
  public override fun getAllAdmissions(): Flow<List<StudentAdmission>> {
    // Rows come out newest createdAt first; for example, rows created at 200 and 100 come out as
    // 200 then 100. Rows with equal createdAt have no defined order.
    val _sql: String = "SELECT * FROM student_admissions ORDER BY createdAt DESC"
    // The false argument runs the query outside a transaction, and the table-name array lists what
    // the Flow watches for changes.
    return createFlow(__db, false, arrayOf("student_admissions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name once before the loop, so the physical column order
        // of SELECT * does not matter. If a column is missing, this throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdmissionNumber: Int = getColumnIndexOrThrow(_stmt, "admissionNumber")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfStudentFullName: Int = getColumnIndexOrThrow(_stmt, "studentFullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfHomeAddress: Int = getColumnIndexOrThrow(_stmt, "homeAddress")
        val _columnIndexOfAssignedGrade: Int = getColumnIndexOrThrow(_stmt, "assignedGrade")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfAdmissionDate: Int = getColumnIndexOrThrow(_stmt, "admissionDate")
        val _columnIndexOfReportingDate: Int = getColumnIndexOrThrow(_stmt, "reportingDate")
        val _columnIndexOfPreviousSchool: Int = getColumnIndexOrThrow(_stmt, "previousSchool")
        val _columnIndexOfPreviousGrade: Int = getColumnIndexOrThrow(_stmt, "previousGrade")
        val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(_stmt, "bloodGroup")
        val _columnIndexOfMedicalNotes: Int = getColumnIndexOrThrow(_stmt, "medicalNotes")
        val _columnIndexOfEmergencyContactName: Int = getColumnIndexOrThrow(_stmt, "emergencyContactName")
        val _columnIndexOfEmergencyContactPhone: Int = getColumnIndexOrThrow(_stmt, "emergencyContactPhone")
        val _columnIndexOfGuardianName: Int = getColumnIndexOrThrow(_stmt, "guardianName")
        val _columnIndexOfGuardianRelationship: Int = getColumnIndexOrThrow(_stmt, "guardianRelationship")
        val _columnIndexOfGuardianPhone: Int = getColumnIndexOrThrow(_stmt, "guardianPhone")
        val _columnIndexOfGuardianEmail: Int = getColumnIndexOrThrow(_stmt, "guardianEmail")
        val _columnIndexOfAdmittedBy: Int = getColumnIndexOrThrow(_stmt, "admittedBy")
        val _columnIndexOfAdmittedByRole: Int = getColumnIndexOrThrow(_stmt, "admittedByRole")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        // An empty table yields an empty list, not null.
        val _result: MutableList<StudentAdmission> = mutableListOf()
        // step returns true while a row is available, so the loop walks the result one row at a
        // time.
        while (_stmt.step()) {
          val _item: StudentAdmission
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdmissionNumber: String
          _tmpAdmissionNumber = _stmt.getText(_columnIndexOfAdmissionNumber)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpStudentFullName: String
          _tmpStudentFullName = _stmt.getText(_columnIndexOfStudentFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpHomeAddress: String
          _tmpHomeAddress = _stmt.getText(_columnIndexOfHomeAddress)
          val _tmpAssignedGrade: String
          _tmpAssignedGrade = _stmt.getText(_columnIndexOfAssignedGrade)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpAdmissionDate: String
          _tmpAdmissionDate = _stmt.getText(_columnIndexOfAdmissionDate)
          val _tmpReportingDate: String
          _tmpReportingDate = _stmt.getText(_columnIndexOfReportingDate)
          val _tmpPreviousSchool: String
          _tmpPreviousSchool = _stmt.getText(_columnIndexOfPreviousSchool)
          val _tmpPreviousGrade: String
          _tmpPreviousGrade = _stmt.getText(_columnIndexOfPreviousGrade)
          val _tmpBloodGroup: String
          _tmpBloodGroup = _stmt.getText(_columnIndexOfBloodGroup)
          val _tmpMedicalNotes: String
          _tmpMedicalNotes = _stmt.getText(_columnIndexOfMedicalNotes)
          val _tmpEmergencyContactName: String
          _tmpEmergencyContactName = _stmt.getText(_columnIndexOfEmergencyContactName)
          val _tmpEmergencyContactPhone: String
          _tmpEmergencyContactPhone = _stmt.getText(_columnIndexOfEmergencyContactPhone)
          val _tmpGuardianName: String
          _tmpGuardianName = _stmt.getText(_columnIndexOfGuardianName)
          val _tmpGuardianRelationship: String
          _tmpGuardianRelationship = _stmt.getText(_columnIndexOfGuardianRelationship)
          val _tmpGuardianPhone: String
          _tmpGuardianPhone = _stmt.getText(_columnIndexOfGuardianPhone)
          val _tmpGuardianEmail: String
          _tmpGuardianEmail = _stmt.getText(_columnIndexOfGuardianEmail)
          val _tmpAdmittedBy: String
          _tmpAdmittedBy = _stmt.getText(_columnIndexOfAdmittedBy)
          val _tmpAdmittedByRole: String
          _tmpAdmittedByRole = _stmt.getText(_columnIndexOfAdmittedByRole)
          val _tmpStatus: AdmissionStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // Throws IllegalArgumentException for any text that is not one of the three known names,
          // which fails the whole query instead of skipping that row.
          _tmpStatus = __AdmissionStatus_stringToEnum(_tmp)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          // Any non-zero value reads back as true, so 1 and also, for example, 2 map to true, and
          // only 0 maps to false.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Arguments are positional and follow the order of StudentAdmission's constructor.
          // Reordering that constructor's parameters of the same type would silently swap values
          // here.
          _item = StudentAdmission(_tmpId,_tmpAdmissionNumber,_tmpStudentIdNumber,_tmpStudentFullName,_tmpDateOfBirth,_tmpGender,_tmpHomeAddress,_tmpAssignedGrade,_tmpAcademicTerm,_tmpAdmissionDate,_tmpReportingDate,_tmpPreviousSchool,_tmpPreviousGrade,_tmpBloodGroup,_tmpMedicalNotes,_tmpEmergencyContactName,_tmpEmergencyContactPhone,_tmpGuardianName,_tmpGuardianRelationship,_tmpGuardianPhone,_tmpGuardianEmail,_tmpAdmittedBy,_tmpAdmittedByRole,_tmpStatus,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or enum decoding
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same query and mapping as getAllAdmissions but returns one snapshot, so changes made
   * after it returns are not reflected in the list.
   */
  public override suspend fun getAllAdmissionsList(): List<StudentAdmission> {
    val _sql: String = "SELECT * FROM student_admissions ORDER BY createdAt DESC"
    // Marked read-only and run outside a transaction, unlike the write methods.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdmissionNumber: Int = getColumnIndexOrThrow(_stmt, "admissionNumber")
        val _columnIndexOfStudentIdNumber: Int = getColumnIndexOrThrow(_stmt, "studentIdNumber")
        val _columnIndexOfStudentFullName: Int = getColumnIndexOrThrow(_stmt, "studentFullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfHomeAddress: Int = getColumnIndexOrThrow(_stmt, "homeAddress")
        val _columnIndexOfAssignedGrade: Int = getColumnIndexOrThrow(_stmt, "assignedGrade")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfAdmissionDate: Int = getColumnIndexOrThrow(_stmt, "admissionDate")
        val _columnIndexOfReportingDate: Int = getColumnIndexOrThrow(_stmt, "reportingDate")
        val _columnIndexOfPreviousSchool: Int = getColumnIndexOrThrow(_stmt, "previousSchool")
        val _columnIndexOfPreviousGrade: Int = getColumnIndexOrThrow(_stmt, "previousGrade")
        val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(_stmt, "bloodGroup")
        val _columnIndexOfMedicalNotes: Int = getColumnIndexOrThrow(_stmt, "medicalNotes")
        val _columnIndexOfEmergencyContactName: Int = getColumnIndexOrThrow(_stmt, "emergencyContactName")
        val _columnIndexOfEmergencyContactPhone: Int = getColumnIndexOrThrow(_stmt, "emergencyContactPhone")
        val _columnIndexOfGuardianName: Int = getColumnIndexOrThrow(_stmt, "guardianName")
        val _columnIndexOfGuardianRelationship: Int = getColumnIndexOrThrow(_stmt, "guardianRelationship")
        val _columnIndexOfGuardianPhone: Int = getColumnIndexOrThrow(_stmt, "guardianPhone")
        val _columnIndexOfGuardianEmail: Int = getColumnIndexOrThrow(_stmt, "guardianEmail")
        val _columnIndexOfAdmittedBy: Int = getColumnIndexOrThrow(_stmt, "admittedBy")
        val _columnIndexOfAdmittedByRole: Int = getColumnIndexOrThrow(_stmt, "admittedByRole")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StudentAdmission> = mutableListOf()
        while (_stmt.step()) {
          val _item: StudentAdmission
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdmissionNumber: String
          _tmpAdmissionNumber = _stmt.getText(_columnIndexOfAdmissionNumber)
          val _tmpStudentIdNumber: String
          _tmpStudentIdNumber = _stmt.getText(_columnIndexOfStudentIdNumber)
          val _tmpStudentFullName: String
          _tmpStudentFullName = _stmt.getText(_columnIndexOfStudentFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpHomeAddress: String
          _tmpHomeAddress = _stmt.getText(_columnIndexOfHomeAddress)
          val _tmpAssignedGrade: String
          _tmpAssignedGrade = _stmt.getText(_columnIndexOfAssignedGrade)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpAdmissionDate: String
          _tmpAdmissionDate = _stmt.getText(_columnIndexOfAdmissionDate)
          val _tmpReportingDate: String
          _tmpReportingDate = _stmt.getText(_columnIndexOfReportingDate)
          val _tmpPreviousSchool: String
          _tmpPreviousSchool = _stmt.getText(_columnIndexOfPreviousSchool)
          val _tmpPreviousGrade: String
          _tmpPreviousGrade = _stmt.getText(_columnIndexOfPreviousGrade)
          val _tmpBloodGroup: String
          _tmpBloodGroup = _stmt.getText(_columnIndexOfBloodGroup)
          val _tmpMedicalNotes: String
          _tmpMedicalNotes = _stmt.getText(_columnIndexOfMedicalNotes)
          val _tmpEmergencyContactName: String
          _tmpEmergencyContactName = _stmt.getText(_columnIndexOfEmergencyContactName)
          val _tmpEmergencyContactPhone: String
          _tmpEmergencyContactPhone = _stmt.getText(_columnIndexOfEmergencyContactPhone)
          val _tmpGuardianName: String
          _tmpGuardianName = _stmt.getText(_columnIndexOfGuardianName)
          val _tmpGuardianRelationship: String
          _tmpGuardianRelationship = _stmt.getText(_columnIndexOfGuardianRelationship)
          val _tmpGuardianPhone: String
          _tmpGuardianPhone = _stmt.getText(_columnIndexOfGuardianPhone)
          val _tmpGuardianEmail: String
          _tmpGuardianEmail = _stmt.getText(_columnIndexOfGuardianEmail)
          val _tmpAdmittedBy: String
          _tmpAdmittedBy = _stmt.getText(_columnIndexOfAdmittedBy)
          val _tmpAdmittedByRole: String
          _tmpAdmittedByRole = _stmt.getText(_columnIndexOfAdmittedByRole)
          val _tmpStatus: AdmissionStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __AdmissionStatus_stringToEnum(_tmp)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = StudentAdmission(_tmpId,_tmpAdmissionNumber,_tmpStudentIdNumber,_tmpStudentFullName,_tmpDateOfBirth,_tmpGender,_tmpHomeAddress,_tmpAssignedGrade,_tmpAcademicTerm,_tmpAdmissionDate,_tmpReportingDate,_tmpPreviousSchool,_tmpPreviousGrade,_tmpBloodGroup,_tmpMedicalNotes,_tmpEmergencyContactName,_tmpEmergencyContactPhone,_tmpGuardianName,_tmpGuardianRelationship,_tmpGuardianPhone,_tmpGuardianEmail,_tmpAdmittedBy,_tmpAdmittedByRole,_tmpStatus,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllAdmissions(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM student_admissions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE produces no result rows, so a single step executes it fully.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The when is an exhaustive expression over the enum, so adding a constant to AdmissionStatus
   * without a branch here stops the code from compiling.
   */
  private fun __AdmissionStatus_enumToString(_value: AdmissionStatus): String = when (_value) {
    AdmissionStatus.ADMITTED -> "ADMITTED"
    AdmissionStatus.PENDING -> "PENDING"
    AdmissionStatus.WITHDRAWN -> "WITHDRAWN"
  }

  /**
   * Matching is exact and case-sensitive, so "pending" or a value with a trailing space throws.
   * The same happens for the name of any constant added to the enum unless a branch is added here.
   */
  private fun __AdmissionStatus_stringToEnum(_value: String): AdmissionStatus = when (_value) {
    "ADMITTED" -> AdmissionStatus.ADMITTED
    "PENDING" -> AdmissionStatus.PENDING
    "WITHDRAWN" -> AdmissionStatus.WITHDRAWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty because AdmissionStatus and isArchived are converted by the private functions and
     * inline code in this class, not by separate converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
