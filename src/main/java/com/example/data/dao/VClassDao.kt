/*
 * Declares the Room queries for three tables, `vclass_timetable`, `vclass_assignments` and
 * `vclass_materials`, each with the same set: an observable Flow, a one-time list, replacing
 * inserts, delete, clear-all and update. The Flow of each table re-emits only when that table
 * changes.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.model.VClassTimetable
import kotlinx.coroutines.flow.Flow

@Dao
interface VClassDao {
    // Timetable
    @Query("SELECT * FROM vclass_timetable")
    fun getTimetable(): Flow<List<VClassTimetable>>

    /**
     * None of the SELECTs here has an ORDER BY, so row order is whatever SQLite returns and can
     * differ between calls.
     */
    @Query("SELECT * FROM vclass_timetable")
    suspend fun getAllTimetableList(): List<VClassTimetable>

    /**
     * A timetable item that conflicts with a stored row replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTimetableItem(item: VClassTimetable)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTimetable(items: List<VClassTimetable>)

    @Delete
    suspend fun deleteTimetableItem(item: VClassTimetable)

    /**
     * Empties the timetable table only, and the other two tables are left untouched.
     */
    @Query("DELETE FROM vclass_timetable")
    suspend fun clearAllTimetable()

    @Update
    suspend fun updateTimetableItem(item: VClassTimetable)

    // Assignments
    @Query("SELECT * FROM vclass_assignments")
    fun getAssignments(): Flow<List<VClassAssignment>>

    /**
     * A one-time snapshot of assignments, and unlike getAssignments it does not update later.
     */
    @Query("SELECT * FROM vclass_assignments")
    suspend fun getAllAssignmentsList(): List<VClassAssignment>

    /**
     * An assignment that conflicts with a stored row overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAssignment(item: VClassAssignment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAssignments(items: List<VClassAssignment>)
    
    @Delete
    suspend fun deleteAssignment(item: VClassAssignment)

    /**
     * Removes every assignment row, and getAssignments then emits an empty list.
     */
    @Query("DELETE FROM vclass_assignments")
    suspend fun clearAllAssignments()

    @Update
    suspend fun updateAssignment(item: VClassAssignment)

    // Materials
    @Query("SELECT * FROM vclass_materials")
    fun getMaterials(): Flow<List<VClassMaterial>>

    /**
     * A one-time snapshot of materials, and unlike getMaterials it does not update later.
     */
    @Query("SELECT * FROM vclass_materials")
    suspend fun getAllMaterialsList(): List<VClassMaterial>

    /**
     * A material that conflicts with a stored row overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMaterial(item: VClassMaterial)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMaterials(items: List<VClassMaterial>)

    @Delete
    suspend fun deleteMaterial(item: VClassMaterial)

    /**
     * Removes every material row in one statement.
     */
    @Query("DELETE FROM vclass_materials")
    suspend fun clearAllMaterials()

    @Update
    suspend fun updateMaterial(item: VClassMaterial)
}
