/*
 * Enumerates the payment methods a payment can name, from card to cash.
 */
package com.example.data.model

enum class PaymentMethod {
    CARD,
    BANK_TRANSFER,
    MOBILE_MONEY,
    CASH,
    PAYSTACK
}
