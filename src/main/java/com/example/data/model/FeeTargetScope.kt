/*
 * Lists who a fee reaches: every student, one class, or one student.
 */
package com.example.data.model

enum class FeeTargetScope {
    ALL_STUDENTS,
    CLASS,
    STUDENT
}
