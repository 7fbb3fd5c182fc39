package com.example.ui.components

import com.example.data.model.ExamResult

// Data class holding full report card elements
data class ReportCardData(
    val studentId: String,
    val studentName: String,
    val gradeLevel: String,
    val term: String,
    val classRankText: String,
    val results: List<ExamResult>,
    val overallAverage: Double,
    val gpa: Double,
    val overallGradeLetter: String,
    val attendanceSummary: String = "98.5%",
    val headmasterName: String = "Dr. Jane Doe",
    val issuedDate: String
)
