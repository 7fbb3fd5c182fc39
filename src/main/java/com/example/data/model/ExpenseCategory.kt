/*
 * Fixed set of kinds an expense record can be filed under.
 */
package com.example.data.model

enum class ExpenseCategory {
    UTILITIES,
    MAINTENANCE,
    SUPPLIES,
    TRANSPORTATION,
    TECHNOLOGY,
    EVENTS,
    OTHER,
}
