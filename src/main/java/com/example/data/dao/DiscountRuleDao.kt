/*
 * Declares the Room access methods for FeeDiscountRule rows in fee_discount_rules; Room builds the
 * implementation from the annotations, and the Flow read emits again whenever the table changes.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.FeeDiscountRule
import kotlinx.coroutines.flow.Flow

@Dao
interface DiscountRuleDao {
    /**
     * Newest createdAt comes first.
     */
    @Query("SELECT * FROM fee_discount_rules ORDER BY createdAt DESC")
    fun getAllDiscountRules(): Flow<List<FeeDiscountRule>>

    /**
     * One-shot snapshot with no ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM fee_discount_rules")
    suspend fun getAllDiscountRulesList(): List<FeeDiscountRule>

    /**
     * REPLACE deletes an existing row that conflicts on a key and writes the new one, rather than
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDiscountRule(rule: FeeDiscountRule)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDiscountRules(rules: List<FeeDiscountRule>)

    /**
     * Update and delete find the row by the entity's primary key; when no row matches, nothing
     * changes.
     */
    @Update
    suspend fun updateDiscountRule(rule: FeeDiscountRule)

    @Delete
    suspend fun deleteDiscountRule(rule: FeeDiscountRule)

    @Query("DELETE FROM fee_discount_rules")
    suspend fun clearAllDiscountRules()
}
