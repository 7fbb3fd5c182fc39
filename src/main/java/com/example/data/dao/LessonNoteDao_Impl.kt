/*
 * Stores, reads and removes LessonNote rows in the lesson_notes table through Room's
 * connection-based runtime. The constructor builds the insert, delete and update adapters, and
 * the suspend write methods run them inside a write transaction. The Flow lists the newest note
 * first by createdAt; the snapshot list has no ORDER BY. LessonNoteStatus is stored as the
 * constant's name through a private pair of mapping functions, and isArchived is stored as 1 or
 * 0.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.LessonNote
import com.example.data.model.LessonNoteStatus

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
class LessonNoteDao_Impl(__db: RoomDatabase) : LessonNoteDao {
  /**
   * The database every method runs against; each call gets its connection from it through
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the single and list inserts, so both follow the same REPLACE conflict rule.
   */
  private val __insertAdapterOfLessonNote: EntityInsertAdapter<LessonNote>

  /**
   * Matches rows by id alone, so the entity's other properties have no effect on which row is
   * deleted.
   */
  private val __deleteAdapterOfLessonNote: EntityDeleteOrUpdateAdapter<LessonNote>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfLessonNote: EntityDeleteOrUpdateAdapter<LessonNote>
  init {
    this.__db = __db
    this.__insertAdapterOfLessonNote = object : EntityInsertAdapter<LessonNote>() {
      // On a uniqueness conflict, such as an id that is already present, SQLite's OR REPLACE
      // deletes the existing row and writes this one, so a changed record with an existing id
      // overwrites the whole row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `lesson_notes` (`id`,`title`,`subject`,`gradeLevel`,`weekOrTopic`,`summary`,`pdfFileName`,`pdfUri`,`teacherName`,`teacherEmail`,`submittedDate`,`status`,`headmasterComment`,`reviewedBy`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions follow the column list in createQuery one to one.
      protected override fun bind(statement: SQLiteStatement, entity: LessonNote) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.weekOrTopic)
        statement.bindText(6, entity.summary)
        statement.bindText(7, entity.pdfFileName)
        statement.bindText(8, entity.pdfUri)
        statement.bindText(9, entity.teacherName)
        statement.bindText(10, entity.teacherEmail)
        statement.bindText(11, entity.submittedDate)
        // The enum is stored as the constant's name, which __LessonNoteStatus_stringToEnum turns
        // back into LessonNoteStatus on read.
        statement.bindText(12, __LessonNoteStatus_enumToString(entity.status))
        statement.bindText(13, entity.headmasterComment)
        statement.bindText(14, entity.reviewedBy)
        statement.bindLong(15, entity.createdAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        statement.bindLong(17, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfLessonNote = object : EntityDeleteOrUpdateAdapter<LessonNote>() {
      protected override fun createQuery(): String = "DELETE FROM `lesson_notes` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LessonNote) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfLessonNote = object : EntityDeleteOrUpdateAdapter<LessonNote>() {
      // OR ABORT makes a constraint violation fail the statement; a missing row is no violation, so
      // the statement then updates nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `lesson_notes` SET `id` = ?,`title` = ?,`subject` = ?,`gradeLevel` = ?,`weekOrTopic` = ?,`summary` = ?,`pdfFileName` = ?,`pdfUri` = ?,`teacherName` = ?,`teacherEmail` = ?,`submittedDate` = ?,`status` = ?,`headmasterComment` = ?,`reviewedBy` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 17 mirror the insert binder, and position 18 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: LessonNote) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.gradeLevel)
        statement.bindText(5, entity.weekOrTopic)
        statement.bindText(6, entity.summary)
        statement.bindText(7, entity.pdfFileName)
        statement.bindText(8, entity.pdfUri)
        statement.bindText(9, entity.teacherName)
        statement.bindText(10, entity.teacherEmail)
        statement.bindText(11, entity.submittedDate)
        statement.bindText(12, __LessonNoteStatus_enumToString(entity.status))
        statement.bindText(13, entity.headmasterComment)
        statement.bindText(14, entity.reviewedBy)
        statement.bindLong(15, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        statement.bindLong(17, entity.updatedAtEpochMs)
        statement.bindText(18, entity.id)
      }
    }
  }

  /**
   * The write methods run with read-only false and inside a transaction, so a failure rolls back
   * whatever the call had written.
   */
  public override suspend fun insertLessonNote(note: LessonNote): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLessonNote.insert(_connection, note)
  }

  /**
   * All items go through one transaction, so if any insert fails, none of the list is kept. An
   * empty list writes nothing.
   */
  public override suspend fun insertLessonNotes(notes: List<LessonNote>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLessonNote.insert(_connection, notes)
  }

  /**
   * The affected-row count from handle is discarded, so deleting a row that is not stored completes
   * silently.
   */
  public override suspend fun deleteLessonNote(note: LessonNote): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLessonNote.handle(_connection, note)
  }

  /**
   * As with delete, an update that matches no row finishes without error and does not insert a new
   * row.
   */
  public override suspend fun updateLessonNote(note: LessonNote): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLessonNote.handle(_connection, note)
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room's invalidation tracking re-runs
   * it after every committed write to lesson_notes.
   */
  public override fun getAllLessonNotes(): Flow<List<LessonNote>> {
    // Rows come out newest createdAt first; rows with equal createdAt have no defined order.
    val _sql: String = "SELECT * FROM lesson_notes ORDER BY createdAt DESC"
    // The table-name array lists what the Flow watches: a committed write to lesson_notes re-runs
    // the query and emits a new full list.
    return createFlow(__db, false, arrayOf("lesson_notes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfWeekOrTopic: Int = getColumnIndexOrThrow(_stmt, "weekOrTopic")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfPdfFileName: Int = getColumnIndexOrThrow(_stmt, "pdfFileName")
        val _columnIndexOfPdfUri: Int = getColumnIndexOrThrow(_stmt, "pdfUri")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfTeacherEmail: Int = getColumnIndexOrThrow(_stmt, "teacherEmail")
        val _columnIndexOfSubmittedDate: Int = getColumnIndexOrThrow(_stmt, "submittedDate")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfHeadmasterComment: Int = getColumnIndexOrThrow(_stmt, "headmasterComment")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<LessonNote> = mutableListOf()
        while (_stmt.step()) {
          val _item: LessonNote
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpWeekOrTopic: String
          _tmpWeekOrTopic = _stmt.getText(_columnIndexOfWeekOrTopic)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpPdfFileName: String
          _tmpPdfFileName = _stmt.getText(_columnIndexOfPdfFileName)
          val _tmpPdfUri: String
          _tmpPdfUri = _stmt.getText(_columnIndexOfPdfUri)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpTeacherEmail: String
          _tmpTeacherEmail = _stmt.getText(_columnIndexOfTeacherEmail)
          val _tmpSubmittedDate: String
          _tmpSubmittedDate = _stmt.getText(_columnIndexOfSubmittedDate)
          val _tmpStatus: LessonNoteStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // Text that is not one of the 3 known names throws IllegalArgumentException and fails the
          // whole query instead of skipping that row.
          _tmpStatus = __LessonNoteStatus_stringToEnum(_tmp)
          val _tmpHeadmasterComment: String
          _tmpHeadmasterComment = _stmt.getText(_columnIndexOfHeadmasterComment)
          val _tmpReviewedBy: String
          _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = LessonNote(_tmpId,_tmpTitle,_tmpSubject,_tmpGradeLevel,_tmpWeekOrTopic,_tmpSummary,_tmpPdfFileName,_tmpPdfUri,_tmpTeacherName,_tmpTeacherEmail,_tmpSubmittedDate,_tmpStatus,_tmpHeadmasterComment,_tmpReviewedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun getAllLessonNotesList(): List<LessonNote> {
    val _sql: String = "SELECT * FROM lesson_notes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "gradeLevel")
        val _columnIndexOfWeekOrTopic: Int = getColumnIndexOrThrow(_stmt, "weekOrTopic")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfPdfFileName: Int = getColumnIndexOrThrow(_stmt, "pdfFileName")
        val _columnIndexOfPdfUri: Int = getColumnIndexOrThrow(_stmt, "pdfUri")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfTeacherEmail: Int = getColumnIndexOrThrow(_stmt, "teacherEmail")
        val _columnIndexOfSubmittedDate: Int = getColumnIndexOrThrow(_stmt, "submittedDate")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfHeadmasterComment: Int = getColumnIndexOrThrow(_stmt, "headmasterComment")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<LessonNote> = mutableListOf()
        while (_stmt.step()) {
          val _item: LessonNote
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpGradeLevel: String
          _tmpGradeLevel = _stmt.getText(_columnIndexOfGradeLevel)
          val _tmpWeekOrTopic: String
          _tmpWeekOrTopic = _stmt.getText(_columnIndexOfWeekOrTopic)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpPdfFileName: String
          _tmpPdfFileName = _stmt.getText(_columnIndexOfPdfFileName)
          val _tmpPdfUri: String
          _tmpPdfUri = _stmt.getText(_columnIndexOfPdfUri)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpTeacherEmail: String
          _tmpTeacherEmail = _stmt.getText(_columnIndexOfTeacherEmail)
          val _tmpSubmittedDate: String
          _tmpSubmittedDate = _stmt.getText(_columnIndexOfSubmittedDate)
          val _tmpStatus: LessonNoteStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __LessonNoteStatus_stringToEnum(_tmp)
          val _tmpHeadmasterComment: String
          _tmpHeadmasterComment = _stmt.getText(_columnIndexOfHeadmasterComment)
          val _tmpReviewedBy: String
          _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = LessonNote(_tmpId,_tmpTitle,_tmpSubject,_tmpGradeLevel,_tmpWeekOrTopic,_tmpSummary,_tmpPdfFileName,_tmpPdfUri,_tmpTeacherName,_tmpTeacherEmail,_tmpSubmittedDate,_tmpStatus,_tmpHeadmasterComment,_tmpReviewedBy,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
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
  public override suspend fun clearAllLessonNotes(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM lesson_notes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __LessonNoteStatus_enumToString(_value: LessonNoteStatus): String = when (_value) {
    LessonNoteStatus.PENDING_REVIEW -> "PENDING_REVIEW"
    LessonNoteStatus.APPROVED -> "APPROVED"
    LessonNoteStatus.NEEDS_REVISION -> "NEEDS_REVISION"
  }

  private fun __LessonNoteStatus_stringToEnum(_value: String): LessonNoteStatus = when (_value) {
    "PENDING_REVIEW" -> LessonNoteStatus.PENDING_REVIEW
    "APPROVED" -> LessonNoteStatus.APPROVED
    "NEEDS_REVISION" -> LessonNoteStatus.NEEDS_REVISION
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
