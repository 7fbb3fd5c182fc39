/*
 * Fixed choice between DAILY and PER_PERIOD attendance.
 */
package com.example.data.model

/**
 * Ordinals follow declaration order, so DAILY is zero.
 */
enum class AttendanceMode {
    DAILY,
    PER_PERIOD
}
