/*
 * The app's colours, in the values its print helpers already draw in: forest green (rgb 27,67,50),
 * its light container (216,243,220), collegiate gold (197,155,39), and the paid, overdue and
 * pending status colours.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val ForestGreenPrimary = Color(0xFF1B4332)
val ForestGreenContainer = Color(0xFFD8F3DC)
val CollegiateGold = Color(0xFFC59B27)
val PaidGreen = Color(0xFF2E7D32)
val OverdueRed = Color(0xFFC62828)
val PendingAmber = Color(0xFF854D0E)
