/*
 * Enumerates the fixed set of discount kinds that a value may name.
 */
package com.example.data.model

enum class DiscountType {
    SCHOLARSHIP,
    SIBLING_DISCOUNT,
    BURSARY
}
