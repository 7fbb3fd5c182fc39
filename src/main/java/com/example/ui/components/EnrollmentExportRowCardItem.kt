/*
 * Adds one full-width white card per export row to a lazy list, each with rounded corners and
 * slight elevation, and leaves the row's inner layout to EnrollmentExportRowContent.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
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
