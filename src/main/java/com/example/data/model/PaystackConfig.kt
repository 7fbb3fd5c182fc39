package com.example.data.model

/**
 * Paystack payment settings.
 */
data class PaystackConfig(
    val isEnabled: Boolean = false,
    val publicKey: String = "",
    val secretKey: String = "",
    val currency: String = "NGN",
    val isLiveMode: Boolean = false,
    val callbackUrl: String = "https://school.example/paystack/callback",
    val lastUpdated: String = "Not configured",
    // Base URL of the Paystack API that PaystackGatewayService calls
    val apiBaseUrl: String = "https://api.paystack.co"
)
