/*
 * States of a password reset request; new requests default to PENDING.
 */
package com.example.data.model

enum class PasswordResetStatus {
    PENDING,
    CODE_ISSUED,
    COMPLETED,
    DISMISSED,
    LOCKED
}
