/*
 * Immutable record of one school class, identified by a random UUID string that is assigned when
 * the object is constructed.
 */
package com.example.data.model

import java.util.UUID

/**
 * copy() keeps the id and createdAt unless they are passed explicitly.
 */
data class SchoolClass(
  val id: String = UUID.randomUUID().toString(),
  val className: String,
  val section: String = "Secondary",
  val academicYear: String = "2026",
  val homeroomTeacher: String = "",
  val capacity: Int = 35,
  val createdAt: Long = System.currentTimeMillis(),
  val isArchived: Boolean = false,
  val updatedAtEpochMs: Long = System.currentTimeMillis()
)
