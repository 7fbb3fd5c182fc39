/*
 * Holds the notifications dialog's fixed close icon and close-button label. Each is a single
 * stored lambda that is reused across recompositions.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.ForestGreenPrimary

/** Shared composable lambdas used by the notifications dialog. */
object `ComposableSingletons$NotificationsDialogKt` {
	internal val `lambda$1377473032`: @Composable () -> Unit = {
		Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = Color.Gray)
	}
	/**
	 * Passing a colour and a bold weight directly makes this label ForestGreenPrimary, whatever
	 * default content colour the enclosing slot would otherwise apply.
	 */
	internal val `lambda$_544500796`: @Composable RowScope.() -> Unit = {
		Text(text = "Close", color = ForestGreenPrimary, fontWeight = FontWeight.Bold)
	}
}
