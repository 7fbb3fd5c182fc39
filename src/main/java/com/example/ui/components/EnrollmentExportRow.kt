/*
 * Holds one student's enrollment details as plain strings, one value per column of an exported
 * row, plus its position index.
 */
package com.example.ui.components

data class EnrollmentExportRow(
    val index:           Int,
    val studentId:       String,
    val fullName:        String,
    val gradeOrClass:    String,
    val gender:          String,
    val admissionNumber: String,
    val guardianName:    String,
    val guardianPhone:   String,
    val guardianEmail:   String,
    val scholarship:     String
)
