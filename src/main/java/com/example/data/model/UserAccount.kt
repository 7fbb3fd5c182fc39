/*
 * Holds one user's account as an immutable record, so callers must supply only password, full name
 * and role. Unless given, id is a fresh random UUID string and updatedAtEpochMs is the clock time
 * at creation.
 */
package com.example.data.model

import java.util.UUID

/**
 * As a data class, equality compares every field, and copy() keeps the existing id unless a new
 * one is passed.
 */
data class UserAccount(
    val id: String = UUID.randomUUID().toString(),
    val email: String = "",
    // Staff/Teacher ID
    val staffId: String = "",
    // Student ID if this is a student account
    val studentIdNumber: String = "",
    val phone: String = "",
    val password: String,
    val fullName: String,
    val role: UserRole,
    // Optional grade or class for students/teachers
    val gradeOrClass: String = "",
    // Optional: for students, the linked parent phone number
    val linkedParentPhone: String = "",
    val parentEmail: String = "",
    // Profile details
    val avatarColorHex: String = "#1B4332", // green tone
    val scholarshipName: String = "",
    val scholarshipPercent: Double = 0.0,
    // Soft-delete archive marker
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
    val recoveryKeyHash: String = "" // Password reset key (hashed)
)
