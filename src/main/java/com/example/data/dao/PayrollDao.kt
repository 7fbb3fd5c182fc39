/*
 * Declares the Room queries for `payroll_records`: an observable list and a one-time snapshot,
 * both in ascending id order, plus replacing inserts, delete, update and clear-all.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.PayrollRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface PayrollDao {
    /**
     * Re-emits after each change to the table, in the same order as getAllPayrollList.
     */
    @Query("SELECT * FROM payroll_records ORDER BY id ASC")
    fun getAllPayroll(): Flow<List<PayrollRecord>>

    @Query("SELECT * FROM payroll_records ORDER BY id ASC")
    suspend fun getAllPayrollList(): List<PayrollRecord>

    /**
     * An insert that conflicts with a stored record overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayroll(record: PayrollRecord)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayrollBatch(records: List<PayrollRecord>)

    @Delete
    suspend fun deletePayroll(record: PayrollRecord)

    /**
     * Removes every payroll row in a single statement.
     */
    @Query("DELETE FROM payroll_records")
    suspend fun clearAllPayroll()

    @Update
    suspend fun updatePayroll(record: PayrollRecord)
}
