/*
 * One imported student row, with its scores keyed by column id and a remark.
 */
package com.example.data.export

data class SbaImportedRow(
    val studentId: String,
    val studentName: String,
    val scoresByColId: Map<String, Double>,
    val remark: String
)
