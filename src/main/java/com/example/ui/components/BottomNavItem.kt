/*
 * Holds the label, icon, badge count and test tag of one bottom navigation entry.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val label: String,
    val icon: ImageVector,
    val badgeCount: Int = 0,
    val testTag: String = ""
)
