/*
 * Declares the Room queries for `user_accounts`: lookups by login value, observable lists of users
 * and students, and write operations. These include a bulk delete that keeps admin rows and a
 * password update keyed by either id or email.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * The argument is compared with both email and studentId, and the query returns null when
     * neither matches.
     */
    @Query("SELECT * FROM user_accounts WHERE email = :email OR studentId = :email LIMIT 1")
    suspend fun getUserByEmail(email: String): UserAccount?
    
    @Query("SELECT * FROM user_accounts ORDER BY id ASC")
    fun getAllUsers(): Flow<List<UserAccount>>

    @Query("SELECT * FROM user_accounts ORDER BY id ASC")
    suspend fun getAllUsersList(): List<UserAccount>

    /**
     * The role must equal the literal 'student' exactly, and results are sorted by name.
     */
    @Query("SELECT * FROM user_accounts WHERE role = 'student' ORDER BY name ASC")
    fun getAllStudents(): Flow<List<UserAccount>>

    /**
     * When several rows share the email or phone, ORDER BY id DESC makes the row with the highest
     * id win.
     */
    @Query("SELECT * FROM user_accounts WHERE (email = :id OR phoneNumber = :id) ORDER BY id DESC LIMIT 1")
    suspend fun getUserByIdentifier(id: String): UserAccount?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserAccount)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(users: List<UserAccount>)

    @Delete
    suspend fun deleteUser(user: UserAccount)

    /**
     * Rows whose role is 'admin' are the only ones kept.
     */
    @Query("DELETE FROM user_accounts WHERE role != 'admin'")
    suspend fun deleteNonAdminUsers()

    @Update
    suspend fun updateUser(user: UserAccount)
    
    /**
     * One argument is matched against both id and email, so every row matching either one gets the
     * new password.
     */
    @Query("UPDATE user_accounts SET password = :newPassword WHERE id = :userId OR email = :userId")
    suspend fun updatePassword(userId: String, newPassword: String)

    // Students whose parent or foster carer phone matches
    @Query("SELECT * FROM user_accounts WHERE role = 'student' AND (parentPhone = :phone OR fosterPhone = :phone)")
    fun getStudentsForParentPhone(phone: String): Flow<List<UserAccount>>
}
