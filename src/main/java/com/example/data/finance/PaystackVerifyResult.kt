package com.example.data.finance

/**
 * The result of checking a payment: either the confirmed amount in major units with the gateway's
 * note, or a reason.
 */
sealed class PaystackVerifyResult {
    data class Verified(
        val reference: String,
        val amountPaidMajor: Double,
        val gatewayResponse: String
    ) : PaystackVerifyResult()
    data class Failed(val message: String) : PaystackVerifyResult()
}
