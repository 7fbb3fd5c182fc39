/*
 * Holds one student's admission record as an immutable value, with placement, medical,
 * emergency-contact and guardian details; constructing one without id or timestamps fills them
 * with a random UUID and the current time.
 */
package com.example.data.model

import java.util.UUID

/**
 * Defaults apply only at construction, so copy() keeps id, createdAt and updatedAtEpochMs unless
 * passed explicitly; equality compares every field, timestamps included, and date fields are
 * unvalidated strings.
 */
data class StudentAdmission(
    val id: String = UUID.randomUUID().toString(),
    val admissionNumber: String,
    val studentIdNumber: String,
    val studentFullName: String,
    val dateOfBirth: String,
    val gender: String,
    val homeAddress: String,
    val assignedGrade: String,
    val academicTerm: String,
    val admissionDate: String,
    val reportingDate: String,
    val previousSchool: String = "",
    val previousGrade: String = "",
    val bloodGroup: String = "",
    val medicalNotes: String = "None reported",
    val emergencyContactName: String = "",
    val emergencyContactPhone: String = "",
    val guardianName: String,
    val guardianRelationship: String = "Parent",
    val guardianPhone: String,
    val guardianEmail: String = "",
    val admittedBy: String,
    val admittedByRole: String,
    val status: AdmissionStatus = AdmissionStatus.ADMITTED,
    val createdAt: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
