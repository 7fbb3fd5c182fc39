package com.example.data.scheduling

/**
 * A minimal class/subject requirement input the automated generator can
 * schedule without needing a real timetable context.
 */
data class ClassSubjectRequirement(
    val classGrade: String,
    val subject: String,
    val teacherName: String,
    val preferredRoom: String
)
