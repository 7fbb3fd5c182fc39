/*
 * Gives a fixed set of three subject categories, and each ordinal follows the declared order.
 */
package com.example.data.model

/**
 * Classification of subjects:
 * - CORE: core curriculum subjects.
 * - ELECTIVE: optional subjects.
 * - MONTESSORI_PRACTICAL: Montessori practical areas.
 */
enum class SubjectCategory {
    CORE,
    ELECTIVE,
    MONTESSORI_PRACTICAL
}
