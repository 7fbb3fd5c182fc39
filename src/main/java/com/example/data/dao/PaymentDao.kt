/*
 * Declares the Room queries for `payment_records`: observable lists for all payments, for one
 * student and for a parent, plus a snapshot and the write operations. The Flows re-emit after any
 * change to the table.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.PaymentRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface PaymentDao {
    /**
     * Newest payments come first, by timestamp.
     */
    @Query("SELECT * FROM payment_records ORDER BY timestamp DESC")
    fun getAllPayments(): Flow<List<PaymentRecord>>

    /**
     * This one-time read is ordered by id, not by timestamp, so its order can differ from
     * getAllPayments.
     */
    @Query("SELECT * FROM payment_records ORDER BY id DESC")
    suspend fun getAllPaymentsList(): List<PaymentRecord>

    // Student: matches by studentId, studentEmail or studentName
    @Query("SELECT * FROM payment_records WHERE studentId = :studentId OR studentEmail = :studentId OR studentName = :studentId ORDER BY timestamp DESC")
    fun getPaymentsForStudent(studentId: String): Flow<List<PaymentRecord>>

    // Parent: filter by parent's own account (email or phone)
    @Query("SELECT * FROM payment_records WHERE studentEmail = :parentEmail OR parentPhone = :parentPhone ORDER BY timestamp DESC")
    fun getPaymentsForParent(parentEmail: String, parentPhone: String): Flow<List<PaymentRecord>>

    /**
     * A record that conflicts with a stored row replaces that row, so re-inserting the same
     * payment overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayment(payment: PaymentRecord)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayments(payments: List<PaymentRecord>)

    @Delete
    suspend fun deletePayment(payment: PaymentRecord)

    /**
     * Deletes every payment row, and each open Flow above then emits an empty list.
     */
    @Query("DELETE FROM payment_records")
    suspend fun clearAllPayments()

    @Update
    suspend fun updatePayment(payment: PaymentRecord)
}
