/*
 * Stores and reads three kinds of class records (timetable slots, assignments and materials) in a
 * Room database, each in its own SQLite table. The constructor builds one insert, delete and
 * update adapter per entity. Each adapter pairs a fixed SQL statement with a bind function that
 * fills its placeholders from an entity's fields. The suspend write methods run those adapters
 * inside a write transaction. The read methods either return a one-shot list or a Flow that Room
 * re-queries whenever the watched table changes. Every read maps rows back to entities by looking
 * up column indexes by name, then decoding booleans and the nullable score by hand.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements VClassDao for the database passed in and keeps no state beyond that database and nine
 * adapters, all assigned once in the init block. All writes and one-shot reads suspend and run
 * through performSuspending, while the Flow readers run through createFlow. So none of these calls
 * touch the database on the caller's thread.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class VClassDao_Impl(
  __db: RoomDatabase,
) : VClassDao {
  /**
   * The only connection source. Every method obtains its connection from this database through
   * performSuspending or createFlow rather than holding one itself.
   */
  private val __db: RoomDatabase

  /**
   * Upserts timetable rows. It is shared by insertTimetable for lists and insertTimetableItem for
   * single rows, so both follow the same replace rule.
   */
  private val __insertAdapterOfVClassTimetable: EntityInsertAdapter<VClassTimetable>

  /**
   * Upserts assignment rows, including the nullable score. It serves both insertAssignments and
   * insertAssignment.
   */
  private val __insertAdapterOfVClassAssignment: EntityInsertAdapter<VClassAssignment>

  /**
   * Upserts material rows. It serves both insertMaterials and insertMaterial.
   */
  private val __insertAdapterOfVClassMaterial: EntityInsertAdapter<VClassMaterial>

  /**
   * Deletes a material by its id alone. The other fields of the entity passed in are ignored, so a
   * stale copy still deletes the current row.
   */
  private val __deleteAdapterOfVClassMaterial: EntityDeleteOrUpdateAdapter<VClassMaterial>

  /**
   * Deletes an assignment by id only. It is used by deleteAssignment.
   */
  private val __deleteAdapterOfVClassAssignment: EntityDeleteOrUpdateAdapter<VClassAssignment>

  /**
   * Deletes a timetable row by id only. It is used by deleteTimetableItem.
   */
  private val __deleteAdapterOfVClassTimetable: EntityDeleteOrUpdateAdapter<VClassTimetable>

  /**
   * Rewrites every column of the assignment whose id matches the entity's id. It is used by
   * updateAssignment.
   */
  private val __updateAdapterOfVClassAssignment: EntityDeleteOrUpdateAdapter<VClassAssignment>

  /**
   * Rewrites every column of the material whose id matches. It is used by updateMaterial.
   */
  private val __updateAdapterOfVClassMaterial: EntityDeleteOrUpdateAdapter<VClassMaterial>

  /**
   * Rewrites every column of the timetable row whose id matches. It is used by
   * updateTimetableItem.
   */
  private val __updateAdapterOfVClassTimetable: EntityDeleteOrUpdateAdapter<VClassTimetable>
  /**
   * Assigns the database first and then every adapter. Each adapter is an anonymous subclass whose
   * query text and bind function must agree in placeholder count and order.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfVClassTimetable = object : EntityInsertAdapter<VClassTimetable>() {
      // With OR REPLACE, a new row that collides on a unique constraint, such as an existing id,
      // removes the old row and writes the new one instead of failing. Inserting the same id twice
      // therefore leaves one row holding the second values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vclass_timetable` (`id`,`classGrade`,`dayOfWeek`,`startTime`,`endTime`,`subject`,`teacherName`,`roomOrLink`,`classroom`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in the query above. Index 1 is id and
      // index 11 is updatedAtEpochMs, so adding a column means changing both the SQL and these
      // indexes together.
      protected override fun bind(statement: SQLiteStatement, entity: VClassTimetable) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.dayOfWeek)
        statement.bindText(4, entity.startTime)
        statement.bindText(5, entity.endTime)
        statement.bindText(6, entity.subject)
        statement.bindText(7, entity.teacherName)
        statement.bindText(8, entity.roomOrLink)
        statement.bindText(9, entity.classroom)
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfVClassAssignment = object : EntityInsertAdapter<VClassAssignment>() {
      // Fourteen columns and fourteen placeholders. score is the only column whose value may be
      // NULL.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vclass_assignments` (`id`,`classGrade`,`subject`,`title`,`instructions`,`dueDate`,`teacherName`,`isSubmitted`,`submissionNote`,`attachmentUri`,`score`,`teacherFeedback`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the assignment in query column order. Positions 8 and 13 carry the two booleans as 0
      // or 1.
      protected override fun bind(statement: SQLiteStatement, entity: VClassAssignment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.instructions)
        statement.bindText(6, entity.dueDate)
        statement.bindText(7, entity.teacherName)
        val _tmp: Int = if (entity.isSubmitted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.submissionNote)
        statement.bindText(10, entity.attachmentUri)
        // The score is copied to a local first so that the null check and the bindDouble call see
        // the same value. A missing score is stored as SQL NULL rather than as a number.
        val _tmpScore: Double? = entity.score
        if (_tmpScore == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpScore)
        }
        statement.bindText(12, entity.teacherFeedback)
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindLong(14, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfVClassMaterial = object : EntityInsertAdapter<VClassMaterial>() {
      // Ten columns, all text except isArchived and updatedAtEpochMs. The replace rule works as it
      // does for timetable rows.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vclass_materials` (`id`,`classGrade`,`subject`,`title`,`description`,`fileType`,`linkOrContent`,`uploadedAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds the material in query column order. Index 9 holds isArchived as 0 or 1.
      protected override fun bind(statement: SQLiteStatement, entity: VClassMaterial) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.fileType)
        statement.bindText(7, entity.linkOrContent)
        statement.bindText(8, entity.uploadedAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
      }
    }
    this.__deleteAdapterOfVClassMaterial = object : EntityDeleteOrUpdateAdapter<VClassMaterial>() {
      // Only the id is bound. Deleting an entity whose id has no row affects nothing and raises no
      // error.
      protected override fun createQuery(): String = "DELETE FROM `vclass_materials` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VClassMaterial) {
        statement.bindText(1, entity.id)
      }
    }
    this.__deleteAdapterOfVClassAssignment = object : EntityDeleteOrUpdateAdapter<VClassAssignment>() {
      // Same id-only delete as for materials, applied to the assignments table.
      protected override fun createQuery(): String = "DELETE FROM `vclass_assignments` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VClassAssignment) {
        statement.bindText(1, entity.id)
      }
    }
    this.__deleteAdapterOfVClassTimetable = object : EntityDeleteOrUpdateAdapter<VClassTimetable>() {
      // Same id-only delete, applied to the timetable table.
      protected override fun createQuery(): String = "DELETE FROM `vclass_timetable` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VClassTimetable) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfVClassAssignment = object : EntityDeleteOrUpdateAdapter<VClassAssignment>() {
      // The id appears twice: once in SET and once in WHERE. Both are bound from entity.id, so the
      // row is found by its id and the id itself stays the same. OR ABORT makes a constraint
      // violation roll back this statement and throw, rather than replace a row. If no row has
      // that id, zero rows change and no error is raised.
      protected override fun createQuery(): String = "UPDATE OR ABORT `vclass_assignments` SET `id` = ?,`classGrade` = ?,`subject` = ?,`title` = ?,`instructions` = ?,`dueDate` = ?,`teacherName` = ?,`isSubmitted` = ?,`submissionNote` = ?,`attachmentUri` = ?,`score` = ?,`teacherFeedback` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Binds the SET values in column order (1 to 14), then the WHERE id at 15. The score keeps
      // the same null handling as the insert.
      protected override fun bind(statement: SQLiteStatement, entity: VClassAssignment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.instructions)
        statement.bindText(6, entity.dueDate)
        statement.bindText(7, entity.teacherName)
        val _tmp: Int = if (entity.isSubmitted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.submissionNote)
        statement.bindText(10, entity.attachmentUri)
        val _tmpScore: Double? = entity.score
        if (_tmpScore == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpScore)
        }
        statement.bindText(12, entity.teacherFeedback)
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindLong(14, entity.updatedAtEpochMs)
        // The fifteenth placeholder belongs to the WHERE clause. It selects which existing row the
        // fourteen SET values overwrite.
        statement.bindText(15, entity.id)
      }
    }
    this.__updateAdapterOfVClassMaterial = object : EntityDeleteOrUpdateAdapter<VClassMaterial>() {
      // Ten SET placeholders plus one WHERE placeholder, eleven in all. The id in SET is rewritten
      // with the value it already has.
      protected override fun createQuery(): String = "UPDATE OR ABORT `vclass_materials` SET `id` = ?,`classGrade` = ?,`subject` = ?,`title` = ?,`description` = ?,`fileType` = ?,`linkOrContent` = ?,`uploadedAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VClassMaterial) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.fileType)
        statement.bindText(7, entity.linkOrContent)
        statement.bindText(8, entity.uploadedAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
        // Placeholder 11 is the WHERE id that chooses the material row to overwrite.
        statement.bindText(11, entity.id)
      }
    }
    this.__updateAdapterOfVClassTimetable = object : EntityDeleteOrUpdateAdapter<VClassTimetable>() {
      // Twelve placeholders: eleven SET columns, then the WHERE id. A constraint failure aborts
      // the statement as it does for the other updates.
      protected override fun createQuery(): String = "UPDATE OR ABORT `vclass_timetable` SET `id` = ?,`classGrade` = ?,`dayOfWeek` = ?,`startTime` = ?,`endTime` = ?,`subject` = ?,`teacherName` = ?,`roomOrLink` = ?,`classroom` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VClassTimetable) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classGrade)
        statement.bindText(3, entity.dayOfWeek)
        statement.bindText(4, entity.startTime)
        statement.bindText(5, entity.endTime)
        statement.bindText(6, entity.subject)
        statement.bindText(7, entity.teacherName)
        statement.bindText(8, entity.roomOrLink)
        statement.bindText(9, entity.classroom)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.updatedAtEpochMs)
        // Placeholder 12 is the WHERE id for the timetable row being updated.
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * The arguments after the database ask for a write (not read-only) inside a transaction. A list
   * is therefore written all-or-nothing, and a failure on one row rolls back the rows before it.
   * An empty list runs no inserts.
   */
  public override suspend fun insertTimetable(items: List<VClassTimetable>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassTimetable.insert(_connection, items)
  }

  /**
   * The whole list is written in one transaction with the replace rule. Duplicate ids inside the
   * list leave the last one with that id.
   */
  public override suspend fun insertAssignments(items: List<VClassAssignment>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassAssignment.insert(_connection, items)
  }

  /**
   * Single-row variant that shares the list method's adapter and transaction setup.
   */
  public override suspend fun insertAssignment(item: VClassAssignment): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassAssignment.insert(_connection, item)
  }

  /**
   * Writes all materials in one transaction. A later item with the same id as an earlier one
   * replaces it.
   */
  public override suspend fun insertMaterials(items: List<VClassMaterial>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassMaterial.insert(_connection, items)
  }

  /**
   * Single-material upsert through the same adapter as insertMaterials.
   */
  public override suspend fun insertMaterial(item: VClassMaterial): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassMaterial.insert(_connection, item)
  }

  /**
   * Single-row upsert into the timetable table.
   */
  public override suspend fun insertTimetableItem(item: VClassTimetable): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVClassTimetable.insert(_connection, item)
  }

  /**
   * handle returns the number of rows changed, but the method returns Unit, so callers cannot tell
   * whether the id existed.
   */
  public override suspend fun deleteMaterial(item: VClassMaterial): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfVClassMaterial.handle(_connection, item)
  }

  /**
   * Removes the assignment row with the entity's id, inside a write transaction. It succeeds
   * silently if no row matches.
   */
  public override suspend fun deleteAssignment(item: VClassAssignment): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfVClassAssignment.handle(_connection, item)
  }

  /**
   * Removes the timetable row with the entity's id. A missing id changes nothing.
   */
  public override suspend fun deleteTimetableItem(item: VClassTimetable): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfVClassTimetable.handle(_connection, item)
  }

  /**
   * Updates never insert. Passing an assignment whose id is not stored leaves the table unchanged
   * and returns without error.
   */
  public override suspend fun updateAssignment(item: VClassAssignment): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVClassAssignment.handle(_connection, item)
  }

  /**
   * Overwrites the stored material with the same id. A missing id is a silent no-op.
   */
  public override suspend fun updateMaterial(item: VClassMaterial): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVClassMaterial.handle(_connection, item)
  }

  /**
   * Overwrites the stored timetable row with the same id. A missing id is a silent no-op.
   */
  public override suspend fun updateTimetableItem(item: VClassTimetable): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVClassTimetable.handle(_connection, item)
  }

  public override fun getTimetable(): Flow<List<VClassTimetable>> {
    // Both sort keys are text columns, so ordering uses string comparison. For example, a
    // startTime of "10:00" sorts before "9:00" because "1" is less than "9".
    val _sql: String = "SELECT * FROM vclass_timetable ORDER BY dayOfWeek ASC, startTime ASC"
    // createFlow runs the block once when collected and again each time vclass_timetable is
    // changed through this database. Each run emits a fresh list. The false argument means the
    // query runs without an explicit transaction.
    return createFlow(__db, false, arrayOf("vclass_timetable")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by column name once per run, before the row loop. A schema without
        // one of these columns throws here rather than reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfRoomOrLink: Int = getColumnIndexOrThrow(_stmt, "roomOrLink")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassTimetable> = mutableListOf()
        // step advances one row and returns false after the last one. An empty table skips the
        // loop and emits an empty list.
        while (_stmt.step()) {
          val _item: VClassTimetable
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpRoomOrLink: String
          _tmpRoomOrLink = _stmt.getText(_columnIndexOfRoomOrLink)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // The stored integer is narrowed to Int, then compared with 0. Any nonzero value, not
          // only 1, reads back as archived.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // The arguments are positional, so their order must match VClassTimetable's constructor
          // parameters exactly. Swapping two fields of the same type would compile but store data
          // in the wrong property.
          _item = VClassTimetable(_tmpId,_tmpClassGrade,_tmpDayOfWeek,_tmpStartTime,_tmpEndTime,_tmpSubject,_tmpTeacherName,_tmpRoomOrLink,_tmpClassroom,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        // The finished list is the block's result. createFlow emits it downstream.
        _result
      } finally {
        // Closing in finally releases the statement even if a column lookup or a row read throws
        // partway through.
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read with no ORDER BY, so the row order is whatever SQLite returns and callers
   * should not rely on it.
   */
  public override suspend fun getAllTimetableList(): List<VClassTimetable> {
    val _sql: String = "SELECT * FROM vclass_timetable"
    // Runs as a read-only, non-transactional operation. It returns once, with a snapshot of the
    // table at that moment.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfRoomOrLink: Int = getColumnIndexOrThrow(_stmt, "roomOrLink")
        val _columnIndexOfClassroom: Int = getColumnIndexOrThrow(_stmt, "classroom")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassTimetable> = mutableListOf()
        // Decodes rows in the same way as the Flow version. Only the delivery differs: one list
        // instead of a stream.
        while (_stmt.step()) {
          val _item: VClassTimetable
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpRoomOrLink: String
          _tmpRoomOrLink = _stmt.getText(_columnIndexOfRoomOrLink)
          val _tmpClassroom: String
          _tmpClassroom = _stmt.getText(_columnIndexOfClassroom)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = VClassTimetable(_tmpId,_tmpClassGrade,_tmpDayOfWeek,_tmpStartTime,_tmpEndTime,_tmpSubject,_tmpTeacherName,_tmpRoomOrLink,_tmpClassroom,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAssignments(): Flow<List<VClassAssignment>> {
    // dueDate is text, so assignments sort by string comparison. Dates sort chronologically only
    // if every value uses the same zero-padded, most-significant-first layout.
    val _sql: String = "SELECT * FROM vclass_assignments ORDER BY dueDate ASC"
    // Re-emits the whole sorted list whenever vclass_assignments is changed through this database,
    // for example after insertAssignment or updateAssignment.
    return createFlow(__db, false, arrayOf("vclass_assignments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfIsSubmitted: Int = getColumnIndexOrThrow(_stmt, "isSubmitted")
        val _columnIndexOfSubmissionNote: Int = getColumnIndexOrThrow(_stmt, "submissionNote")
        val _columnIndexOfAttachmentUri: Int = getColumnIndexOrThrow(_stmt, "attachmentUri")
        // score is the one column that may hold NULL. Its index is looked up like the others, but
        // the value is read with an explicit null check below.
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTeacherFeedback: Int = getColumnIndexOrThrow(_stmt, "teacherFeedback")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassAssignment> = mutableListOf()
        while (_stmt.step()) {
          val _item: VClassAssignment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpInstructions: String
          _tmpInstructions = _stmt.getText(_columnIndexOfInstructions)
          val _tmpDueDate: String
          _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpIsSubmitted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSubmitted).toInt()
          _tmpIsSubmitted = _tmp != 0
          val _tmpSubmissionNote: String
          _tmpSubmissionNote = _stmt.getText(_columnIndexOfSubmissionNote)
          val _tmpAttachmentUri: String
          _tmpAttachmentUri = _stmt.getText(_columnIndexOfAttachmentUri)
          val _tmpScore: Double?
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null
          } else {
            _tmpScore = _stmt.getDouble(_columnIndexOfScore)
          }
          val _tmpTeacherFeedback: String
          _tmpTeacherFeedback = _stmt.getText(_columnIndexOfTeacherFeedback)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          // A second temporary (_tmp_1) keeps the archived flag separate from the submitted flag
          // decoded above.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Fourteen positional arguments in VClassAssignment's constructor order. The nullable
          // score goes in at position 11.
          _item = VClassAssignment(_tmpId,_tmpClassGrade,_tmpSubject,_tmpTitle,_tmpInstructions,_tmpDueDate,_tmpTeacherName,_tmpIsSubmitted,_tmpSubmissionNote,_tmpAttachmentUri,_tmpScore,_tmpTeacherFeedback,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllAssignmentsList(): List<VClassAssignment> {
    val _sql: String = "SELECT * FROM vclass_assignments"
    // A read-only snapshot with no ordering. It runs through the same decoding path as
    // getAssignments.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfIsSubmitted: Int = getColumnIndexOrThrow(_stmt, "isSubmitted")
        val _columnIndexOfSubmissionNote: Int = getColumnIndexOrThrow(_stmt, "submissionNote")
        val _columnIndexOfAttachmentUri: Int = getColumnIndexOrThrow(_stmt, "attachmentUri")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTeacherFeedback: Int = getColumnIndexOrThrow(_stmt, "teacherFeedback")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassAssignment> = mutableListOf()
        while (_stmt.step()) {
          val _item: VClassAssignment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpInstructions: String
          _tmpInstructions = _stmt.getText(_columnIndexOfInstructions)
          val _tmpDueDate: String
          _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpIsSubmitted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSubmitted).toInt()
          _tmpIsSubmitted = _tmp != 0
          val _tmpSubmissionNote: String
          _tmpSubmissionNote = _stmt.getText(_columnIndexOfSubmissionNote)
          val _tmpAttachmentUri: String
          _tmpAttachmentUri = _stmt.getText(_columnIndexOfAttachmentUri)
          val _tmpScore: Double?
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null
          } else {
            _tmpScore = _stmt.getDouble(_columnIndexOfScore)
          }
          val _tmpTeacherFeedback: String
          _tmpTeacherFeedback = _stmt.getText(_columnIndexOfTeacherFeedback)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = VClassAssignment(_tmpId,_tmpClassGrade,_tmpSubject,_tmpTitle,_tmpInstructions,_tmpDueDate,_tmpTeacherName,_tmpIsSubmitted,_tmpSubmissionNote,_tmpAttachmentUri,_tmpScore,_tmpTeacherFeedback,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMaterials(): Flow<List<VClassMaterial>> {
    // Materials are ordered by subject text only. Rows with the same subject come out in no
    // guaranteed order relative to one another.
    val _sql: String = "SELECT * FROM vclass_materials ORDER BY subject ASC"
    // Watches vclass_materials only. Changes to the other two tables do not re-run this query.
    return createFlow(__db, false, arrayOf("vclass_materials")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfLinkOrContent: Int = getColumnIndexOrThrow(_stmt, "linkOrContent")
        val _columnIndexOfUploadedAt: Int = getColumnIndexOrThrow(_stmt, "uploadedAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassMaterial> = mutableListOf()
        while (_stmt.step()) {
          val _item: VClassMaterial
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpFileType: String
          _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          val _tmpLinkOrContent: String
          _tmpLinkOrContent = _stmt.getText(_columnIndexOfLinkOrContent)
          val _tmpUploadedAt: String
          _tmpUploadedAt = _stmt.getText(_columnIndexOfUploadedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // Any nonzero stored value marks the material as archived.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Ten positional arguments in VClassMaterial's constructor order.
          _item = VClassMaterial(_tmpId,_tmpClassGrade,_tmpSubject,_tmpTitle,_tmpDescription,_tmpFileType,_tmpLinkOrContent,_tmpUploadedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllMaterialsList(): List<VClassMaterial> {
    val _sql: String = "SELECT * FROM vclass_materials"
    // A one-shot, read-only, unordered read of every material row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassGrade: Int = getColumnIndexOrThrow(_stmt, "classGrade")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfLinkOrContent: Int = getColumnIndexOrThrow(_stmt, "linkOrContent")
        val _columnIndexOfUploadedAt: Int = getColumnIndexOrThrow(_stmt, "uploadedAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<VClassMaterial> = mutableListOf()
        while (_stmt.step()) {
          val _item: VClassMaterial
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassGrade: String
          _tmpClassGrade = _stmt.getText(_columnIndexOfClassGrade)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpFileType: String
          _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          val _tmpLinkOrContent: String
          _tmpLinkOrContent = _stmt.getText(_columnIndexOfLinkOrContent)
          val _tmpUploadedAt: String
          _tmpUploadedAt = _stmt.getText(_columnIndexOfUploadedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = VClassMaterial(_tmpId,_tmpClassGrade,_tmpSubject,_tmpTitle,_tmpDescription,_tmpFileType,_tmpLinkOrContent,_tmpUploadedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the unconditional DELETE once inside a write transaction. Flows watching vclass_timetable
   * then re-run and emit an empty list.
   */
  public override suspend fun clearAllTimetable(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM vclass_timetable"
    // use closes the prepared statement after the single step, even if the step throws. step
    // returns false for a DELETE because it yields no rows, and the value is ignored.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Empties vclass_assignments in one statement. Collectors of getAssignments then receive an
   * empty list.
   */
  public override suspend fun clearAllAssignments(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM vclass_assignments"
    // One step runs the whole DELETE, and use closes the statement afterward.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Empties vclass_materials. Collectors of getMaterials then receive an empty list.
   */
  public override suspend fun clearAllMaterials(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM vclass_materials"
    // The single step executes the DELETE, and use guarantees the statement is closed.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is written and read here with SQLite's own text,
     * integer and real types. The booleans are converted inline, so Room needs no type converters
     * for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
