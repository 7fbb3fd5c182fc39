/*
 * Room access to calendar events, read in ascending dateStr order as a Flow or a list, with
 * inserts that replace on conflict, update, delete and a full clear.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.SchoolCalendarEvent
import kotlinx.coroutines.flow.Flow

@Dao
interface CalendarEventDao {
    /**
     * dateStr sorts as text, so events come out in calendar order only if every date uses a
     * zero-padded year-month-day form.
     */
    @Query("SELECT * FROM school_calendar_events ORDER BY dateStr ASC")
    fun getAllEvents(): Flow<List<SchoolCalendarEvent>>

    @Query("SELECT * FROM school_calendar_events ORDER BY dateStr ASC")
    suspend fun getAllEventsList(): List<SchoolCalendarEvent>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: SchoolCalendarEvent)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvents(events: List<SchoolCalendarEvent>)

    @Update
    suspend fun updateEvent(event: SchoolCalendarEvent)

    @Delete
    suspend fun deleteEvent(event: SchoolCalendarEvent)

    @Query("DELETE FROM school_calendar_events")
    suspend fun clearAllEvents()
}
