/*
 * Builds a lesson note from form fields, stamps it with today's date and stores it through the
 * repository; no result or callback comes back to the caller.
 */
package com.example.ui.viewmodel

import com.example.data.model.LessonNote
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun SchoolViewModel.runUploadLessonNote(
    title: String,
    subject: String,
    gradeLevel: String,
    weekOrTopic: String,
    summary: String,
    pdfFileName: String,
    pdfUri: String,
    teacherName: String,
    teacherEmail: String,
) {
    // Locale.US keeps the month abbreviations in English whatever the device locale; the date
    // follows the default time zone.
    val dateStr = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
    // Text fields are trimmed, but the teacher's name and email are stored as given.
    val lessonNote =
        LessonNote(
            title = title.trim(),
            subject = subject.trim(),
            gradeLevel = gradeLevel.trim(),
            weekOrTopic = weekOrTopic.trim(),
            summary = summary.trim(),
            pdfFileName = pdfFileName.trim(),
            pdfUri = pdfUri.trim(),
            teacherName = teacherName,
            teacherEmail = teacherEmail,
            submittedDate = dateStr,
        )
    repository.uploadLessonNote(lessonNote)
}
