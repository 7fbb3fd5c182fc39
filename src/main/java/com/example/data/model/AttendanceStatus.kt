/*
 * Lists the four outcomes an attendance status can take.
 */
package com.example.data.model

enum class AttendanceStatus {
    PRESENT, ABSENT, LATE, EXCUSED
}
