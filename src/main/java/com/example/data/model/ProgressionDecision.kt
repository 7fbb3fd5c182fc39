/*
 * Closed set of progression outcomes, ordered as declared, PROMOTED first.
 */
package com.example.data.model

enum class ProgressionDecision {
    PROMOTED,
    REPEATED,
    GRADUATED
}
