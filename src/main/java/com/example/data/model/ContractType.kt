/*
 * Enumerates the kinds of employment contract that a value may name.
 */
package com.example.data.model

enum class ContractType {
    FULL_TIME,
    PART_TIME,
    CONTRACT
}
