/*
 * Lists three term states, whose ordinals follow the declared order.
 */
package com.example.data.model

enum class TermStatus {
    UPCOMING, ACTIVE, CLOSED
}
