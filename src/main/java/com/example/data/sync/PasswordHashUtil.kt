/*
 * Hashes and checks passwords and secret tokens with salted SHA-256, stored as the prefix, a hex
 * salt and a hex digest joined by dollar signs. hashPassword and hashSecretToken build that stored
 * string. verifyPassword and verifySecretToken rehash the candidate with the stored salt and
 * compare the digests without exiting early. Tokens go through normalizeTokenInput on both sides,
 * so whitespace, hyphens and case do not affect a match. Random passwords, reset codes and
 * recovery keys all draw from one shared SecureRandom.
 */
package com.example.data.sync

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

/**
 * Shared password hashing helpers.
 *
 * Format used: sha256$<saltHex>$<hashHex>
 */
object PasswordHashUtil {
    private const val PREFIX = "sha256$"
    private val secureRandom = SecureRandom()

    fun isHashed(value: String): Boolean {
        val trimmed = value.trim()
        if (!trimmed.startsWith(PREFIX)) return false
        val parts = trimmed.split("$")
        // A valid hash needs exactly three dollar-separated parts and a 64-character digest, which
        // is the hex length of a 32-byte SHA-256 output.
        return parts.size == 3 && parts[1].isNotBlank() && parts[2].length == 64
    }

    fun hashPassword(rawOrHashed: String): String {
        val value = rawOrHashed.trim()
        if (value.isEmpty()) return ""
        // Input that is already hashed is returned unchanged, so hashing twice does not wrap one
        // hash inside another.
        if (isHashed(value)) return value

        val saltBytes = ByteArray(12)
        secureRandom.nextBytes(saltBytes)
        // The 12 random bytes become a 24-character lowercase hex salt.
        val saltHex = saltBytes.joinToString("") { "%02x".format(it) }
        return computeSha256Hash(saltHex, value)
    }

    fun verifyPassword(candidatePlain: String, storedValue: String): Boolean {
        val candidate = candidatePlain.trim()
        val stored = storedValue.trim()
        if (candidate.isEmpty() || stored.isEmpty()) return false

        // Values without the hash prefix are compared as plain text
        if (!stored.startsWith(PREFIX)) {
            return constantTimeEquals(candidate, stored)
        }

        val parts = stored.split("$")
        if (parts.size != 3) return false

        val saltHex = parts[1]
        val expectedHash = parts[2]
        val testHash = computeSha256Hash(saltHex, candidate)
        // computeSha256Hash returns the full stored format, so only the digest after the last
        // dollar sign is compared.
        val testHashHex = testHash.substringAfterLast("$")

        return constantTimeEquals(expectedHash, testHashHex)
    }

    fun generateRandomPassword(length: Int = 10): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789"
        val builder = StringBuilder(length)
        repeat(length) {
            builder.append(chars[secureRandom.nextInt(chars.length)])
        }
        return builder.toString()
    }

    fun normalizeTokenInput(raw: String): String {
        return raw.replace(Regex("[\\s-]"), "")
            .trim()
            .uppercase(Locale.ROOT)
    }

    fun generateOneTimeResetCode(length: Int = 8): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return buildString(length) {
            repeat(length) {
                append(chars[secureRandom.nextInt(chars.length)])
            }
        }
    }

    fun generateMasterRecoveryKey(): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val raw = buildString(20) {
            repeat(20) { append(chars[secureRandom.nextInt(chars.length)]) }
        }
        // The 20 characters are split into groups of four, giving five groups such as
        // XXXX-XXXX-XXXX-XXXX-XXXX.
        return raw.chunked(4).joinToString("-")
    }

    fun hashSecretToken(rawToken: String): String {
        val token = normalizeTokenInput(rawToken)
        if (token.isEmpty()) return ""
        return hashPassword(token)
    }

    fun verifySecretToken(candidateToken: String, storedHash: String): Boolean {
        val token = normalizeTokenInput(candidateToken)
        if (token.isEmpty() || storedHash.isBlank()) return false
        return verifyPassword(token, storedHash)
    }

    private fun computeSha256Hash(salt: String, plain: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The salt and plain text are joined with a colon before hashing, so verification must
        // rebuild the input in the same layout.
        val hashInput = "$salt:$plain".toByteArray(Charsets.UTF_8)
        val hashBytes = digest.digest(hashInput)
        val hashHex = hashBytes.joinToString("") { "%02x".format(it) }
        return "$PREFIX$salt\$$hashHex"
    }

    private fun constantTimeEquals(a: String, b: String): Boolean {
        // Strings of unequal length return at once. Equal-length strings are scanned in full,
        // ORing each character XOR, so the loop's timing does not reveal where they first differ.
        if (a.length != b.length) return false
        var diff = 0
        for (i in a.indices) {
            diff = diff or (a[i].code xor b[i].code)
        }
        return diff == 0
    }
}
