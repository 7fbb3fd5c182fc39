/*
 * Holds one term's exam results with that term's grade level, average and GPA.
 */
package com.example.ui.components

import com.example.data.model.ExamResult

data class TranscriptTermGroup(val term: String, val gradeLevel: String, val results: List<ExamResult>, val termAverage: Double, val termGpa: Double)
