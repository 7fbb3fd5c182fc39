/*
 * Stores and reads ExamResult rows in the exam_results table of the given RoomDatabase. Three
 * statement adapters are built once in the constructor. Each binds every entity field to a fixed
 * parameter position, one for insert-or-replace, one for delete by id and one for update by id.
 * The suspend write methods run these adapters on a connection inside a write transaction. Reads
 * prepare a SELECT, map each column by name back into an ExamResult, convert the status text and
 * the 0/1 archive flag, and close the statement in a finally block. The Flow readers run their
 * query again whenever exam_results changes, while getAllResultsList returns a single snapshot.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.ExamResult
import com.example.data.model.SbaApprovalStatus

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements ExamResultDao against one RoomDatabase. Its only state is the four fields below, all
 * set once in init and shared by every method.
 */
@Suppress("UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
public class ExamResultDao_Impl(
  __db: RoomDatabase,
) : ExamResultDao {
  /**
   * The database that every read and write runs against. It is assigned in init from the
   * constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole entity with INSERT OR REPLACE, so inserting a result whose key already exists
   * overwrites the stored row instead of failing.
   */
  private val __insertAdapterOfExamResult: EntityInsertAdapter<ExamResult>

  /**
   * Matches rows by id only, so the other fields of the passed entity play no part in the delete.
   */
  private val __deleteAdapterOfExamResult: EntityDeleteOrUpdateAdapter<ExamResult>

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private val __updateAdapterOfExamResult: EntityDeleteOrUpdateAdapter<ExamResult>
  init {
    // The constructor parameter shadows the field, so only this qualified assignment links the
    // two.
    this.__db = __db
    this.__insertAdapterOfExamResult = object : EntityInsertAdapter<ExamResult>() {
      // The twenty placeholders are filled by position in bind below, so adding or reordering a
      // column means changing this list and the bind indexes together. OR REPLACE deletes any
      // existing row that clashes on a key or unique constraint, then writes the new one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exam_results` (`id`,`studentId`,`studentName`,`gradeLevel`,`term`,`subject`,`classworkScore`,`midtermProjectScore`,`examScore`,`score`,`gradeLetter`,`teacherRemark`,`publishedByTeacher`,`status`,`headteacherNote`,`approvedBy`,`publishedAt`,`isArchived`,`updatedAtEpochMs`,`componentScoresJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes are 1-based SQLite parameter positions in column-list order. For example, index 14
      // is status and index 18 is isArchived.
      protected override fun bind(statement: SQLiteStatement, entity: ExamResult) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.term)
        statement.bindText(6, entity.subject)
        statement.bindDouble(7, entity.classworkScore)
        statement.bindDouble(8, entity.midtermProjectScore)
        statement.bindDouble(9, entity.examScore)
        statement.bindDouble(10, entity.score)
        statement.bindText(11, entity.gradeLetter)
        statement.bindText(12, entity.teacherRemark)
        statement.bindText(13, entity.publishedByTeacher)
        // Status is stored as the enum constant's name text, not its ordinal. Reordering the enum
        // constants leaves stored rows readable, but renaming a constant would make its old rows
        // fail to convert on read.
        statement.bindText(14, __SbaApprovalStatus_enumToString(entity.status))
        statement.bindText(15, entity.headteacherNote)
        statement.bindText(16, entity.approvedBy)
        statement.bindLong(17, entity.publishedAt)
        // SQLite has no boolean type here, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindLong(19, entity.updatedAtEpochMs)
        statement.bindText(20, entity.componentScoresJson)
      }
    }
    this.__deleteAdapterOfExamResult = object : EntityDeleteOrUpdateAdapter<ExamResult>() {
      // Only the id is bound, so the stored row is removed whenever its id matches, even if its
      // other columns differ from the passed entity.
      protected override fun createQuery(): String = "DELETE FROM `exam_results` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExamResult) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfExamResult = object : EntityDeleteOrUpdateAdapter<ExamResult>() {
      // The first twenty placeholders set the columns and the twenty-first is the WHERE id. The id
      // is set to the same value it is matched on, so the key never changes. An entity whose id
      // has no stored row updates nothing and raises no error. OR ABORT makes a constraint
      // violation fail this statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `exam_results` SET `id` = ?,`studentId` = ?,`studentName` = ?,`gradeLevel` = ?,`term` = ?,`subject` = ?,`classworkScore` = ?,`midtermProjectScore` = ?,`examScore` = ?,`score` = ?,`gradeLetter` = ?,`teacherRemark` = ?,`publishedByTeacher` = ?,`status` = ?,`headteacherNote` = ?,`approvedBy` = ?,`publishedAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ?,`componentScoresJson` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExamResult) {
        // Parameters 1 to 20 follow the same order as the insert binding.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.term)
        statement.bindText(6, entity.subject)
        statement.bindDouble(7, entity.classworkScore)
        statement.bindDouble(8, entity.midtermProjectScore)
        statement.bindDouble(9, entity.examScore)
        statement.bindDouble(10, entity.score)
        statement.bindText(11, entity.gradeLetter)
        statement.bindText(12, entity.teacherRemark)
        statement.bindText(13, entity.publishedByTeacher)
        statement.bindText(14, __SbaApprovalStatus_enumToString(entity.status))
        statement.bindText(15, entity.headteacherNote)
        statement.bindText(16, entity.approvedBy)
        statement.bindLong(17, entity.publishedAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindLong(19, entity.updatedAtEpochMs)
        statement.bindText(20, entity.componentScoresJson)
        // Parameter 21 feeds the WHERE clause. It is the same id bound at 1, so the row is found
        // by its current key rather than given a new one.
        statement.bindText(21, entity.id)
      }
    }
  }

  /**
   * The arguments are read-only false and in-transaction true, so the insert runs on a writer
   * connection inside a transaction.
   */
  public override suspend fun insertResult(result: ExamResult): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamResult.insert(_connection, result)
  }

  /**
   * All rows go through one connection in one transaction, so if any row throws, the batch is
   * rolled back rather than left half written. An empty list writes nothing. If the list holds two
   * results with id "a", the later one replaces the earlier, and only the last survives.
   */
  public override suspend fun insertResults(results: List<ExamResult>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExamResult.insert(_connection, results)
  }

  /**
   * Removes at most one row, since the delete matches a single id. An id with no stored row is not
   * an error.
   */
  public override suspend fun deleteResult(result: ExamResult): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExamResult.handle(_connection, result)
  }

  /**
   * handle yields the count of affected rows, which this method does not pass back to the caller.
   */
  public override suspend fun updateResult(result: ExamResult): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExamResult.handle(_connection, result)
  }

  /**
   * Emits the whole table sorted by subject. It emits again after any write to exam_results,
   * including writes made through other DAOs on the same database.
   */
  public override fun getAllResults(): Flow<List<ExamResult>> {
    // With SELECT *, column positions follow the table definition, which is why each column is
    // looked up by name below.
    val _sql: String = "SELECT * FROM exam_results ORDER BY subject ASC"
    // The tables array tells Room which tables to watch for invalidation. false means the query is
    // not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("exam_results")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even if a column lookup or a status conversion
      // throws.
      try {
        // Throws if the column is absent, so a table missing any of these columns fails the query
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfClassworkScore: Int = getColumnIndexOrThrow(_stmt, "classworkScore")
        val _columnIndexOfMidtermProjectScore: Int = getColumnIndexOrThrow(_stmt, "midtermProjectScore")
        val _columnIndexOfExamScore: Int = getColumnIndexOrThrow(_stmt, "examScore")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfGradeLetter: Int = getColumnIndexOrThrow(_stmt, "gradeLetter")
        val _columnIndexOfTeacherRemark: Int = getColumnIndexOrThrow(_stmt, "teacherRemark")
        val _columnIndexOfPublishedByTeacher: Int = getColumnIndexOrThrow(_stmt, "publishedByTeacher")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfHeadteacherNote: Int = getColumnIndexOrThrow(_stmt, "headteacherNote")
        val _columnIndexOfApprovedBy: Int = getColumnIndexOrThrow(_stmt, "approvedBy")
        val _columnIndexOfPublishedAt: Int = getColumnIndexOrThrow(_stmt, "publishedAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfComponentScoresJson: Int = getColumnIndexOrThrow(_stmt, "componentScoresJson")
        // An empty table yields an empty list, never null.
        val _result: MutableList<ExamResult> = mutableListOf()
        // step returns true for each row and false once the result set is exhausted.
        while (_stmt.step()) {
          val _item: ExamResult
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpClassworkScore: Double
          _tmpClassworkScore = _stmt.getDouble(_columnIndexOfClassworkScore)
          val _tmpMidtermProjectScore: Double
          _tmpMidtermProjectScore = _stmt.getDouble(_columnIndexOfMidtermProjectScore)
          val _tmpExamScore: Double
          _tmpExamScore = _stmt.getDouble(_columnIndexOfExamScore)
          val _tmpScore: Double
          _tmpScore = _stmt.getDouble(_columnIndexOfScore)
          val _tmpGradeLetter: String
          _tmpGradeLetter = _stmt.getText(_columnIndexOfGradeLetter)
          val _tmpTeacherRemark: String
          _tmpTeacherRemark = _stmt.getText(_columnIndexOfTeacherRemark)
          val _tmpPublishedByTeacher: String
          _tmpPublishedByTeacher = _stmt.getText(_columnIndexOfPublishedByTeacher)
          val _tmpStatus: SbaApprovalStatus
          // A status text outside the known names throws, and this aborts the whole emission
          // rather than skipping the one row.
          _tmpStatus = __SbaApprovalStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpHeadteacherNote: String
          _tmpHeadteacherNote = _stmt.getText(_columnIndexOfHeadteacherNote)
          val _tmpApprovedBy: String
          _tmpApprovedBy = _stmt.getText(_columnIndexOfApprovedBy)
          val _tmpPublishedAt: Long
          _tmpPublishedAt = _stmt.getLong(_columnIndexOfPublishedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // Any nonzero integer reads as true. A stored 1 or 2 both give true, and only 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpComponentScoresJson: String
          _tmpComponentScoresJson = _stmt.getText(_columnIndexOfComponentScoresJson)
          // The arguments are positional and must follow the order of ExamResult's constructor
          // parameters.
          _item = ExamResult(_tmpId,_tmpStudentId,_tmpStudentName,_tmpGradeLevel,_tmpTerm,_tmpSubject,_tmpClassworkScore,_tmpMidtermProjectScore,_tmpExamScore,_tmpScore,_tmpGradeLetter,_tmpTeacherRemark,_tmpPublishedByTeacher,_tmpStatus,_tmpHeadteacherNote,_tmpApprovedBy,_tmpPublishedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpComponentScoresJson)
          _result.add(_item)
        }
        // This list is the block's result, which createFlow emits to collectors.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read of every row with no ORDER BY, so row order is whatever SQLite returns and
   * callers should not rely on it.
   */
  public override suspend fun getAllResultsList(): List<ExamResult> {
    val _sql: String = "SELECT * FROM exam_results"
    // Read-only true and in-transaction false let this select run on a read connection without
    // opening a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The column mapping below matches getAllResults line for line. A change to one column's
      // conversion has to be made in all three readers.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfClassworkScore: Int = getColumnIndexOrThrow(_stmt, "classworkScore")
        val _columnIndexOfMidtermProjectScore: Int = getColumnIndexOrThrow(_stmt, "midtermProjectScore")
        val _columnIndexOfExamScore: Int = getColumnIndexOrThrow(_stmt, "examScore")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfGradeLetter: Int = getColumnIndexOrThrow(_stmt, "gradeLetter")
        val _columnIndexOfTeacherRemark: Int = getColumnIndexOrThrow(_stmt, "teacherRemark")
        val _columnIndexOfPublishedByTeacher: Int = getColumnIndexOrThrow(_stmt, "publishedByTeacher")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfHeadteacherNote: Int = getColumnIndexOrThrow(_stmt, "headteacherNote")
        val _columnIndexOfApprovedBy: Int = getColumnIndexOrThrow(_stmt, "approvedBy")
        val _columnIndexOfPublishedAt: Int = getColumnIndexOrThrow(_stmt, "publishedAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfComponentScoresJson: Int = getColumnIndexOrThrow(_stmt, "componentScoresJson")
        val _result: MutableList<ExamResult> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExamResult
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpClassworkScore: Double
          _tmpClassworkScore = _stmt.getDouble(_columnIndexOfClassworkScore)
          val _tmpMidtermProjectScore: Double
          _tmpMidtermProjectScore = _stmt.getDouble(_columnIndexOfMidtermProjectScore)
          val _tmpExamScore: Double
          _tmpExamScore = _stmt.getDouble(_columnIndexOfExamScore)
          val _tmpScore: Double
          _tmpScore = _stmt.getDouble(_columnIndexOfScore)
          val _tmpGradeLetter: String
          _tmpGradeLetter = _stmt.getText(_columnIndexOfGradeLetter)
          val _tmpTeacherRemark: String
          _tmpTeacherRemark = _stmt.getText(_columnIndexOfTeacherRemark)
          val _tmpPublishedByTeacher: String
          _tmpPublishedByTeacher = _stmt.getText(_columnIndexOfPublishedByTeacher)
          val _tmpStatus: SbaApprovalStatus
          // The same rule as in the other readers applies: unknown status text throws
          // IllegalArgumentException out to the suspended caller.
          _tmpStatus = __SbaApprovalStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpHeadteacherNote: String
          _tmpHeadteacherNote = _stmt.getText(_columnIndexOfHeadteacherNote)
          val _tmpApprovedBy: String
          _tmpApprovedBy = _stmt.getText(_columnIndexOfApprovedBy)
          val _tmpPublishedAt: Long
          _tmpPublishedAt = _stmt.getLong(_columnIndexOfPublishedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpComponentScoresJson: String
          _tmpComponentScoresJson = _stmt.getText(_columnIndexOfComponentScoresJson)
          _item = ExamResult(_tmpId,_tmpStudentId,_tmpStudentName,_tmpGradeLevel,_tmpTerm,_tmpSubject,_tmpClassworkScore,_tmpMidtermProjectScore,_tmpExamScore,_tmpScore,_tmpGradeLetter,_tmpTeacherRemark,_tmpPublishedByTeacher,_tmpStatus,_tmpHeadteacherNote,_tmpApprovedBy,_tmpPublishedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpComponentScoresJson)
          _result.add(_item)
        }
        // Returned through performSuspending as the result of the suspend call.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters on an exact studentId match and sorts by subject. A studentId with no rows emits an
   * empty list. The flow queries again after any change to the table, not only changes to this
   * student's rows.
   */
  public override fun getResultsForStudent(studentId: String): Flow<List<ExamResult>> {
    val _sql: String = "SELECT * FROM exam_results WHERE studentId = ? ORDER BY subject ASC"
    return createFlow(__db, false, arrayOf("exam_results")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are bound after prepare and before the first step, which is when SQLite reads
        // their values.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, studentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfClassworkScore: Int = getColumnIndexOrThrow(_stmt, "classworkScore")
        val _columnIndexOfMidtermProjectScore: Int = getColumnIndexOrThrow(_stmt, "midtermProjectScore")
        val _columnIndexOfExamScore: Int = getColumnIndexOrThrow(_stmt, "examScore")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfGradeLetter: Int = getColumnIndexOrThrow(_stmt, "gradeLetter")
        val _columnIndexOfTeacherRemark: Int = getColumnIndexOrThrow(_stmt, "teacherRemark")
        val _columnIndexOfPublishedByTeacher: Int = getColumnIndexOrThrow(_stmt, "publishedByTeacher")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfHeadteacherNote: Int = getColumnIndexOrThrow(_stmt, "headteacherNote")
        val _columnIndexOfApprovedBy: Int = getColumnIndexOrThrow(_stmt, "approvedBy")
        val _columnIndexOfPublishedAt: Int = getColumnIndexOrThrow(_stmt, "publishedAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _columnIndexOfComponentScoresJson: Int = getColumnIndexOrThrow(_stmt, "componentScoresJson")
        val _result: MutableList<ExamResult> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExamResult
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpClassworkScore: Double
          _tmpClassworkScore = _stmt.getDouble(_columnIndexOfClassworkScore)
          val _tmpMidtermProjectScore: Double
          _tmpMidtermProjectScore = _stmt.getDouble(_columnIndexOfMidtermProjectScore)
          val _tmpExamScore: Double
          _tmpExamScore = _stmt.getDouble(_columnIndexOfExamScore)
          val _tmpScore: Double
          _tmpScore = _stmt.getDouble(_columnIndexOfScore)
          val _tmpGradeLetter: String
          _tmpGradeLetter = _stmt.getText(_columnIndexOfGradeLetter)
          val _tmpTeacherRemark: String
          _tmpTeacherRemark = _stmt.getText(_columnIndexOfTeacherRemark)
          val _tmpPublishedByTeacher: String
          _tmpPublishedByTeacher = _stmt.getText(_columnIndexOfPublishedByTeacher)
          val _tmpStatus: SbaApprovalStatus
          _tmpStatus = __SbaApprovalStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpHeadteacherNote: String
          _tmpHeadteacherNote = _stmt.getText(_columnIndexOfHeadteacherNote)
          val _tmpApprovedBy: String
          _tmpApprovedBy = _stmt.getText(_columnIndexOfApprovedBy)
          val _tmpPublishedAt: Long
          _tmpPublishedAt = _stmt.getLong(_columnIndexOfPublishedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          // Decodes the flag the same way as the other readers: nonzero gives true.
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          val _tmpComponentScoresJson: String
          _tmpComponentScoresJson = _stmt.getText(_columnIndexOfComponentScoresJson)
          _item = ExamResult(_tmpId,_tmpStudentId,_tmpStudentName,_tmpGradeLevel,_tmpTerm,_tmpSubject,_tmpClassworkScore,_tmpMidtermProjectScore,_tmpExamScore,_tmpScore,_tmpGradeLetter,_tmpTeacherRemark,_tmpPublishedByTeacher,_tmpStatus,_tmpHeadteacherNote,_tmpApprovedBy,_tmpPublishedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs,_tmpComponentScoresJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement but keeps the table itself. Active flows from getAllResults
   * and getResultsForStudent then emit an empty list.
   */
  public override suspend fun clearAllResults() {
    val _sql: String = "DELETE FROM exam_results"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step executes it completely.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when has no else branch, so it must cover every constant. Adding a constant without a
   * branch here fails compilation rather than storing an unmapped value.
   */
  private fun __SbaApprovalStatus_enumToString(_value: SbaApprovalStatus): String = when (_value) {
    SbaApprovalStatus.PENDING_APPROVAL -> "PENDING_APPROVAL"
    SbaApprovalStatus.APPROVED -> "APPROVED"
    SbaApprovalStatus.REVISION_REQUESTED -> "REVISION_REQUESTED"
  }

  /**
   * Matching is exact and case-sensitive. For example, "approved" or "APPROVED " with a trailing
   * space throws, and the message includes the offending value.
   */
  private fun __SbaApprovalStatus_stringToEnum(_value: String): SbaApprovalStatus = when (_value) {
    "PENDING_APPROVAL" -> SbaApprovalStatus.PENDING_APPROVAL
    "APPROVED" -> SbaApprovalStatus.APPROVED
    "REVISION_REQUESTED" -> SbaApprovalStatus.REVISION_REQUESTED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Returns an empty list because this class converts the enum and the boolean inline and needs no
   * type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
