/*
 * Talks to the Paystack REST API over OkHttp. One call starts a hosted checkout and returns its
 * link, and the other confirms a payment by its reference. Both run their blocking request on the
 * IO dispatcher. Both turn every outcome, including thrown exceptions, into a sealed result
 * instead of throwing. The reference built by initializeTransaction is meant to be passed back to
 * verifyTransaction, and all its characters survive the cleaning done there. Amounts go out in
 * minor units and come back converted to major units.
 */
package com.example.data.finance

import com.example.data.model.PaystackConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Holds one OkHttpClient that is reused by both calls so connections can be pooled; it keeps no
 * other state between calls.
 */
class PaystackGatewayService {

    /**
     * A connect takes at most 15 seconds and each read at most 20; a timeout surfaces as an
     * exception that the catch blocks below turn into a failure result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // Initialize a Paystack payment checkout
    suspend fun initializeTransaction(
        config: PaystackConfig,
        payerEmail: String,
        amountMajor: Double,
        studentId: String,
        feeTitle: String
    ): PaystackInitResult = withContext(Dispatchers.IO) {
        // This check runs before the key check, so a disabled gateway reports that reason even
        // when no key is set.
        if (!config.isEnabled) {
            return@withContext PaystackInitResult.Failure("Paystack gateway is currently disabled by System Admin.")
        }

        // Trimming lets a key pasted with stray whitespace still form a valid Bearer header, and a
        // whitespace-only key counts as missing.
        val secretKey = config.secretKey.trim()
        if (secretKey.isBlank()) {
            return@withContext PaystackInitResult.Failure("Paystack Secret Key has not been configured in the System Admin portal.")
        }

        // The amount below is floored at 100 minor units, so 150.75 becomes 15075, while 0.50
        // becomes 50 and is then raised to 100.
        val reference = "EDP-PS-${System.currentTimeMillis()}"
        // Round to the nearest minor unit so values like 0.29 don't truncate to 28
        val amountMinor = Math.round(amountMajor * 100.0).coerceAtLeast(100L)

        // A blank email is replaced by a fixed fallback address so the request always carries an
        // email field.
        val safeEmail = payerEmail.trim().ifBlank { "parent@school.edu" }

        // Currency defaults to NGN when blank; the student and fee title are sent as metadata with
        // the transaction.
        val requestJson = JSONObject().apply {
            put("email", safeEmail)
            put("amount", amountMinor)
            put("currency", config.currency.ifBlank { "NGN" })
            put("reference", reference)
            put("callback_url", config.callbackUrl)
            put("metadata", JSONObject().apply {
                put("student_id", studentId)
                put("fee_title", feeTitle)
            })
        }

        val request = Request.Builder()
            .url("${config.apiBaseUrl.trimEnd('/')}/transaction/initialize")
            .addHeader("Authorization", "Bearer $secretKey")
            .addHeader("Content-Type", "application/json")
            .post(requestJson.toString().toRequestBody(jsonMediaType))
            .build()

        try {
            // use closes the response whether parsing succeeds or throws.
            client.newCall(request).execute().use { response ->
                val resBody = response.body?.string() ?: ""
                // An empty body parses as an empty object, so the status flag reads false and the
                // error branch below reports the HTTP code.
                val root = JSONObject(resBody.ifBlank { "{}" })

                // Both the HTTP code and the JSON status flag must agree, so a 200 response with
                // status false still counts as failure.
                if (response.isSuccessful && root.optBoolean("status", false)) {
                    // getJSONObject throws when data is absent; the outer catch turns that into a
                    // Failure.
                    val data = root.getJSONObject("data")
                    // If the response omits the reference, the locally generated one is kept; a
                    // missing URL or access code becomes an empty string.
                    PaystackInitResult.Success(
                        reference = data.optString("reference", reference),
                        authorizationUrl = data.optString("authorization_url", ""),
                        accessCode = data.optString("access_code", "")
                    )
                } else {
                    // The gateway's own message is preferred, with the HTTP code used only when
                    // none is given.
                    val errorMsg = root.optString("message", "HTTP ${response.code}: Unable to initialize Paystack checkout.")
                    PaystackInitResult.Failure(errorMsg)
                }
            }
        } catch (e: Exception) {
            // Any exception, including timeouts and malformed JSON, ends here as a Failure rather
            // than propagating.
            PaystackInitResult.Failure("Paystack network error: ${e.localizedMessage ?: "Connection unavailable"}")
        }
    }

    // Verify a Paystack transaction by its reference
    suspend fun verifyTransaction(
        config: PaystackConfig,
        reference: String
    ): PaystackVerifyResult = withContext(Dispatchers.IO) {
        // As in initialization, a blank key fails before any network call.
        val secretKey = config.secretKey.trim()
        if (secretKey.isBlank()) {
            return@withContext PaystackVerifyResult.Failed("Paystack Secret Key is not configured.")
        }

        // Keeps only letters, digits, underscore and hyphen so nothing can change the URL path or
        // add a query; " EDP-PS-17/x? " becomes "EDP-PS-17x".
        val cleanReference = reference.trim().replace(Regex("[^A-Za-z0-9_-]"), "")
        // If no characters survive the cleaning, no request is sent.
        if (cleanReference.isBlank()) {
            return@withContext PaystackVerifyResult.Failed("Invalid transaction reference.")
        }

        val request = Request.Builder()
            .url("${config.apiBaseUrl.trimEnd('/')}/transaction/verify/$cleanReference")
            .addHeader("Authorization", "Bearer $secretKey")
            .get()
            .build()

        try {
            client.newCall(request).execute().use { response ->
                val resBody = response.body?.string() ?: ""
                val root = JSONObject(resBody.ifBlank { "{}" })

                if (response.isSuccessful && root.optBoolean("status", false)) {
                    val data = root.getJSONObject("data")
                    val statusStr = data.optString("status", "")
                    // Only a success status counts as paid; any other value, or a missing one,
                    // goes to the Failed branch.
                    if (statusStr.equals("success", ignoreCase = true)) {
                        // Amount is returned in minor currency units (e.g., kobo, cents)
                        val amountMinor = data.optDouble("amount", 0.0)
                        // The amount is divided by 100, so 15075 becomes 150.75 and a missing
                        // amount becomes 0.0; the reference returned is the cleaned input.
                        PaystackVerifyResult.Verified(
                            reference = cleanReference,
                            amountPaidMajor = amountMinor / 100.0,
                            gatewayResponse = data.optString("gateway_response", "Approved")
                        )
                    } else {
                        PaystackVerifyResult.Failed("Transaction status is '$statusStr'. Please complete checkout first.")
                    }
                } else {
                    val errorMsg = root.optString("message", "Verification failed (HTTP ${response.code}).")
                    PaystackVerifyResult.Failed(errorMsg)
                }
            }
        } catch (e: Exception) {
            // This is the same catch-all as in initialization, so callers only ever see a result
            // value.
            PaystackVerifyResult.Failed("Verification network error: ${e.localizedMessage ?: "Unable to reach Paystack"}")
        }
    }
}
