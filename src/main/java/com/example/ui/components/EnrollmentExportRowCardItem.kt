/*
 * Adds one full-width white card per export row to a lazy list, each with rounded corners and
 * slight elevation, and leaves the row's inner layout to EnrollmentExportRowContent.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ForestGreenPrimary
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * As a LazyListScope extension it must be called inside a lazy list builder such as LazyColumn; an
 * empty list adds no cards.
 */
fun LazyListScope.EnrollmentExportRowCardItem(items: List<EnrollmentExportRow>) { items(items) { row ->
    Card (
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        )
    ) {
        EnrollmentExportRowContent(row)
    }
} }

/** One roster row: number, name and ID, class and gender, admission number, guardian and scholarship. */
@Composable
fun ColumnScope.EnrollmentExportRowContent(row: EnrollmentExportRow) {
    Column(Modifier.padding(10.dp)) {
        Text("${row.index}. ${row.fullName}", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color(0xFF1B1F1D))
        Text("${row.studentId} · ${row.gradeOrClass} · ${row.gender} · ${row.admissionNumber}", fontSize = 11.sp, color = Color.Gray)
        Text("Guardian: ${row.guardianName} · ${row.guardianPhone} · ${row.guardianEmail}", fontSize = 11.sp, color = Color.DarkGray)
        if (row.scholarship.isNotBlank()) Text(row.scholarship, fontSize = 11.sp, color = ForestGreenPrimary)
    }
}
