/*
 * Packs the given fields into a VClassAssignment and has the repository create it; any fields not
 * passed here take the class's defaults.
 */
package com.example.ui.viewmodel

import com.example.data.model.VClassAssignment

/**
 * Creates a class assignment row.
 */
internal suspend fun SchoolViewModel.runPostAssignment(
    classGrade: String,
    subject: String,
    title: String,
    instructions: String,
    dueDate: String,
    teacherName: String
) {
    val assignment = VClassAssignment(
        classGrade = classGrade,
        subject = subject,
        title = title,
        instructions = instructions,
        dueDate = dueDate,
        teacherName = teacherName
    )
    // Suspends until the repository call returns; no result is passed back to the caller.
    repository.createAssignment(assignment)
}
