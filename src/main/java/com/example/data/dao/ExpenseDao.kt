/*
 * Declares the Room access methods for ExpenseRecord rows in the expenses table; the observed list
 * emits again after every write made through these methods or elsewhere.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.ExpenseRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface ExpenseDao {
    /**
     * Newest timestamp first.
     */
    @Query("SELECT * FROM expenses ORDER BY timestamp DESC")
    fun getAllExpenses(): Flow<List<ExpenseRecord>>

    /**
     * Snapshot read without ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM expenses")
    suspend fun getAllExpensesList(): List<ExpenseRecord>

    /**
     * A record with an existing key replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExpense(expense: ExpenseRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExpenses(expenses: List<ExpenseRecord>)

    /**
     * Update and delete locate the row by primary key and change nothing if it is absent.
     */
    @Update
    suspend fun updateExpense(expense: ExpenseRecord)

    @Delete
    suspend fun deleteExpense(expense: ExpenseRecord)

    @Query("DELETE FROM expenses")
    suspend fun clearAllExpenses()
}
