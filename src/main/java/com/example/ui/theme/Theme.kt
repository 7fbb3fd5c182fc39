/*
 * The app's Material 3 theme: a light scheme built on the forest green, gold and status colours.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The light scheme sets only these roles; every role not named keeps lightColorScheme's default.
 * The dark forest green serves as both primary and the text colour on its own pale container.
 */
private val LightColors = lightColorScheme(
    primary = ForestGreenPrimary,
    onPrimary = Color.White,
    primaryContainer = ForestGreenContainer,
    onPrimaryContainer = ForestGreenPrimary,
    secondary = CollegiateGold,
    onSecondary = Color.White,
    tertiary = PaidGreen,
    error = OverdueRed,
    background = Color(0xFFF6F8F7),
    surface = Color.White,
    surfaceContainerHigh = Color(0xFFEDF2EF),
    onSurface = Color(0xFF1B1F1D)
)

/**
 * Takes no dark-mode or dynamic-colour switch, so every caller gets LightColors.
 */
@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
