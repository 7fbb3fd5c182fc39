package com.example.data.finance

/**
 * The result of starting a checkout: either the link to send the payer to and its reference, or an
 * error message.
 */
sealed class PaystackInitResult {
    data class Success(
        val reference: String,
        val authorizationUrl: String,
        val accessCode: String
    ) : PaystackInitResult()
    data class Failure(val message: String) : PaystackInitResult()
}
