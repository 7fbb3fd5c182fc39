/*
 * Declares the Room access methods for ExamSchedule rows in the exam_schedule table; Room builds
 * the implementation, and the Flow read follows every change to that table.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.ExamSchedule
import kotlinx.coroutines.flow.Flow

@Dao
interface ExamScheduleDao {
    /**
     * Sorted by date ascending, the reverse of the other lists here, which put the newest first.
     */
    @Query("SELECT * FROM exam_schedule ORDER BY date ASC")
    fun getAllExamSchedules(): Flow<List<ExamSchedule>>

    /**
     * One-shot read with no ORDER BY, so callers get no fixed order.
     */
    @Query("SELECT * FROM exam_schedule")
    suspend fun getAllExamSchedulesList(): List<ExamSchedule>

    /**
     * REPLACE overwrites a row that conflicts on a key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamSchedule(item: ExamSchedule)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExamSchedules(items: List<ExamSchedule>)

    /**
     * Update and delete match by primary key; a missing row is left as is.
     */
    @Update
    suspend fun updateExamSchedule(item: ExamSchedule)

    @Delete
    suspend fun deleteExamSchedule(item: ExamSchedule)

    @Query("DELETE FROM exam_schedule")
    suspend fun clearAllExamSchedules()
}
