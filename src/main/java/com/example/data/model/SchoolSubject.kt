/*
 * Immutable record of one school subject, whose category defaults to CORE.
 */
package com.example.data.model

import java.util.UUID

/**
 * It has no createdAt field, so updatedAtEpochMs is its only timestamp.
 */
data class SchoolSubject(
  val id: String = UUID.randomUUID().toString(),
  val code: String,
  val name: String,
  val department: String = "General Studies",
  val category: SubjectCategory = SubjectCategory.CORE,
  val defaultPassMark: Double = 50.0,
  val isArchived: Boolean = false,
  val updatedAtEpochMs: Long = System.currentTimeMillis()
)
