/*
 * Gathers the Room access methods for four staff tables: profiles, attendance, leave requests and
 * performance reviews. Each group has the same shape: an observed Flow sorted for display, an
 * unsorted one-shot List, single and batch REPLACE inserts, update and delete matched by key, and
 * a delete-all query. The groups touch separate tables, so a write to one table makes only the
 * Flows reading that table emit again.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffPerformanceReview
import com.example.data.model.StaffProfile
import kotlinx.coroutines.flow.Flow

/**
 * Room builds the implementation from these annotations; the method names differ per group, such
 * as insertStaffAttendanceBatch for the attendance batch insert.
 */
@Dao
interface HrDao {
    // StaffProfile
    @Query("SELECT * FROM staff_profiles ORDER BY name ASC")
    fun getAllStaffProfiles(): Flow<List<StaffProfile>>

    /**
     * Unsorted snapshot; SQL gives no row order without ORDER BY.
     */
    @Query("SELECT * FROM staff_profiles")
    suspend fun getAllStaffProfilesList(): List<StaffProfile>

    /**
     * REPLACE applies to the single and batch inserts alike: a row that conflicts on a key is
     * deleted and the new one written, so inserting again refreshes the record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStaffProfile(profile: StaffProfile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStaffProfiles(profiles: List<StaffProfile>)

    /**
     * Update and delete locate the row by the entity's primary key; if none matches, the table is
     * unchanged.
     */
    @Update
    suspend fun updateStaffProfile(profile: StaffProfile)

    @Delete
    suspend fun deleteStaffProfile(profile: StaffProfile)

    @Query("DELETE FROM staff_profiles")
    suspend fun clearAllStaffProfiles()

    // StaffAttendanceRecord
    @Query("SELECT * FROM staff_attendance ORDER BY date DESC")
    fun getAllStaffAttendance(): Flow<List<StaffAttendanceRecord>>

    /**
     * Attendance snapshot with no fixed order, unlike the date-descending Flow above.
     */
    @Query("SELECT * FROM staff_attendance")
    suspend fun getAllStaffAttendanceList(): List<StaffAttendanceRecord>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStaffAttendance(record: StaffAttendanceRecord)

    /**
     * Each record in the list is written as a separate row, and a key collision replaces the
     * stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStaffAttendanceBatch(records: List<StaffAttendanceRecord>)

    @Update
    suspend fun updateStaffAttendance(record: StaffAttendanceRecord)

    @Delete
    suspend fun deleteStaffAttendance(record: StaffAttendanceRecord)

    /**
     * Clears only staff_attendance; the other staff tables keep their rows.
     */
    @Query("DELETE FROM staff_attendance")
    suspend fun clearAllStaffAttendance()

    // StaffLeaveRequest
    @Query("SELECT * FROM staff_leave_requests ORDER BY timestamp DESC")
    fun getAllLeaveRequests(): Flow<List<StaffLeaveRequest>>

    /**
     * One-shot read of leave requests with no ordering.
     */
    @Query("SELECT * FROM staff_leave_requests")
    suspend fun getAllLeaveRequestsList(): List<StaffLeaveRequest>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLeaveRequest(request: StaffLeaveRequest)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLeaveRequests(requests: List<StaffLeaveRequest>)

    @Update
    suspend fun updateLeaveRequest(request: StaffLeaveRequest)

    @Delete
    suspend fun deleteLeaveRequest(request: StaffLeaveRequest)

    @Query("DELETE FROM staff_leave_requests")
    suspend fun clearAllLeaveRequests()

    // StaffPerformanceReview
    @Query("SELECT * FROM staff_performance_reviews ORDER BY submissionDate DESC")
    fun getAllPerformanceReviews(): Flow<List<StaffPerformanceReview>>

    /**
     * One-shot read of reviews with no ordering, while the Flow above puts the latest
     * submissionDate first.
     */
    @Query("SELECT * FROM staff_performance_reviews")
    suspend fun getAllPerformanceReviewsList(): List<StaffPerformanceReview>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPerformanceReview(review: StaffPerformanceReview)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPerformanceReviews(reviews: List<StaffPerformanceReview>)

    @Update
    suspend fun updatePerformanceReview(review: StaffPerformanceReview)

    @Delete
    suspend fun deletePerformanceReview(review: StaffPerformanceReview)

    /**
     * Empties staff_performance_reviews only.
     */
    @Query("DELETE FROM staff_performance_reviews")
    suspend fun clearAllPerformanceReviews()
}
