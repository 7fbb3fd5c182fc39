/*
 * Provides the navigation components' fixed button contents: a plain close label and an open-PDF
 * label with an icon. Each is built once and reused across recompositions.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the navigation components. */
object `ComposableSingletons$NavigationComponentsKt` {
	internal val `lambda$847087625`: @Composable RowScope.() -> Unit = {
		Text("Close")
	}
	/**
	 * The content description is null because the text next to the icon already names the action,
	 * so screen readers announce it only once.
	 */
	internal val `lambda$306329168`: @Composable RowScope.() -> Unit = {
		Icon(imageVector = Icons.Default.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp))
		Spacer(Modifier.width(4.dp))
		Text("Open PDF")
	}
}
