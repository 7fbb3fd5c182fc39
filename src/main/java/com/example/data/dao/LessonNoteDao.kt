/*
 * Declares the Room access methods for LessonNote rows in the lesson_notes table; Room builds the
 * implementation, and the observed list follows every change to the table.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.LessonNote
import kotlinx.coroutines.flow.Flow

@Dao
interface LessonNoteDao {
    /**
     * Newest timestamp first.
     */
    @Query("SELECT * FROM lesson_notes ORDER BY timestamp DESC")
    fun getAllLessonNotes(): Flow<List<LessonNote>>

    /**
     * One-shot read with no ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM lesson_notes")
    suspend fun getAllLessonNotesList(): List<LessonNote>

    /**
     * A note whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLessonNote(note: LessonNote)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLessonNotes(notes: List<LessonNote>)

    /**
     * Update and delete match by primary key and do nothing when no row matches.
     */
    @Update
    suspend fun updateLessonNote(note: LessonNote)

    @Delete
    suspend fun deleteLessonNote(note: LessonNote)

    @Query("DELETE FROM lesson_notes")
    suspend fun clearAllLessonNotes()
}
