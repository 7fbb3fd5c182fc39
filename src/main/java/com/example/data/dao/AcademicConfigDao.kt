/*
 * Room data access for six academic configuration tables: years, terms, subjects, class-subject
 * assignments, grading bands and progression records. Each table gets the same set of calls: a
 * Flow query that Room re-emits whenever the table changes, a one-shot list read, single and batch
 * inserts that replace rows on key conflict, update and delete matched by key, and a wipe of the
 * whole table. Callers that need live UI state use the Flow methods, while the suspend list reads
 * suit one-time snapshots.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.GradingScaleBand
import com.example.data.model.SchoolSubject
import com.example.data.model.StudentProgressionRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface AcademicConfigDao {
    // Academic Years
    @Query("SELECT * FROM academic_years ORDER BY startDate DESC")
    fun getAllYears(): Flow<List<AcademicYear>>

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite returns; callers must not expect
     * the ordering of getAllYears.
     */
    @Query("SELECT * FROM academic_years")
    suspend fun getAllYearsList(): List<AcademicYear>

    /**
     * REPLACE deletes any existing row whose primary or unique key conflicts and then inserts this
     * one, so saving an edited year with the same id overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertYear(year: AcademicYear)

    /**
     * Room runs the batch in one transaction, so if it fails partway none of the list is written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertYears(years: List<AcademicYear>)

    /**
     * Matches on primary key; if no row has that key, nothing changes and no error is raised.
     */
    @Update
    suspend fun updateYear(year: AcademicYear)

    @Delete
    suspend fun deleteYear(year: AcademicYear)

    @Query("DELETE FROM academic_years")
    suspend fun clearAllYears()

    // Academic Terms
    @Query("SELECT * FROM academic_terms ORDER BY startDate ASC")
    fun getAllTerms(): Flow<List<AcademicTerm>>

    @Query("SELECT * FROM academic_terms")
    suspend fun getAllTermsList(): List<AcademicTerm>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTerm(term: AcademicTerm)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTerms(terms: List<AcademicTerm>)

    @Update
    suspend fun updateTerm(term: AcademicTerm)

    @Delete
    suspend fun deleteTerm(term: AcademicTerm)

    @Query("DELETE FROM academic_terms")
    suspend fun clearAllTerms()

    // Subjects
    @Query("SELECT * FROM school_subjects ORDER BY title ASC")
    fun getAllSubjects(): Flow<List<SchoolSubject>>

    @Query("SELECT * FROM school_subjects")
    suspend fun getAllSubjectsList(): List<SchoolSubject>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubject(subject: SchoolSubject)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubjects(subjects: List<SchoolSubject>)

    @Update
    suspend fun updateSubject(subject: SchoolSubject)

    @Delete
    suspend fun deleteSubject(subject: SchoolSubject)

    @Query("DELETE FROM school_subjects")
    suspend fun clearAllSubjects()

    // Class Subject Assignments
    @Query("SELECT * FROM class_subject_assignments")
    fun getAllClassSubjects(): Flow<List<ClassSubjectAssignment>>

    /**
     * Unlike the other tables, neither assignment read sorts, so both this method and
     * getAllClassSubjects return rows in storage order.
     */
    @Query("SELECT * FROM class_subject_assignments")
    suspend fun getAllClassSubjectsList(): List<ClassSubjectAssignment>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClassSubject(assignment: ClassSubjectAssignment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClassSubjects(assignments: List<ClassSubjectAssignment>)

    @Update
    suspend fun updateClassSubject(assignment: ClassSubjectAssignment)

    @Delete
    suspend fun deleteClassSubject(assignment: ClassSubjectAssignment)

    @Query("DELETE FROM class_subject_assignments")
    suspend fun clearAllClassSubjects()

    // Grading Scales
    @Query("SELECT * FROM grading_scale_bands ORDER BY minScore ASC")
    fun getAllGradingScaleBands(): Flow<List<GradingScaleBand>>

    /**
     * The Flow form orders bands by minScore ascending, lowest band first; this list read does
     * not, so code that walks bands in order must sort them itself.
     */
    @Query("SELECT * FROM grading_scale_bands")
    suspend fun getAllGradingScaleBandsList(): List<GradingScaleBand>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGradingBand(band: GradingScaleBand)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGradingBands(bands: List<GradingScaleBand>)

    @Update
    suspend fun updateGradingBand(band: GradingScaleBand)

    @Delete
    suspend fun deleteGradingBand(band: GradingScaleBand)

    @Query("DELETE FROM grading_scale_bands")
    suspend fun clearAllGradingBands()

    // Student Progressions
    @Query("SELECT * FROM student_progression_records ORDER BY dateUpdated DESC")
    fun getAllProgressions(): Flow<List<StudentProgressionRecord>>

    /**
     * Unsorted, whereas getAllProgressions puts the most recently updated record first.
     */
    @Query("SELECT * FROM student_progression_records")
    suspend fun getAllProgressionsList(): List<StudentProgressionRecord>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProgression(record: StudentProgressionRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProgressions(records: List<StudentProgressionRecord>)

    @Update
    suspend fun updateProgression(record: StudentProgressionRecord)

    @Delete
    suspend fun deleteProgression(record: StudentProgressionRecord)

    @Query("DELETE FROM student_progression_records")
    suspend fun clearAllProgressions()
}
