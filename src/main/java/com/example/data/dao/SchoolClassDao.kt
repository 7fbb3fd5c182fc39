/*
 * Declares the Room queries for `school_classes`: an observable list and a one-time snapshot, both
 * ordered by id ascending, plus replacing inserts, delete, update and clear-all.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.SchoolClass
import kotlinx.coroutines.flow.Flow

@Dao
interface SchoolClassDao {
    /**
     * Re-emits the full list whenever the table changes.
     */
    @Query("SELECT * FROM school_classes ORDER BY id ASC")
    fun getAllClasses(): Flow<List<SchoolClass>>

    @Query("SELECT * FROM school_classes ORDER BY id ASC")
    suspend fun getAllClassesList(): List<SchoolClass>

    /**
     * An insert that conflicts with a stored class overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClass(schoolClass: SchoolClass)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClasses(classes: List<SchoolClass>)

    @Delete
    suspend fun deleteClass(schoolClass: SchoolClass)

    @Update
    suspend fun updateClass(schoolClass: SchoolClass)

    /**
     * Removes every class row in one statement.
     */
    @Query("DELETE FROM school_classes")
    suspend fun clearAllClasses()
}
