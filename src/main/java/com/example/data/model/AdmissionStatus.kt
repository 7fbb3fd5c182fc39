/*
 * Fixed set of three admission states.
 */
package com.example.data.model

/**
 * Declaration order sets each constant's ordinal.
 */
enum class AdmissionStatus {
    ADMITTED,
    PENDING,
    WITHDRAWN
}
