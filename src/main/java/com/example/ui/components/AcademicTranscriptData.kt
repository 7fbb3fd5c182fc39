/*
 * Holds one student's transcript: identity, admission date, per-term groups, cumulative average
 * and GPA, completed subject count, signer and issue date.
 */
package com.example.ui.components

data class AcademicTranscriptData(
    val studentId: String,
    val studentName: String,
    val currentGradeLevel: String,
    val admissionDate: String,
    val termGroups: List<TranscriptTermGroup>,
    val cumulativeAverage: Double,
    val cumulativeGpa: Double,
    val totalSubjectsCompleted: Int,
    val headmasterName: String = "Dr. Jordan Example",
    val issuedDate: String
)
