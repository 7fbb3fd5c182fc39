/*
 * Keeps a local outbox of entity changes in private shared preferences and exchanges it with a
 * remote sync server. Callers record changes through enqueueMutation or enqueueMutationIfChanged,
 * and syncWithD1 later pushes the outbox in batches, then pulls remote deltas from a stored
 * cursor. Four values in one preferences file hold the shared state: the outbox, per-entity
 * last-known timestamps, per-entity digests of acknowledged payloads, and the pull cursor. Entity
 * keys are always TYPE:id with the type upper-cased, so the timestamp and digest maps line up
 * across enqueue, push and pull. Pulled deltas pass through filterNewestDeltas before the caller's
 * apply callback runs, and the cursor advances only after that callback returns.
 */
package com.example.data.sync

import android.content.Context
import com.example.data.database.SqlserverConfig
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The default client gives up on a connect after 8 seconds and on a read after 12; syncWithD1
 * turns either timeout into an offline or unavailable outcome rather than an exception.
 */
class CloudflareD1SyncClient(
    context: Context,
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()
) {
    /**
     * Every piece of sync state lives in this one preferences file. Writes use apply(), which
     * updates the in-memory values at once and persists them in the background, so later reads in
     * the same process see new values immediately.
     */
    private val prefs = context.getSharedPreferences("salem_d1_sync_prefs", Context.MODE_PRIVATE)

    /**
     * A cursor of 0 means nothing has been pulled yet, which makes syncWithD1 ask for a full
     * snapshot.
     */
    fun currentCursor(): Long = prefs.getLong("d1_pull_cursor", 0L)

    fun getOrCreateDeviceId(): String {
        // A blank or whitespace-only stored id counts as missing. A new id is the prefix plus the
        // first 12 characters of a random UUID, which are eight hex digits, a hyphen and three
        // more. It is persisted so that later calls return the same value.
        val existing = prefs.getString("android_device_id", "")?.trim().orEmpty()
        if (existing.isNotBlank()) return existing
        val created = "android-${UUID.randomUUID().toString().take(12)}"
        prefs.edit().putString("android_device_id", created).apply()
        return created
    }

    fun pendingOutboxCount(): Int = loadOutbox().size

    /**
     * Each call decodes the stored outbox into a new list, so changes to the returned list do not
     * alter what is persisted.
     */
    internal fun inspectPendingOutbox(): List<D1OutboxMutation> = loadOutbox()

    /**
     * Once the digests are cleared, enqueueMutationIfChanged again accepts payloads that the
     * server already acknowledged.
     */
    fun resetPayloadDigests() {
        prefs.edit().remove("entity_payload_digests_json").apply()
    }

    /**
     * Skips the enqueue when the same operation and payload are already waiting in the outbox for
     * this entity, or were the last ones the server acknowledged. The digest is the operation
     * joined to the payload's String.hashCode, for example UPSERT:12345, in the same format that
     * syncWithD1 writes after a push.
     */
    fun enqueueMutationIfChanged(
        entityType: String,
        entityId: String,
        operation: String = "UPSERT",
        payloadJson: String,
        updatedAtEpochMs: Long = System.currentTimeMillis()
    ) {
        val normalizedType = entityType.trim().uppercase(Locale.ROOT)
        val normalizedId = entityId.trim()
        val entityKey = "$normalizedType:$normalizedId"
        val payloadDigest = "${operation.trim().uppercase(Locale.ROOT)}:${payloadJson.hashCode()}"
        if (loadOutbox().any {
                it.entityType == normalizedType && it.entityId == normalizedId &&
                    "${it.operation}:${it.payloadJson.hashCode()}" == payloadDigest
            }
        ) return
        // A missing key yields an empty string, which never equals a digest, so an entity that has
        // never been pushed always passes this check.
        if (loadPayloadDigestsJson().optString(entityKey, "") == payloadDigest) return
        enqueueMutation(normalizedType, normalizedId, operation, payloadJson, updatedAtEpochMs)
    }

    /**
     * Salts are kept per userId in one JSON object, and unreadable stored JSON is treated as an
     * empty object. The first call for a user generates 16 random bytes rendered as 32 lowercase
     * hex characters; for example, the byte 0x0A becomes 0a.
     */
    fun getOrCreateWebUserSalt(userId: String): String {
        val existingJson = prefs.getString("web_user_salts_json", "{}") ?: "{}"
        val json = runCatching { JSONObject(existingJson) }.getOrDefault(JSONObject())
        val salt = json.optString(userId, "")
        if (salt.isNotBlank()) return salt
        val rawSalt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val generated = rawSalt.joinToString(separator = "") { String.format("%02x", it) }
        json.put(userId, generated)
        prefs.edit().putString("web_user_salts_json", json.toString()).apply()
        return generated
    }

    /**
     * Keeps at most one pending mutation per entity. Any earlier outbox entry with the same type
     * and id is dropped, and the new one is appended with a fresh mutationId, so only the latest
     * payload is sent.
     */
    fun enqueueMutation(
        entityType: String,
        entityId: String,
        operation: String = "UPSERT",
        payloadJson: String,
        updatedAtEpochMs: Long = System.currentTimeMillis()
    ) {
        val normalizedType = entityType.trim().uppercase(Locale.ROOT)
        val normalizedId = entityId.trim()
        synchronized(this) {
            val outbox = loadOutbox().filterNot { it.entityType == normalizedType && it.entityId == normalizedId }.toMutableList()
            outbox.add(
                D1OutboxMutation(
                    mutationId = UUID.randomUUID().toString(),
                    entityType = normalizedType,
                    entityId = normalizedId,
                    operation = operation.trim().uppercase(Locale.ROOT),
                    payloadJson = payloadJson,
                    updatedAtEpochMs = updatedAtEpochMs
                )
            )
            // The outbox is capped at 1000 entries. If the append makes it 1001, the oldest entry at
            // the front is discarded.
            val bounded = if (outbox.size > 1000) outbox.takeLast(1000) else outbox
            saveOutbox(bounded)
        }
        // Recording the local write time lets filterNewestDeltas reject pulled deltas that are
        // older than this change.
        recordLocalTimestamp(normalizedType, normalizedId, updatedAtEpochMs)
    }

    /**
     * Accepts a delta when forceSnapshot is set or when its time is at least the stored time for
     * that entity. An entity with no record reads as -1 and is always accepted. Equal times pass:
     * with a local time of 500, a remote time of 500 is accepted and 499 is skipped. Accepted
     * times are stored as they go, so a later delta for the same entity in the list is compared
     * with the newer value.
     */
    fun filterNewestDeltas(deltas: List<D1PulledDelta>, forceSnapshot: Boolean = false): Pair<List<D1PulledDelta>, Int> {
        val timestamps = loadTimestampsJson()
        val accepted = mutableListOf<D1PulledDelta>()
        var skipped = 0
        for (delta in deltas) {
            val entityType = delta.entityType.uppercase(Locale.ROOT)
            val key = "$entityType:${delta.entityId}"
            val local = timestamps.optLong(key, -1L)
            val remote = delta.updatedAtEpochMs
            if (!forceSnapshot && remote < local) {
                skipped++
                continue
            }
            accepted.add(delta)
            timestamps.put(key, remote)
        }
        // The timestamps are saved even when every delta is skipped, and before the caller applies
        // anything.
        prefs.edit().putString("entity_timestamps_json", timestamps.toString()).apply()
        return accepted to skipped
    }

    /**
     * Runs on the IO dispatcher. Network, HTTP and parse failures come back as a D1SyncOutcome
     * with success false instead of as exceptions. Pushing finishes or stops before pulling
     * starts, and the pull cursor is saved only after onApplyDeltas returns.
     */
    suspend fun syncWithD1(
        config: SqlserverConfig,
        deviceId: String = getOrCreateDeviceId(),
        forceSnapshot: Boolean = false,
        onApplyDeltas: suspend (List<D1PulledDelta>) -> Int
    ): D1SyncOutcome = withContext(Dispatchers.IO) {
        val syncUrl = config.cloudflareSyncUrl.trim().trimEnd('/')
        // A blank institution code falls back to a fixed default, which is used in both the push
        // body and the headers.
        val institutionCode = config.institutionCode.trim().ifBlank { "SALEM-1994" }
        if (syncUrl.isBlank()) {
            return@withContext D1SyncOutcome(false, "School server web address is not set.")
        }

        // Under Gradle test workers, skip real network calls to workers.dev endpoints.
        if (System.getProperty("org.gradle.test.worker") != null && syncUrl.contains("workers.dev", ignoreCase = true)) {
            return@withContext D1SyncOutcome(
                success = true,
                message = "Offline test environment: remote server sync skipped.",
                pushedCount = 0,
                currentCursor = currentCursor()
            )
        }

        // Counts acknowledged mutations across all batches. Every outcome reports this count,
        // including failures that happen after earlier batches succeeded.
        var totalPushed = 0
        // Push the outbox in batches until it is empty or the server acknowledges nothing.
        while (true) {
            val outbox = loadOutbox()
            if (outbox.isEmpty()) break
            // Each round sends only the first 40 outbox entries. If every batch is fully
            // acknowledged, 95 pending entries go out as batches of 40, 40 and 15.
            val batch = outbox.take(40)
            val mutationArray = JSONArray()
            batch.forEach { mutation ->
                mutationArray.put(
                    JSONObject().apply {
                        put("mutationId", mutation.mutationId)
                        put("entityType", mutation.entityType)
                        put("entityId", mutation.entityId)
                        put("operation", mutation.operation)
                        put("payloadJson", mutation.payloadJson)
                        put("updatedAtEpochMs", mutation.updatedAtEpochMs)
                        // The same value is sent under two names, and the pull parser reads either
                        // one.
                        put("timestampEpochMs", mutation.updatedAtEpochMs)
                    }
                )
            }
            val payload = JSONObject().apply {
                put("institutionCode", institutionCode)
                put("platform", "ANDROID")
                put("deviceId", deviceId)
                put("mutations", mutationArray)
            }
            val request = Request.Builder()
                .url("$syncUrl/api/v1/sync/push")
                .header("x-institution-code", institutionCode)
                .header("x-client-platform", "ANDROID")
                .header("x-device-id", deviceId)
                .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // Built as a lambda so the message reports the outbox size and pushed count at the
            // moment of failure. The outbox is left as stored, so these entries are sent on the
            // next sync.
            val offlineOutcome = {
                D1SyncOutcome(
                    success = false,
                    message = "Offline: ${outbox.size} change(s) saved safely and will sync automatically.",
                    pushedCount = totalPushed,
                    currentCursor = currentCursor()
                )
            }
            val response = try {
                httpClient.newCall(request).execute()
            } catch (exception: Exception) {
                // A connection or I/O exception ends the whole sync, and no pull is attempted.
                return@withContext offlineOutcome()
            }
            val anyAcked = try {
                response.use { httpResponse ->
                    if (!httpResponse.isSuccessful) {
                        // An HTTP error status ends the sync and leaves this round's outbox
                        // unchanged.
                        return@withContext D1SyncOutcome(
                            success = false,
                            message = "Server temporarily unavailable; ${outbox.size} local update(s) saved safely.",
                            pushedCount = totalPushed,
                            currentCursor = currentCursor()
                        )
                    }
                    val text = httpResponse.body?.string().orEmpty().ifBlank { "{}" }
                    val acked = JSONObject(text).optJSONArray("ackedIds")
                    val ackedSet = mutableSetOf<String>()
                    // A successful response without an ackedIds array counts the whole batch as
                    // acknowledged. With the array present, only the listed ids count.
                    if (acked == null) {
                        batch.forEach { ackedSet.add(it.mutationId) }
                    } else {
                        for (index in 0 until acked.length()) {
                            ackedSet.add(acked.optString(index))
                        }
                    }
                    totalPushed += ackedSet.size
                    // Acknowledged payloads are stored as digests keyed TYPE:id, so that
                    // enqueueMutationIfChanged can later skip an identical payload.
                    val payloadDigests = loadPayloadDigestsJson()
                    batch.filter { ackedSet.contains(it.mutationId) }.forEach { mutation ->
                        payloadDigests.put(
                            "${mutation.entityType}:${mutation.entityId}",
                            "${mutation.operation}:${mutation.payloadJson.hashCode()}"
                        )
                    }
                    prefs.edit().putString("entity_payload_digests_json", payloadDigests.toString()).apply()
                    // Removes acknowledged ids from the full outbox as currently stored, not only
                    // from the batch, and saves what remains.
                    synchronized(this@CloudflareD1SyncClient) {
                        val remaining = loadOutbox().filterNot { ackedSet.contains(it.mutationId) }
                        saveOutbox(remaining)
                    }
                    ackedSet.isNotEmpty()
                }
            } catch (exception: Exception) {
                return@withContext offlineOutcome()
            }
            // If the server acknowledges nothing, the loop stops instead of resending the same
            // batch. The unacknowledged entries stay in the outbox for the next sync.
            if (!anyAcked) break
        }

        val cursorBefore = currentCursor()
        // forceSnapshot pulls from 0, and any pull from 0 adds snapshot=1. For example, a first
        // sync with a stored cursor of 0 requests a full snapshot.
        val pullCursor = if (forceSnapshot) 0L else cursorBefore
        val snapshotQuery = if (forceSnapshot || pullCursor == 0L) "&snapshot=1" else ""
        val pullRequest = Request.Builder()
            .url("$syncUrl/api/v1/sync/pull?cursor=$pullCursor&deviceId=$deviceId$snapshotQuery")
            .header("x-institution-code", institutionCode)
            .header("x-client-platform", "ANDROID")
            .header("x-device-id", deviceId)
            .get()
            .build()
        // A pull failure reports the cursor from before the pull, because that cursor has not
        // advanced.
        val unavailableOutcome = {
            D1SyncOutcome(
                success = false,
                message = "Sent $totalPushed update(s); unable to download latest changes right now.",
                pushedCount = totalPushed,
                currentCursor = cursorBefore
            )
        }
        val pullResponse = try {
            httpClient.newCall(pullRequest).execute()
        } catch (exception: Exception) {
            return@withContext unavailableOutcome()
        }

        try {
            val text = pullResponse.use { httpResponse ->
                if (!httpResponse.isSuccessful) {
                    return@withContext D1SyncOutcome(
                        success = false,
                        message = "Sent $totalPushed update(s); could not download latest records yet.",
                        pushedCount = totalPushed,
                        currentCursor = cursorBefore
                    )
                }
                // An empty body becomes {}, so parsing finds no deltas and keeps the old cursor.
                httpResponse.body?.string().orEmpty().ifBlank { "{}" }
            }
            val json = JSONObject(text)
            // If currentCursor is missing, the previous cursor is kept.
            val newBackendCursor = json.optLong("currentCursor", cursorBefore)
            val deltasArray = json.optJSONArray("deltas") ?: JSONArray()
            val deltas = mutableListOf<D1PulledDelta>()
            for (index in 0 until deltasArray.length()) {
                val obj = deltasArray.optJSONObject(index) ?: continue
                val entityType = obj.optString("entityType", "")
                val entityId = obj.optString("entityId", "")
                // Entries that are not objects, or that lack a type or an id, are dropped. Other
                // missing fields get defaults: the delta's cursor falls back to the response
                // cursor, and its time falls back to timestampEpochMs and then to the current
                // time.
                if (entityType.isBlank() || entityId.isBlank()) continue
                deltas.add(
                    D1PulledDelta(
                        cursor = obj.optLong("cursor", newBackendCursor),
                        mutationId = obj.optString("mutationId", ""),
                        entityType = entityType,
                        entityId = entityId,
                        operation = obj.optString("operation", "UPSERT"),
                        payloadJson = obj.optString("payloadJson", "{}"),
                        sourcePlatform = obj.optString("sourcePlatform", "UNKNOWN"),
                        updatedAtEpochMs = obj.optLong("updatedAtEpochMs", obj.optLong("timestampEpochMs", System.currentTimeMillis()))
                    )
                )
            }
            val (accepted, skippedCount) = filterNewestDeltas(deltas, forceSnapshot)
            // The callback is not called when every delta was filtered out. Its return value
            // becomes the applied count in the outcome.
            val appliedCount = if (accepted.isNotEmpty()) onApplyDeltas(accepted) else 0
            // Because the cursor is saved after the callback, an exception while applying leads to
            // the catch below, and the next sync pulls the same range again.
            prefs.edit().putLong("d1_pull_cursor", newBackendCursor).apply()
            D1SyncOutcome(
                true,
                "Sync complete: sent $totalPushed, updated $appliedCount record(s).",
                totalPushed,
                appliedCount,
                skippedCount,
                newBackendCursor
            )
        } catch (exception: Exception) {
            // Any parse or callback exception produces the unavailable outcome with the pre-pull
            // cursor.
            unavailableOutcome()
        }
    }

    /**
     * Overwrites the stored time unconditionally, so an enqueue with an older updatedAtEpochMs
     * lowers it.
     */
    private fun recordLocalTimestamp(entityType: String, entityId: String, timestamp: Long) {
        val map = loadTimestampsJson()
        map.put("${entityType.uppercase(Locale.ROOT)}:$entityId", timestamp)
        prefs.edit().putString("entity_timestamps_json", map.toString()).apply()
    }

    /**
     * Unreadable stored JSON is treated as an empty map, so every entity looks unseen.
     */
    private fun loadTimestampsJson(): JSONObject {
        val raw = prefs.getString("entity_timestamps_json", "{}") ?: "{}"
        return runCatching { JSONObject(raw) }.getOrDefault(JSONObject())
    }

    /**
     * An unreadable digest map reads as empty, so enqueueMutationIfChanged then treats every
     * payload as changed.
     */
    private fun loadPayloadDigestsJson(): JSONObject {
        val raw = prefs.getString("entity_payload_digests_json", "{}") ?: "{}"
        return runCatching { JSONObject(raw) }.getOrDefault(JSONObject())
    }

    /**
     * Unreadable stored JSON yields an empty outbox. An entry without a mutationId gets a new
     * random id on every load, so that id is not stable between reads.
     */
    private fun loadOutbox(): List<D1OutboxMutation> {
        val raw = prefs.getString("android_outbox_json", "[]") ?: "[]"
        val array = runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
        val list = mutableListOf<D1OutboxMutation>()
        for (index in 0 until array.length()) {
            val obj = array.optJSONObject(index) ?: continue
            list.add(
                D1OutboxMutation(
                    mutationId = obj.optString("mutationId", UUID.randomUUID().toString()),
                    entityType = obj.optString("entityType", ""),
                    entityId = obj.optString("entityId", ""),
                    operation = obj.optString("operation", "UPSERT"),
                    payloadJson = obj.optString("payloadJson", "{}"),
                    updatedAtEpochMs = obj.optLong("updatedAtEpochMs", System.currentTimeMillis())
                )
            )
        }
        return list
    }

    /**
     * Replaces the whole stored list. timestampEpochMs is not stored, because the push copies it
     * from updatedAtEpochMs.
     */
    private fun saveOutbox(items: List<D1OutboxMutation>) {
        val array = JSONArray()
        items.forEach { mutation ->
            array.put(
                JSONObject().apply {
                    put("mutationId", mutation.mutationId)
                    put("entityType", mutation.entityType)
                    put("entityId", mutation.entityId)
                    put("operation", mutation.operation)
                    put("payloadJson", mutation.payloadJson)
                    put("updatedAtEpochMs", mutation.updatedAtEpochMs)
                }
            )
        }
        prefs.edit().putString("android_outbox_json", array.toString()).apply()
    }
}
