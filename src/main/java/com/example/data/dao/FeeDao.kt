/*
 * Declares the Room access methods for FeeItem rows in the fees table, following the same read,
 * insert, update, delete and clear pattern as the other tables.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.FeeItem
import kotlinx.coroutines.flow.Flow

@Dao
interface FeeDao {
    /**
     * Latest dueDate first; the Flow emits again whenever fees changes.
     */
    @Query("SELECT * FROM fees ORDER BY dueDate DESC")
    fun getAllFees(): Flow<List<FeeItem>>

    /**
     * One-shot read with no ordering guarantee.
     */
    @Query("SELECT * FROM fees")
    suspend fun getAllFeesList(): List<FeeItem>

    /**
     * A fee with an existing key overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFee(fee: FeeItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFees(fees: List<FeeItem>)

    /**
     * Rows are matched by primary key; no match means no change.
     */
    @Update
    suspend fun updateFee(fee: FeeItem)

    @Delete
    suspend fun deleteFee(fee: FeeItem)

    @Query("DELETE FROM fees")
    suspend fun clearAllFees()
}
