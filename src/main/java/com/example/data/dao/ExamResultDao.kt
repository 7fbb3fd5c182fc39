/*
 * Declares the Room access methods for ExamResult rows in exam_results, with a whole-table view
 * and a per-student view, both newest first, and the usual insert, update, delete and clear
 * writes; the Flow reads emit again after any write to the table.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.ExamResult
import kotlinx.coroutines.flow.Flow

@Dao
interface ExamResultDao {
    @Query("SELECT * FROM exam_results ORDER BY timestamp DESC")
    fun getAllResults(): Flow<List<ExamResult>>

    /**
     * Unsorted one-shot read; SQL gives no row order without ORDER BY.
     */
    @Query("SELECT * FROM exam_results")
    suspend fun getAllResultsList(): List<ExamResult>

    /**
     * Same ordering as getAllResults but limited to one studentId; an id with no results emits an
     * empty list.
     */
    @Query("SELECT * FROM exam_results WHERE studentId = :studentId ORDER BY timestamp DESC")
    fun getResultsForStudent(studentId: String): Flow<List<ExamResult>>

    /**
     * A result whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertResult(result: ExamResult)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertResults(results: List<ExamResult>)

    /**
     * Both match the row by primary key and change nothing when it is absent.
     */
    @Update
    suspend fun updateResult(result: ExamResult)

    @Delete
    suspend fun deleteResult(result: ExamResult)

    @Query("DELETE FROM exam_results")
    suspend fun clearAllResults()
}
