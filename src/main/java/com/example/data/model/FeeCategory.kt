/*
 * Fixed set of kinds a school fee can be charged under.
 */
package com.example.data.model

enum class FeeCategory {
    TUITION,
    BOARDING,
    TRANSPORTATION,
    EXTRACURRICULAR,
    LAB_AND_MATERIALS,
    MEALS,
    OTHER,
}
