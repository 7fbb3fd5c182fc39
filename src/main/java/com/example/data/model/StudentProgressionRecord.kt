/*
 * Holds one student's progression decision from one class to another for an academic year and
 * term, with who decided it, an optional note, an archive flag and timestamps.
 */
package com.example.data.model

import java.util.UUID

data class StudentProgressionRecord(
    val id: String = UUID.randomUUID().toString(),
    val studentId: String,
    val studentName: String,
    val fromClass: String,        // e.g. "Baby Class"
    val toClass: String,          // e.g. "Primary 1"
    val academicYearName: String, // e.g. "2026/2027"
    val academicTerm: String,     // e.g. "Term 1"
    val decisionType: ProgressionDecision,
    val reasonOrNote: String = "", // reason or special notes
    val decidedBy: String,        // who made the decision
    val decidedAtEpochMs: Long = System.currentTimeMillis(),
    val isArchived: Boolean = false,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
