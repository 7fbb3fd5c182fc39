/*
 * Supplies the receipt dialog's fixed pieces: a grey close icon and two row-scoped button
 * contents. Each is created once in the singleton and reused unchanged across recompositions.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the digital receipt dialog. */
object `ComposableSingletons$DigitalReceiptDialogKt` {
	internal val `lambda$2102088130`: @Composable () -> Unit = {
		Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = Color.Gray)
	}
	/**
	 * The RowScope receiver matches Row-based content slots, such as a Material3 button's content.
	 */
	internal val `lambda$1686500534`: @Composable RowScope.() -> Unit = {
		Text("Done")
	}
	/**
	 * The enclosing row places the icon, a 6 dp gap and the label from start to end. Sizing the
	 * icon at 16 dp keeps it small beside the text.
	 */
	internal val `lambda$47165176`: @Composable RowScope.() -> Unit = {
		Icon(imageVector = Icons.Default.Print, contentDescription = "Print", modifier = Modifier.size(16.dp))
		Spacer(Modifier.width(6.dp))
		Text("Print / Share")
	}
}
