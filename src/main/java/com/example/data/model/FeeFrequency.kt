/*
 * Lists how often a fee recurs: each term or each day.
 */
package com.example.data.model

enum class FeeFrequency {
    TERMLY,
    DAILY
}
