/*
 * Room access to the admissions table: a live list with the newest application first, an unsorted
 * snapshot, inserts that replace on conflict, update and delete matched by key, and a full wipe.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.StudentAdmission
import kotlinx.coroutines.flow.Flow

@Dao
interface AdmissionDao {
    @Query("SELECT * FROM admissions ORDER BY applicationDate DESC")
    fun getAllAdmissions(): Flow<List<StudentAdmission>>

    /**
     * Unordered, unlike getAllAdmissions, which sorts by applicationDate descending.
     */
    @Query("SELECT * FROM admissions")
    suspend fun getAllAdmissionsList(): List<StudentAdmission>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdmission(admission: StudentAdmission)

    /**
     * Replaces any admission that shares a key, and writes the whole list in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdmissions(admissions: List<StudentAdmission>)

    @Update
    suspend fun updateAdmission(admission: StudentAdmission)

    @Delete
    suspend fun deleteAdmission(admission: StudentAdmission)

    @Query("DELETE FROM admissions")
    suspend fun clearAllAdmissions()
}
