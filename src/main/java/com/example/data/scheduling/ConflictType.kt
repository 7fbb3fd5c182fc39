package com.example.data.scheduling

/**
 * The class of scheduling conflict the detector flagged.
 */
enum class ConflictType {
    /** The same teacher is already booked at an overlapping time. */
    TEACHER_CONFLICT,
    /** The same classroom is already booked at an overlapping time. */
    CLASSROOM_CONFLICT,
    /** The same class/grade is already booked at an overlapping time. */
    CLASS_SLOT_CONFLICT,
    /** The same subject is already booked for the same class. */
    SUBJECT_DUPLICATE
}
