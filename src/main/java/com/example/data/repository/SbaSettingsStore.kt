/*
 * Persists SBA settings as a single JSON string in private SharedPreferences. saveSettings
 * sanitizes the columns, stamps a time if none is set, serializes through toJson and returns what
 * it stored. loadSettings parses through fromJson and returns default settings when nothing is
 * stored or parsing throws. fromJson drops unusable columns and keeps the parsed list only if its
 * weights total 100.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences

import com.example.data.model.SbaSettings
import com.example.data.model.SbaWeightColumn

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class SbaSettingsStore(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("edupulse_sba_settings_prefs", Context.MODE_PRIVATE)

    fun loadSettings(): SbaSettings {
        val jsonStr = prefs.getString("sba_settings_json", null)
        if (!jsonStr.isNullOrBlank()) {
            try {
                val json = JSONObject(jsonStr)
                return fromJson(json)
            } catch (_: Throwable) {
                // Unreadable stored settings fall back to the defaults below
            }
        }
        return SbaSettings()
    }

    fun saveSettings(settings: SbaSettings): SbaSettings {
        // Blank ids get a random UUID, and maxScore is clamped, so 120 becomes 100 and -5 becomes
        // 0.
        val sanitizedColumns = settings.columns.map { col ->
            col.copy(
                id = col.id.trim().ifBlank { UUID.randomUUID().toString() },
                label = col.label.trim(),
                maxScore = col.maxScore.coerceIn(0.0, 100.0)
            )
        }
        val toSave = settings.copy(
            columns = sanitizedColumns,
            updatedAtEpochMs = if (settings.updatedAtEpochMs > 0) settings.updatedAtEpochMs else System.currentTimeMillis()
        )
        // Saved columns still pass through fromJson on load, so a column clamped to 0 is dropped
        // there, and a total that is not 100 loads as the default columns.
        prefs.edit().putString("sba_settings_json", toJson(toSave).toString()).apply()
        return toSave
    }

    companion object {

        fun toJson(s: SbaSettings): JSONObject {
            val json = JSONObject()
            json.put("id", "default")
            json.put("isSbaEntryEnabled", s.isSbaEntryEnabled)
            json.put("updatedBy", s.updatedBy)
            json.put("updatedAtEpochMs", s.updatedAtEpochMs)

            val colsArray = JSONArray()
            s.columns.forEach { col ->
                val c = JSONObject()
                c.put("id", col.id)
                c.put("label", col.label)
                c.put("maxScore", col.maxScore)
                colsArray.put(c)
            }
            json.put("columns", colsArray)
            return json
        }

        fun fromJson(o: JSONObject, fallbackTs: Long = System.currentTimeMillis()): SbaSettings {
            val columnsList = mutableListOf<SbaWeightColumn>()
            val colsArray = o.optJSONArray("columns")
            if (colsArray != null) {
                for (i in 0 until colsArray.length()) {
                    // Non-object entries are skipped, while later entries keep their own index for
                    // fallback ids.
                    val c = colsArray.optJSONObject(i) ?: continue
                    val label = c.optString("label", "").trim()
                    val maxScore = c.optDouble("maxScore", 0.0)
                    // A missing or blank id becomes col_ plus the array index, for example col_2
                    // for the third entry.
                    val id = c.optString("id", "col_$i").trim().ifBlank { "col_$i" }
                    if (label.isNotBlank() && maxScore > 0.0) {
                        columnsList.add(SbaWeightColumn(id = id, label = label, maxScore = maxScore))
                    }
                }
            }

            // Columns are only accepted when their weights add up to 100
            val parsedColumns = if (columnsList.isNotEmpty()) {
                val sum = columnsList.sumOf { it.maxScore }
                // The 0.01 tolerance absorbs rounding, so 33.33 + 33.33 + 33.34 passes, while 60 +
                // 30 totals 90 and yields the defaults.
                if (kotlin.math.abs(sum - 100.0) <= 0.01) {
                    columnsList
                } else {
                    SbaSettings.defaultColumns()
                }
            } else {
                SbaSettings.defaultColumns()
            }

            return SbaSettings(
                isSbaEntryEnabled = o.optBoolean("isSbaEntryEnabled", true),
                columns = parsedColumns,
                updatedBy = o.optString("updatedBy", ""),
                updatedAtEpochMs = o.optLong("updatedAtEpochMs", fallbackTs)
            )
        }
    }
}
