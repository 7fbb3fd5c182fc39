/*
 * Converts per-column scores to and from the JSON and legacy three-field forms held on ExamResult,
 * and maps a percentage to a grade and remark. Decoding prefers the stored JSON and falls back to
 * the classwork, project and exam fields when no entry matches a column.
 */
package com.example.data.model

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

object SbaScoreCodec {
    /**
     * Missing scores are written as 0.0; label and max are stored too, which lets decoding match
     * an entry by label.
     */
    fun encodeComponentScores(columns: List<SbaWeightColumn>, scoresByColId: Map<String, Double>): String {
        val arr = JSONArray()
        columns.forEach { col ->
            val score = scoresByColId[col.id] ?: 0.0
            arr.put(
                JSONObject().apply {
                    put("id", col.id)
                    put("label", col.label)
                    put("max", col.maxScore)
                    put("score", score)
                }
            )
        }
        return arr.toString()
    }

    fun decodeComponentScores(result: ExamResult, columns: List<SbaWeightColumn>): Map<String, Double> {
        val decoded = mutableMapOf<String, Double>()
        if (result.componentScoresJson.isNotBlank()) {
            // Malformed JSON is swallowed; entries read before the failure are kept.
            runCatching {
                val arr = JSONArray(result.componentScoresJson)
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val id = obj.optString("id", "")
                    val label = obj.optString("label", "")
                    val value = obj.optDouble("score", 0.0)
                    // Matches on id or label, ignoring case; entries that match no column are
                    // dropped.
                    val col = columns.firstOrNull {
                        (id.isNotBlank() && it.id.equals(id, true)) ||
                            (label.isNotBlank() && it.label.equals(label, true))
                    }
                    if (col != null) decoded[col.id] = value
                }
            }
        }
        if (decoded.isNotEmpty()) {
            columns.forEach { col ->
                if (!decoded.containsKey(col.id)) decoded[col.id] = 0.0
            }
            return decoded
        }

        // No stored component scores: map the legacy classwork/project/exam triplet onto the columns
        val legacy = listOf(result.classworkScore, result.midtermProjectScore, result.examScore)
        // The default 30/20/50 layout copies the legacy values unclamped. Other layouts clamp each
        // value to its column max, so 28 in a 25-point column gives 25, and columns past the third
        // get 0.0.
        if (columns.size == 3 && abs(columns[0].maxScore - 30.0) < 0.01 && abs(columns[1].maxScore - 20.0) < 0.01 && abs(columns[2].maxScore - 50.0) < 0.01) {
            columns.forEachIndexed { index, col -> decoded[col.id] = legacy[index] }
        } else {
            columns.forEachIndexed { index, col ->
                val value = legacy.getOrElse(index) { 0.0 }
                decoded[col.id] = value.coerceIn(0.0, col.maxScore)
            }
        }
        return decoded
    }

    fun legacyTripletFromScores(columns: List<SbaWeightColumn>, scoresByColId: Map<String, Double>): Triple<Double, Double, Double> {
        val a = columns.getOrNull(0)?.let { scoresByColId[it.id] } ?: 0.0
        val b = columns.getOrNull(1)?.let { scoresByColId[it.id] } ?: 0.0
        // Columns past the second are summed into the third value: scores 10, 15, 20, 30 give (10,
        // 15, 50).
        val c = if (columns.size > 2) columns.drop(2).sumOf { scoresByColId[it.id] ?: 0.0 } else 0.0
        return Triple(a, b, c)
    }

    /**
     * Adds [scores] as exact decimals and cuts the sum to one decimal place, not rounded and
     * toward zero: 24.9 + 7.8 + 40 gives 72.7, where a Double sum would be 72.69999…, and 47.86
     * gives 47.8.
     */
    fun truncatedTotal(scores: List<Double>): Double =
        scores.fold(BigDecimal.ZERO) { sum, score -> sum.add(BigDecimal.valueOf(score)) }.setScale(1, RoundingMode.DOWN).toDouble()

    fun computeGradeAndRemark(score: Double, bands: List<GradingScaleBand>): Pair<String, String> {
        // Archived bands are skipped; sorting by descending minPercent lets the highest fitting
        // band win.
        val active = bands.filter { !it.isArchived }.sortedByDescending { it.minPercent }
        active.firstOrNull { score >= it.minPercent && score <= it.maxPercent }?.let {
            return it.gradeLetter to it.remark
        }
        // A score in a gap between bands, such as 79.5 between 70–79 and 80–100, takes the highest
        // band whose minimum it reaches.
        active.firstOrNull { score >= it.minPercent }?.let {
            return it.gradeLetter to it.remark
        }
        // Reached only when no active band's minimum is at or below the score.
        return when {
            score >= 90.0 -> "A+" to "Distinction"
            score >= 80.0 -> "A" to "Excellent"
            score >= 75.0 -> "B+" to "Very Good"
            score >= 70.0 -> "B" to "Good"
            score >= 60.0 -> "C" to "Credit"
            score >= 50.0 -> "D" to "Pass"
            else -> "F" to "Needs Improvement"
        }
    }
}
