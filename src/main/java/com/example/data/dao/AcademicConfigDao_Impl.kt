/*
 * Keeps a school's academic setup in a local Room/SQLite database: academic years, terms,
 * subjects, class-to-subject assignments, grading scale bands and student progression decisions.
 * The constructor builds one insert, one delete and one update statement adapter per entity, and
 * the public methods only pick an adapter and run it on a connection. Every write runs in a
 * transaction on a writable connection. Each read comes in two forms: a Flow that re-queries when
 * its own table changes, and a suspend function that reads once. Booleans are stored as 1/0 and
 * enums as their constant names, and reading converts both back.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.GradingScaleBand
import com.example.data.model.ProgressionDecision
import com.example.data.model.SchoolSubject
import com.example.data.model.StudentProgressionRecord
import com.example.data.model.SubjectCategory
import com.example.data.model.TermStatus
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements AcademicConfigDao for six tables. The adapters are built once in init and reused by
 * every call, so an instance holds no per-call state beyond the database handle it was given.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class AcademicConfigDao_Impl(
  __db: RoomDatabase,
) : AcademicConfigDao {
  /**
   * The database every method runs against. It supplies connections and transactions to
   * performSuspending and acts as the change source that createFlow observes.
   */
  private val __db: RoomDatabase

  /**
   * Writes AcademicYear rows into academic_years with INSERT OR REPLACE, so inserting an existing
   * id overwrites that row instead of failing.
   */
  private val __insertAdapterOfAcademicYear: EntityInsertAdapter<AcademicYear>

  /**
   * Writes AcademicTerm rows into academic_terms with INSERT OR REPLACE. The term's status is
   * stored as its enum name.
   */
  private val __insertAdapterOfAcademicTerm: EntityInsertAdapter<AcademicTerm>

  /**
   * Writes SchoolSubject rows into school_subjects with INSERT OR REPLACE. The category is stored
   * as its enum name.
   */
  private val __insertAdapterOfSchoolSubject: EntityInsertAdapter<SchoolSubject>

  /**
   * Writes ClassSubjectAssignment rows into class_subjects with INSERT OR REPLACE.
   */
  private val __insertAdapterOfClassSubjectAssignment: EntityInsertAdapter<ClassSubjectAssignment>

  /**
   * Writes GradingScaleBand rows into grading_scale_bands with INSERT OR REPLACE.
   */
  private val __insertAdapterOfGradingScaleBand: EntityInsertAdapter<GradingScaleBand>

  /**
   * Writes StudentProgressionRecord rows into student_progressions with INSERT OR REPLACE. The
   * decision type is stored as its enum name.
   */
  private val __insertAdapterOfStudentProgressionRecord:
      EntityInsertAdapter<StudentProgressionRecord>

  /**
   * Deletes academic_years rows by matching id. The entity's other fields are never read by this
   * adapter.
   */
  private val __deleteAdapterOfAcademicYear: EntityDeleteOrUpdateAdapter<AcademicYear>

  /**
   * Deletes academic_terms rows by matching id only.
   */
  private val __deleteAdapterOfAcademicTerm: EntityDeleteOrUpdateAdapter<AcademicTerm>

  /**
   * Deletes school_subjects rows by matching id only.
   */
  private val __deleteAdapterOfSchoolSubject: EntityDeleteOrUpdateAdapter<SchoolSubject>

  /**
   * Deletes class_subjects rows by matching id only.
   */
  private val __deleteAdapterOfClassSubjectAssignment: EntityDeleteOrUpdateAdapter<ClassSubjectAssignment>

  /**
   * Deletes grading_scale_bands rows by matching id only.
   */
  private val __deleteAdapterOfGradingScaleBand: EntityDeleteOrUpdateAdapter<GradingScaleBand>

  /**
   * Deletes student_progressions rows by matching id only.
   */
  private val __deleteAdapterOfStudentProgressionRecord: EntityDeleteOrUpdateAdapter<StudentProgressionRecord>

  /**
   * Rewrites every column of the academic_years row whose id equals the entity's id, using UPDATE
   * OR ABORT.
   */
  private val __updateAdapterOfAcademicYear: EntityDeleteOrUpdateAdapter<AcademicYear>

  /**
   * Rewrites every column of the matching academic_terms row, using UPDATE OR ABORT.
   */
  private val __updateAdapterOfAcademicTerm: EntityDeleteOrUpdateAdapter<AcademicTerm>

  /**
   * Rewrites every column of the matching school_subjects row, using UPDATE OR ABORT.
   */
  private val __updateAdapterOfSchoolSubject: EntityDeleteOrUpdateAdapter<SchoolSubject>

  /**
   * Rewrites every column of the matching class_subjects row, using UPDATE OR ABORT.
   */
  private val __updateAdapterOfClassSubjectAssignment: EntityDeleteOrUpdateAdapter<ClassSubjectAssignment>

  /**
   * Rewrites every column of the matching grading_scale_bands row, using UPDATE OR ABORT.
   */
  private val __updateAdapterOfGradingScaleBand: EntityDeleteOrUpdateAdapter<GradingScaleBand>

  /**
   * Rewrites every column of the matching student_progressions row, using UPDATE OR ABORT.
   */
  private val __updateAdapterOfStudentProgressionRecord:
      EntityDeleteOrUpdateAdapter<StudentProgressionRecord>
  /**
   * Assigns the database first and then all eighteen adapters. Each field is a val assigned
   * exactly once here, so every adapter exists before any public method can use it.
   */
  init {
    this.__db = __db
    // In INSERT OR REPLACE, SQLite resolves a uniqueness conflict by deleting the clashing row and
    // inserting the new one. Re-inserting a year therefore acts as an upsert and never raises a
    // constraint error for that conflict.
    this.__insertAdapterOfAcademicYear = object : EntityInsertAdapter<AcademicYear>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `academic_years` (`id`,`name`,`startDate`,`endDate`,`isCurrent`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery. If a column is added
      // or reordered in the SQL, every bind index after it has to move too, or values land in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: AcademicYear) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.startDate)
        statement.bindText(4, entity.endDate)
        // SQLite has no boolean type, so true is bound as 1 and false as 0. The read paths treat
        // any nonzero value as true.
        val _tmp: Int = if (entity.isCurrent) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.updatedAtEpochMs)
      }
    }
    // Same upsert pattern as the year adapter, with nine columns. academicYearId and
    // academicYearName are both stored on the term row.
    this.__insertAdapterOfAcademicTerm = object : EntityInsertAdapter<AcademicTerm>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `academic_terms` (`id`,`academicYearId`,`academicYearName`,`name`,`startDate`,`endDate`,`status`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicTerm) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.academicYearId)
        statement.bindText(3, entity.academicYearName)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.startDate)
        statement.bindText(6, entity.endDate)
        // The status goes in as text through the explicit name mapping below, not as an ordinal.
        // Reordering the TermStatus constants therefore does not change stored values, but
        // renaming one does.
        statement.bindText(7, __TermStatus_enumToString(entity.status))
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.updatedAtEpochMs)
      }
    }
    // Upserts a subject across eight columns, including a text category and a real-valued pass
    // mark.
    this.__insertAdapterOfSchoolSubject = object : EntityInsertAdapter<SchoolSubject>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `school_subjects` (`id`,`code`,`name`,`department`,`category`,`defaultPassMark`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolSubject) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.department)
        // The category is stored as its name. A stored value that no longer matches a constant
        // makes every read of school_subjects throw.
        statement.bindText(5, __SubjectCategory_enumToString(entity.category))
        // defaultPassMark is bound as a double, so fractional marks such as 49.5 keep their
        // fraction.
        statement.bindDouble(6, entity.defaultPassMark)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.updatedAtEpochMs)
      }
    }
    // Upserts a class-subject assignment. It stores both ids and display names for class, subject
    // and teacher on the one row, so reads need no joins.
    this.__insertAdapterOfClassSubjectAssignment = object :
        EntityInsertAdapter<ClassSubjectAssignment>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `class_subjects` (`id`,`classId`,`className`,`subjectId`,`subjectName`,`subjectCode`,`teacherId`,`teacherName`,`academicYearName`,`periodsPerWeek`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClassSubjectAssignment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classId)
        statement.bindText(3, entity.className)
        statement.bindText(4, entity.subjectId)
        statement.bindText(5, entity.subjectName)
        statement.bindText(6, entity.subjectCode)
        statement.bindText(7, entity.teacherId)
        statement.bindText(8, entity.teacherName)
        statement.bindText(9, entity.academicYearName)
        // periodsPerWeek is an Int widened to Long for binding. Reading narrows it back with
        // toInt, and any value written from an Int survives that round trip.
        statement.bindLong(10, entity.periodsPerWeek.toLong())
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
      }
    }
    // Upserts a grading band with its percentage range, grade point and remark.
    this.__insertAdapterOfGradingScaleBand = object : EntityInsertAdapter<GradingScaleBand>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `grading_scale_bands` (`id`,`gradeLetter`,`minPercent`,`maxPercent`,`gradePoint`,`remark`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GradingScaleBand) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.gradeLetter)
        // minPercent and maxPercent are stored as doubles, exactly as given. Nothing here checks
        // that min is at most max or that bands do not overlap.
        statement.bindDouble(3, entity.minPercent)
        statement.bindDouble(4, entity.maxPercent)
        statement.bindDouble(5, entity.gradePoint)
        statement.bindText(6, entity.remark)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.updatedAtEpochMs)
      }
    }
    // Upserts a progression record. It has thirteen columns, two of them epoch-millisecond
    // timestamps.
    this.__insertAdapterOfStudentProgressionRecord = object :
        EntityInsertAdapter<StudentProgressionRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `student_progressions` (`id`,`studentId`,`studentName`,`fromClass`,`toClass`,`academicYearName`,`academicTerm`,`decisionType`,`reasonOrNote`,`decidedBy`,`decidedAtEpochMs`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudentProgressionRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.fromClass)
        statement.bindText(5, entity.toClass)
        statement.bindText(6, entity.academicYearName)
        statement.bindText(7, entity.academicTerm)
        // The decision is stored as its constant name through the mapping function below.
        statement.bindText(8, __ProgressionDecision_enumToString(entity.decisionType))
        statement.bindText(9, entity.reasonOrNote)
        statement.bindText(10, entity.decidedBy)
        // decidedAtEpochMs is stored as a plain Long and is the sort key for the progression
        // reads.
        statement.bindLong(11, entity.decidedAtEpochMs)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.updatedAtEpochMs)
      }
    }
    // Only the id is bound. Deleting an entity whose id has no row changes nothing and raises no
    // error.
    this.__deleteAdapterOfAcademicYear = object : EntityDeleteOrUpdateAdapter<AcademicYear>() {
      protected override fun createQuery(): String = "DELETE FROM `academic_years` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicYear) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes a term row by id. Other tables that refer to the term are left untouched by this
    // statement.
    this.__deleteAdapterOfAcademicTerm = object : EntityDeleteOrUpdateAdapter<AcademicTerm>() {
      protected override fun createQuery(): String = "DELETE FROM `academic_terms` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicTerm) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes a subject row by id. class_subjects rows that name the subject are left untouched by
    // this statement.
    this.__deleteAdapterOfSchoolSubject = object : EntityDeleteOrUpdateAdapter<SchoolSubject>() {
      protected override fun createQuery(): String = "DELETE FROM `school_subjects` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolSubject) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes one class-subject assignment by id.
    this.__deleteAdapterOfClassSubjectAssignment = object :
        EntityDeleteOrUpdateAdapter<ClassSubjectAssignment>() {
      protected override fun createQuery(): String = "DELETE FROM `class_subjects` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClassSubjectAssignment) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes one grading band by id.
    this.__deleteAdapterOfGradingScaleBand = object :
        EntityDeleteOrUpdateAdapter<GradingScaleBand>() {
      protected override fun createQuery(): String =
          "DELETE FROM `grading_scale_bands` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: GradingScaleBand) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes one progression record by id.
    this.__deleteAdapterOfStudentProgressionRecord = object :
        EntityDeleteOrUpdateAdapter<StudentProgressionRecord>() {
      protected override fun createQuery(): String =
          "DELETE FROM `student_progressions` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StudentProgressionRecord) {
        statement.bindText(1, entity.id)
      }
    }
    // The SET list includes id, and WHERE matches on the same id, so the key never changes. UPDATE
    // OR ABORT makes a constraint violation fail this statement with an exception. An id with no
    // row updates zero rows without error.
    this.__updateAdapterOfAcademicYear = object : EntityDeleteOrUpdateAdapter<AcademicYear>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `academic_years` SET `id` = ?,`name` = ?,`startDate` = ?,`endDate` = ?,`isCurrent` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Positions 1 to 7 fill the SET list in column order, and position 8 fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: AcademicYear) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.startDate)
        statement.bindText(4, entity.endDate)
        val _tmp: Int = if (entity.isCurrent) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.updatedAtEpochMs)
        // The id is bound a second time for the WHERE clause. Without it, the placeholder would be
        // left unbound.
        statement.bindText(8, entity.id)
      }
    }
    // Full-row update of a term, with ten placeholders: nine SET values and the id for WHERE.
    this.__updateAdapterOfAcademicTerm = object : EntityDeleteOrUpdateAdapter<AcademicTerm>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `academic_terms` SET `id` = ?,`academicYearId` = ?,`academicYearName` = ?,`name` = ?,`startDate` = ?,`endDate` = ?,`status` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicTerm) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.academicYearId)
        statement.bindText(3, entity.academicYearName)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.startDate)
        statement.bindText(6, entity.endDate)
        statement.bindText(7, __TermStatus_enumToString(entity.status))
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.updatedAtEpochMs)
        // Position 10 is the WHERE id, and it must be the same value bound at position 1.
        statement.bindText(10, entity.id)
      }
    }
    // Full-row update of a subject, with nine placeholders.
    this.__updateAdapterOfSchoolSubject = object : EntityDeleteOrUpdateAdapter<SchoolSubject>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `school_subjects` SET `id` = ?,`code` = ?,`name` = ?,`department` = ?,`category` = ?,`defaultPassMark` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolSubject) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.department)
        statement.bindText(5, __SubjectCategory_enumToString(entity.category))
        statement.bindDouble(6, entity.defaultPassMark)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.updatedAtEpochMs)
        // Position 9 is the WHERE id.
        statement.bindText(9, entity.id)
      }
    }
    // Full-row update of a class-subject assignment, with thirteen placeholders.
    this.__updateAdapterOfClassSubjectAssignment = object :
        EntityDeleteOrUpdateAdapter<ClassSubjectAssignment>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `class_subjects` SET `id` = ?,`classId` = ?,`className` = ?,`subjectId` = ?,`subjectName` = ?,`subjectCode` = ?,`teacherId` = ?,`teacherName` = ?,`academicYearName` = ?,`periodsPerWeek` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClassSubjectAssignment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.classId)
        statement.bindText(3, entity.className)
        statement.bindText(4, entity.subjectId)
        statement.bindText(5, entity.subjectName)
        statement.bindText(6, entity.subjectCode)
        statement.bindText(7, entity.teacherId)
        statement.bindText(8, entity.teacherName)
        statement.bindText(9, entity.academicYearName)
        statement.bindLong(10, entity.periodsPerWeek.toLong())
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
        // Position 13 is the WHERE id.
        statement.bindText(13, entity.id)
      }
    }
    // Full-row update of a grading band, with nine placeholders.
    this.__updateAdapterOfGradingScaleBand = object :
        EntityDeleteOrUpdateAdapter<GradingScaleBand>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `grading_scale_bands` SET `id` = ?,`gradeLetter` = ?,`minPercent` = ?,`maxPercent` = ?,`gradePoint` = ?,`remark` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: GradingScaleBand) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.gradeLetter)
        statement.bindDouble(3, entity.minPercent)
        statement.bindDouble(4, entity.maxPercent)
        statement.bindDouble(5, entity.gradePoint)
        statement.bindText(6, entity.remark)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.updatedAtEpochMs)
        // Position 9 is the WHERE id.
        statement.bindText(9, entity.id)
      }
    }
    // Full-row update of a progression record, with fourteen placeholders.
    this.__updateAdapterOfStudentProgressionRecord = object :
        EntityDeleteOrUpdateAdapter<StudentProgressionRecord>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `student_progressions` SET `id` = ?,`studentId` = ?,`studentName` = ?,`fromClass` = ?,`toClass` = ?,`academicYearName` = ?,`academicTerm` = ?,`decisionType` = ?,`reasonOrNote` = ?,`decidedBy` = ?,`decidedAtEpochMs` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StudentProgressionRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.fromClass)
        statement.bindText(5, entity.toClass)
        statement.bindText(6, entity.academicYearName)
        statement.bindText(7, entity.academicTerm)
        statement.bindText(8, __ProgressionDecision_enumToString(entity.decisionType))
        statement.bindText(9, entity.reasonOrNote)
        statement.bindText(10, entity.decidedBy)
        statement.bindLong(11, entity.decidedAtEpochMs)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.updatedAtEpochMs)
        // Position 14 is the WHERE id.
        statement.bindText(14, entity.id)
      }
    }
  }

  /**
   * The flags passed to performSuspending ask for a writable connection (isReadOnly false) and a
   * transaction (inTransaction true). A failure rolls back the insert, and a committed write
   * notifies observers of academic_years.
   */
  public override suspend fun insertYear(year: AcademicYear): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfAcademicYear.insert(_connection, year)
  }

  /**
   * The whole list is inserted inside one transaction, so either every row is written or none is.
   * Later duplicates of the same id replace earlier ones in the list order. An empty list writes
   * nothing.
   */
  public override suspend fun insertYears(years: List<AcademicYear>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAcademicYear.insert(_connection, years)
  }

  /**
   * Single-term upsert in its own transaction.
   */
  public override suspend fun insertTerm(term: AcademicTerm): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfAcademicTerm.insert(_connection, term)
  }

  /**
   * Bulk term upsert: all rows commit together in one transaction.
   */
  public override suspend fun insertTerms(terms: List<AcademicTerm>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAcademicTerm.insert(_connection, terms)
  }

  /**
   * Single-subject upsert in its own transaction.
   */
  public override suspend fun insertSubject(subject: SchoolSubject): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSchoolSubject.insert(_connection, subject)
  }

  /**
   * Bulk subject upsert: all rows commit together in one transaction.
   */
  public override suspend fun insertSubjects(subjects: List<SchoolSubject>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolSubject.insert(_connection, subjects)
  }

  /**
   * Single assignment upsert in its own transaction.
   */
  public override suspend fun insertClassSubject(assignment: ClassSubjectAssignment): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClassSubjectAssignment.insert(_connection, assignment)
  }

  /**
   * Bulk assignment upsert: all rows commit together in one transaction.
   */
  public override suspend fun insertClassSubjects(assignments: List<ClassSubjectAssignment>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClassSubjectAssignment.insert(_connection, assignments)
  }

  /**
   * Single grading-band upsert in its own transaction.
   */
  public override suspend fun insertGradingBand(band: GradingScaleBand): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGradingScaleBand.insert(_connection, band)
  }

  /**
   * Bulk grading-band upsert. Because each band replaces by id, the call does not delete bands
   * missing from the list; clearAllGradingBands does that.
   */
  public override suspend fun insertGradingBands(bands: List<GradingScaleBand>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGradingScaleBand.insert(_connection, bands)
  }

  /**
   * Single progression-record upsert in its own transaction.
   */
  public override suspend fun insertProgression(record: StudentProgressionRecord): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentProgressionRecord.insert(_connection, record)
  }

  /**
   * Bulk progression upsert: all rows commit together in one transaction.
   */
  public override suspend fun insertProgressions(records: List<StudentProgressionRecord>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentProgressionRecord.insert(_connection, records)
  }

  /**
   * Deletes by the year's id in a write transaction. A year that no longer exists is a no-op.
   */
  public override suspend fun deleteYear(year: AcademicYear): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfAcademicYear.handle(_connection, year)
  }

  /**
   * Deletes the term by id in a write transaction.
   */
  public override suspend fun deleteTerm(term: AcademicTerm): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfAcademicTerm.handle(_connection, term)
  }

  /**
   * Deletes the subject by id in a write transaction.
   */
  public override suspend fun deleteSubject(subject: SchoolSubject): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfSchoolSubject.handle(_connection, subject)
  }

  /**
   * Deletes the assignment by id in a write transaction.
   */
  public override suspend fun deleteClassSubject(assignment: ClassSubjectAssignment): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfClassSubjectAssignment.handle(_connection, assignment)
  }

  /**
   * Deletes the band by id in a write transaction.
   */
  public override suspend fun deleteGradingBand(band: GradingScaleBand): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfGradingScaleBand.handle(_connection, band)
  }

  /**
   * Deletes the progression record by id in a write transaction.
   */
  public override suspend fun deleteProgression(record: StudentProgressionRecord): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStudentProgressionRecord.handle(_connection, record)
  }

  /**
   * Unlike insertYear, this never creates a row. If the id is absent, nothing is written and no
   * error is raised.
   */
  public override suspend fun updateYear(year: AcademicYear): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfAcademicYear.handle(_connection, year)
  }

  /**
   * Updates the term whose id matches. A missing row is silently unchanged.
   */
  public override suspend fun updateTerm(term: AcademicTerm): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfAcademicTerm.handle(_connection, term)
  }

  /**
   * Updates the subject whose id matches. A missing row is silently unchanged.
   */
  public override suspend fun updateSubject(subject: SchoolSubject): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfSchoolSubject.handle(_connection, subject)
  }

  /**
   * Updates the assignment whose id matches. A missing row is silently unchanged.
   */
  public override suspend fun updateClassSubject(assignment: ClassSubjectAssignment): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfClassSubjectAssignment.handle(_connection, assignment)
  }

  /**
   * Updates the band whose id matches. A missing row is silently unchanged.
   */
  public override suspend fun updateGradingBand(band: GradingScaleBand): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfGradingScaleBand.handle(_connection, band)
  }

  /**
   * Updates the progression record whose id matches. A missing row is silently unchanged.
   */
  public override suspend fun updateProgression(record: StudentProgressionRecord): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStudentProgressionRecord.handle(_connection, record)
  }

  /**
   * createFlow runs the block when the flow is collected and again each time academic_years is
   * invalidated by a write. Each emission is a fresh full list; writes to other tables do not
   * trigger it.
   */
  public override fun getAllYears(): Flow<List<AcademicYear>> {
    // isCurrent DESC puts rows with 1 before rows with 0, and then names sort descending as text.
    // For example, rows (0, "2022/2023"), (1, "2023/2024") and (0, "2024/2025") come back as
    // "2023/2024", "2024/2025", "2022/2023".
    val _sql: String = "SELECT * FROM academic_years ORDER BY isCurrent DESC, name DESC"
    return createFlow(__db, false, arrayOf("academic_years")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, not by SELECT * position, so the mapping holds if the table's
        // column order changes. A column that is missing throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfIsCurrent: Int = getColumnIndexOrThrow(_stmt, "isCurrent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AcademicYear> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: AcademicYear
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpIsCurrent: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true, which matches the 1/0 written by the adapters.
          _tmp = _stmt.getLong(_columnIndexOfIsCurrent).toInt()
          _tmpIsCurrent = _tmp != 0
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              AcademicYear(_tmpId,_tmpName,_tmpStartDate,_tmpEndDate,_tmpIsCurrent,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs whether mapping succeeds or throws, so a failed read still releases the prepared
        // statement.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllYears, but read once on a read-only connection without a
   * transaction, returning a snapshot that does not update.
   */
  public override suspend fun getAllYearsList(): List<AcademicYear> {
    val _sql: String = "SELECT * FROM academic_years ORDER BY isCurrent DESC, name DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfIsCurrent: Int = getColumnIndexOrThrow(_stmt, "isCurrent")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AcademicYear> = mutableListOf()
        while (_stmt.step()) {
          val _item: AcademicYear
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpIsCurrent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCurrent).toInt()
          _tmpIsCurrent = _tmp != 0
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              AcademicYear(_tmpId,_tmpName,_tmpStartDate,_tmpEndDate,_tmpIsCurrent,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes academic_terms only. Changes to academic_years, such as renaming a year, do not
   * re-emit here, since the year name is stored on each term row.
   */
  public override fun getAllTerms(): Flow<List<AcademicTerm>> {
    // Orders by year name descending, then term name ascending within a year. For example, terms
    // "Term 2" and "Term 1" of "2024/2025" come before any term of "2023/2024", as "Term 1", "Term
    // 2".
    val _sql: String = "SELECT * FROM academic_terms ORDER BY academicYearName DESC, name ASC"
    return createFlow(__db, false, arrayOf("academic_terms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAcademicYearId: Int = getColumnIndexOrThrow(_stmt, "academicYearId")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AcademicTerm> = mutableListOf()
        while (_stmt.step()) {
          val _item: AcademicTerm
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAcademicYearId: String
          _tmpAcademicYearId = _stmt.getText(_columnIndexOfAcademicYearId)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpStatus: TermStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // A status string outside the three known names throws IllegalArgumentException. That
          // fails the whole emission, not just the one row.
          _tmpStatus = __TermStatus_stringToEnum(_tmp)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              AcademicTerm(_tmpId,_tmpAcademicYearId,_tmpAcademicYearName,_tmpName,_tmpStartDate,_tmpEndDate,_tmpStatus,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of all terms, with the same ordering and mapping as getAllTerms.
   */
  public override suspend fun getAllTermsList(): List<AcademicTerm> {
    val _sql: String = "SELECT * FROM academic_terms ORDER BY academicYearName DESC, name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAcademicYearId: Int = getColumnIndexOrThrow(_stmt, "academicYearId")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<AcademicTerm> = mutableListOf()
        while (_stmt.step()) {
          val _item: AcademicTerm
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAcademicYearId: String
          _tmpAcademicYearId = _stmt.getText(_columnIndexOfAcademicYearId)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpStatus: TermStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __TermStatus_stringToEnum(_tmp)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              AcademicTerm(_tmpId,_tmpAcademicYearId,_tmpAcademicYearName,_tmpName,_tmpStartDate,_tmpEndDate,_tmpStatus,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all subjects sorted by name, re-querying on each change to school_subjects. Archived
   * subjects are included; nothing filters on isArchived.
   */
  public override fun getAllSubjects(): Flow<List<SchoolSubject>> {
    val _sql: String = "SELECT * FROM school_subjects ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("school_subjects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDefaultPassMark: Int = getColumnIndexOrThrow(_stmt, "defaultPassMark")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolSubject> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolSubject
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDepartment: String
          _tmpDepartment = _stmt.getText(_columnIndexOfDepartment)
          val _tmpCategory: SubjectCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          // An unknown category string throws and aborts the read of the whole table.
          _tmpCategory = __SubjectCategory_stringToEnum(_tmp)
          val _tmpDefaultPassMark: Double
          // Read back as a double, matching how the pass mark was bound.
          _tmpDefaultPassMark = _stmt.getDouble(_columnIndexOfDefaultPassMark)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              SchoolSubject(_tmpId,_tmpCode,_tmpName,_tmpDepartment,_tmpCategory,_tmpDefaultPassMark,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of subjects, with the same ordering and mapping as getAllSubjects.
   */
  public override suspend fun getAllSubjectsList(): List<SchoolSubject> {
    val _sql: String = "SELECT * FROM school_subjects ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDefaultPassMark: Int = getColumnIndexOrThrow(_stmt, "defaultPassMark")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<SchoolSubject> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolSubject
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDepartment: String
          _tmpDepartment = _stmt.getText(_columnIndexOfDepartment)
          val _tmpCategory: SubjectCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __SubjectCategory_stringToEnum(_tmp)
          val _tmpDefaultPassMark: Double
          _tmpDefaultPassMark = _stmt.getDouble(_columnIndexOfDefaultPassMark)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              SchoolSubject(_tmpId,_tmpCode,_tmpName,_tmpDepartment,_tmpCategory,_tmpDefaultPassMark,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits assignments grouped by class name, then ordered by subject name, re-querying on changes
   * to class_subjects only.
   */
  public override fun getAllClassSubjects(): Flow<List<ClassSubjectAssignment>> {
    // Both sort keys are the stored display names, not the ids. Renaming a class in another table
    // leaves these rows sorted by the name they were saved with.
    val _sql: String = "SELECT * FROM class_subjects ORDER BY className ASC, subjectName ASC"
    return createFlow(__db, false, arrayOf("class_subjects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfSubjectCode: Int = getColumnIndexOrThrow(_stmt, "subjectCode")
        val _columnIndexOfTeacherId: Int = getColumnIndexOrThrow(_stmt, "teacherId")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfPeriodsPerWeek: Int = getColumnIndexOrThrow(_stmt, "periodsPerWeek")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ClassSubjectAssignment> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClassSubjectAssignment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassId: String
          _tmpClassId = _stmt.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpSubjectId: String
          _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
          val _tmpSubjectName: String
          _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          val _tmpSubjectCode: String
          _tmpSubjectCode = _stmt.getText(_columnIndexOfSubjectCode)
          val _tmpTeacherId: String
          _tmpTeacherId = _stmt.getText(_columnIndexOfTeacherId)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpPeriodsPerWeek: Int
          // Narrowed from the stored Long. Values written through this class always came from an
          // Int, so nothing is lost.
          _tmpPeriodsPerWeek = _stmt.getLong(_columnIndexOfPeriodsPerWeek).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              ClassSubjectAssignment(_tmpId,_tmpClassId,_tmpClassName,_tmpSubjectId,_tmpSubjectName,_tmpSubjectCode,_tmpTeacherId,_tmpTeacherName,_tmpAcademicYearName,_tmpPeriodsPerWeek,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of assignments, with the same ordering and mapping as getAllClassSubjects.
   */
  public override suspend fun getAllClassSubjectsList(): List<ClassSubjectAssignment> {
    val _sql: String = "SELECT * FROM class_subjects ORDER BY className ASC, subjectName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfSubjectCode: Int = getColumnIndexOrThrow(_stmt, "subjectCode")
        val _columnIndexOfTeacherId: Int = getColumnIndexOrThrow(_stmt, "teacherId")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfPeriodsPerWeek: Int = getColumnIndexOrThrow(_stmt, "periodsPerWeek")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<ClassSubjectAssignment> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClassSubjectAssignment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClassId: String
          _tmpClassId = _stmt.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpSubjectId: String
          _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
          val _tmpSubjectName: String
          _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          val _tmpSubjectCode: String
          _tmpSubjectCode = _stmt.getText(_columnIndexOfSubjectCode)
          val _tmpTeacherId: String
          _tmpTeacherId = _stmt.getText(_columnIndexOfTeacherId)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpPeriodsPerWeek: Int
          _tmpPeriodsPerWeek = _stmt.getLong(_columnIndexOfPeriodsPerWeek).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              ClassSubjectAssignment(_tmpId,_tmpClassId,_tmpClassName,_tmpSubjectId,_tmpSubjectName,_tmpSubjectCode,_tmpTeacherId,_tmpTeacherName,_tmpAcademicYearName,_tmpPeriodsPerWeek,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the grading scale highest band first, re-querying on changes to grading_scale_bands.
   */
  public override fun getAllGradingScaleBands(): Flow<List<GradingScaleBand>> {
    // Sorting by minPercent descending means a caller scanning the list can stop at the first band
    // whose minimum a score reaches. For example, with bands at 80, 65 and 50, a score of 70 first
    // matches the 65 band.
    val _sql: String = "SELECT * FROM grading_scale_bands ORDER BY minPercent DESC"
    return createFlow(__db, false, arrayOf("grading_scale_bands")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGradeLetter: Int = getColumnIndexOrThrow(_stmt, "gradeLetter")
        val _columnIndexOfMinPercent: Int = getColumnIndexOrThrow(_stmt, "minPercent")
        val _columnIndexOfMaxPercent: Int = getColumnIndexOrThrow(_stmt, "maxPercent")
        val _columnIndexOfGradePoint: Int = getColumnIndexOrThrow(_stmt, "gradePoint")
        val _columnIndexOfRemark: Int = getColumnIndexOrThrow(_stmt, "remark")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<GradingScaleBand> = mutableListOf()
        while (_stmt.step()) {
          val _item: GradingScaleBand
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGradeLetter: String
          _tmpGradeLetter = _stmt.getText(_columnIndexOfGradeLetter)
          val _tmpMinPercent: Double
          _tmpMinPercent = _stmt.getDouble(_columnIndexOfMinPercent)
          val _tmpMaxPercent: Double
          _tmpMaxPercent = _stmt.getDouble(_columnIndexOfMaxPercent)
          val _tmpGradePoint: Double
          _tmpGradePoint = _stmt.getDouble(_columnIndexOfGradePoint)
          val _tmpRemark: String
          _tmpRemark = _stmt.getText(_columnIndexOfRemark)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              GradingScaleBand(_tmpId,_tmpGradeLetter,_tmpMinPercent,_tmpMaxPercent,_tmpGradePoint,_tmpRemark,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of bands, with the same descending order as the flow version.
   */
  public override suspend fun getAllGradingScaleBandsList(): List<GradingScaleBand> {
    val _sql: String = "SELECT * FROM grading_scale_bands ORDER BY minPercent DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGradeLetter: Int = getColumnIndexOrThrow(_stmt, "gradeLetter")
        val _columnIndexOfMinPercent: Int = getColumnIndexOrThrow(_stmt, "minPercent")
        val _columnIndexOfMaxPercent: Int = getColumnIndexOrThrow(_stmt, "maxPercent")
        val _columnIndexOfGradePoint: Int = getColumnIndexOrThrow(_stmt, "gradePoint")
        val _columnIndexOfRemark: Int = getColumnIndexOrThrow(_stmt, "remark")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<GradingScaleBand> = mutableListOf()
        while (_stmt.step()) {
          val _item: GradingScaleBand
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGradeLetter: String
          _tmpGradeLetter = _stmt.getText(_columnIndexOfGradeLetter)
          val _tmpMinPercent: Double
          _tmpMinPercent = _stmt.getDouble(_columnIndexOfMinPercent)
          val _tmpMaxPercent: Double
          _tmpMaxPercent = _stmt.getDouble(_columnIndexOfMaxPercent)
          val _tmpGradePoint: Double
          _tmpGradePoint = _stmt.getDouble(_columnIndexOfGradePoint)
          val _tmpRemark: String
          _tmpRemark = _stmt.getText(_columnIndexOfRemark)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              GradingScaleBand(_tmpId,_tmpGradeLetter,_tmpMinPercent,_tmpMaxPercent,_tmpGradePoint,_tmpRemark,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits progression records newest decision first, re-querying on changes to
   * student_progressions.
   */
  public override fun getAllProgressions(): Flow<List<StudentProgressionRecord>> {
    // Sorts on decidedAtEpochMs, not updatedAtEpochMs, so editing a record does not move it. For
    // example, decisions at 1,700,000 and 1,600,000 ms come back in that order.
    val _sql: String = "SELECT * FROM student_progressions ORDER BY decidedAtEpochMs DESC"
    return createFlow(__db, false, arrayOf("student_progressions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfFromClass: Int = getColumnIndexOrThrow(_stmt, "fromClass")
        val _columnIndexOfToClass: Int = getColumnIndexOrThrow(_stmt, "toClass")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfDecisionType: Int = getColumnIndexOrThrow(_stmt, "decisionType")
        val _columnIndexOfReasonOrNote: Int = getColumnIndexOrThrow(_stmt, "reasonOrNote")
        val _columnIndexOfDecidedBy: Int = getColumnIndexOrThrow(_stmt, "decidedBy")
        val _columnIndexOfDecidedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "decidedAtEpochMs")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StudentProgressionRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: StudentProgressionRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpFromClass: String
          _tmpFromClass = _stmt.getText(_columnIndexOfFromClass)
          val _tmpToClass: String
          _tmpToClass = _stmt.getText(_columnIndexOfToClass)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpDecisionType: ProgressionDecision
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDecisionType)
          // An unknown decision string throws IllegalArgumentException and fails the whole read.
          _tmpDecisionType = __ProgressionDecision_stringToEnum(_tmp)
          val _tmpReasonOrNote: String
          _tmpReasonOrNote = _stmt.getText(_columnIndexOfReasonOrNote)
          val _tmpDecidedBy: String
          _tmpDecidedBy = _stmt.getText(_columnIndexOfDecidedBy)
          val _tmpDecidedAtEpochMs: Long
          _tmpDecidedAtEpochMs = _stmt.getLong(_columnIndexOfDecidedAtEpochMs)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              StudentProgressionRecord(_tmpId,_tmpStudentId,_tmpStudentName,_tmpFromClass,_tmpToClass,_tmpAcademicYearName,_tmpAcademicTerm,_tmpDecisionType,_tmpReasonOrNote,_tmpDecidedBy,_tmpDecidedAtEpochMs,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of progression records, with the same ordering and mapping as
   * getAllProgressions.
   */
  public override suspend fun getAllProgressionsList(): List<StudentProgressionRecord> {
    val _sql: String = "SELECT * FROM student_progressions ORDER BY decidedAtEpochMs DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfStudentName: Int = getColumnIndexOrThrow(_stmt, "studentName")
        val _columnIndexOfFromClass: Int = getColumnIndexOrThrow(_stmt, "fromClass")
        val _columnIndexOfToClass: Int = getColumnIndexOrThrow(_stmt, "toClass")
        val _columnIndexOfAcademicYearName: Int = getColumnIndexOrThrow(_stmt, "academicYearName")
        val _columnIndexOfAcademicTerm: Int = getColumnIndexOrThrow(_stmt, "academicTerm")
        val _columnIndexOfDecisionType: Int = getColumnIndexOrThrow(_stmt, "decisionType")
        val _columnIndexOfReasonOrNote: Int = getColumnIndexOrThrow(_stmt, "reasonOrNote")
        val _columnIndexOfDecidedBy: Int = getColumnIndexOrThrow(_stmt, "decidedBy")
        val _columnIndexOfDecidedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "decidedAtEpochMs")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StudentProgressionRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: StudentProgressionRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpFromClass: String
          _tmpFromClass = _stmt.getText(_columnIndexOfFromClass)
          val _tmpToClass: String
          _tmpToClass = _stmt.getText(_columnIndexOfToClass)
          val _tmpAcademicYearName: String
          _tmpAcademicYearName = _stmt.getText(_columnIndexOfAcademicYearName)
          val _tmpAcademicTerm: String
          _tmpAcademicTerm = _stmt.getText(_columnIndexOfAcademicTerm)
          val _tmpDecisionType: ProgressionDecision
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDecisionType)
          _tmpDecisionType = __ProgressionDecision_stringToEnum(_tmp)
          val _tmpReasonOrNote: String
          _tmpReasonOrNote = _stmt.getText(_columnIndexOfReasonOrNote)
          val _tmpDecidedBy: String
          _tmpDecidedBy = _stmt.getText(_columnIndexOfDecidedBy)
          val _tmpDecidedAtEpochMs: Long
          _tmpDecidedAtEpochMs = _stmt.getLong(_columnIndexOfDecidedAtEpochMs)
          val _tmpIsArchived: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_1 != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item =
              StudentProgressionRecord(_tmpId,_tmpStudentId,_tmpStudentName,_tmpFromClass,_tmpToClass,_tmpAcademicYearName,_tmpAcademicTerm,_tmpDecisionType,_tmpReasonOrNote,_tmpDecidedBy,_tmpDecidedAtEpochMs,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of academic_years in one write transaction. Rows in other tables that name a
   * year are not touched here.
   */
  public override suspend fun clearAllYears(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM academic_years"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE returns no rows, so a single step executes it completely.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties academic_terms in one write transaction.
   */
  public override suspend fun clearAllTerms(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM academic_terms"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties school_subjects in one write transaction.
   */
  public override suspend fun clearAllSubjects(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM school_subjects"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties class_subjects in one write transaction.
   */
  public override suspend fun clearAllClassSubjects(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM class_subjects"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties grading_scale_bands in one write transaction. Pairing it with insertGradingBands
   * replaces the scale, but the two calls run in separate transactions.
   */
  public override suspend fun clearAllGradingBands(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM grading_scale_bands"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties student_progressions in one write transaction.
   */
  public override suspend fun clearAllProgressions(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM student_progressions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The when covers every constant without an else, so adding a TermStatus constant stops this
   * from compiling until a mapping is added.
   */
  private fun __TermStatus_enumToString(_value: TermStatus): String = when (_value) {
    TermStatus.UPCOMING -> "UPCOMING"
    TermStatus.ACTIVE -> "ACTIVE"
    TermStatus.CLOSED -> "CLOSED"
  }

  /**
   * Maps each category to the exact text stored in the category column. This must stay the inverse
   * of __SubjectCategory_stringToEnum.
   */
  private fun __SubjectCategory_enumToString(_value: SubjectCategory): String = when (_value) {
    SubjectCategory.CORE -> "CORE"
    SubjectCategory.ELECTIVE -> "ELECTIVE"
    SubjectCategory.MONTESSORI_PRACTICAL -> "MONTESSORI_PRACTICAL"
  }

  /**
   * Maps each decision to its stored text. This must stay the inverse of
   * __ProgressionDecision_stringToEnum.
   */
  private fun __ProgressionDecision_enumToString(_value: ProgressionDecision): String = when (_value)
      {
    ProgressionDecision.PROMOTED -> "PROMOTED"
    ProgressionDecision.REPEATED -> "REPEATED"
    ProgressionDecision.GRADUATED -> "GRADUATED"
  }

  /**
   * The inverse of __TermStatus_enumToString. Matching is exact and case-sensitive, so "active"
   * throws.
   */
  private fun __TermStatus_stringToEnum(_value: String): TermStatus = when (_value) {
    "UPCOMING" -> TermStatus.UPCOMING
    "ACTIVE" -> TermStatus.ACTIVE
    "CLOSED" -> TermStatus.CLOSED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Turns stored category text back into the enum. Any text other than the three names throws
   * IllegalArgumentException.
   */
  private fun __SubjectCategory_stringToEnum(_value: String): SubjectCategory = when (_value) {
    "CORE" -> SubjectCategory.CORE
    "ELECTIVE" -> SubjectCategory.ELECTIVE
    "MONTESSORI_PRACTICAL" -> SubjectCategory.MONTESSORI_PRACTICAL
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Turns stored decision text back into the enum. Any text other than the three names throws
   * IllegalArgumentException.
   */
  private fun __ProgressionDecision_stringToEnum(_value: String): ProgressionDecision = when (_value)
      {
    "PROMOTED" -> ProgressionDecision.PROMOTED
    "REPEATED" -> ProgressionDecision.REPEATED
    "GRADUATED" -> ProgressionDecision.GRADUATED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Lets Room ask which type converters this DAO needs.
   */
  public companion object {
    /**
     * Returns an empty list because booleans and enums are converted inline in this class rather
     * than through separate converter types.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
