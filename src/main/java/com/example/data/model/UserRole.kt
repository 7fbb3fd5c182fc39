/*
 * Lists the seven fixed roles a UserAccount can hold, with no data or behavior.
 */
package com.example.data.model

enum class UserRole {
    ADMIN,
    ACCOUNTANT,
    HEADTEACHER,
    SECRETARY,
    TEACHER,
    PARENT,
    STUDENT
}
