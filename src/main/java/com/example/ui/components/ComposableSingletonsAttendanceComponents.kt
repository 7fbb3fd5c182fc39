/*
 * Holds fixed composable lambdas for attendance screens: labels for date, period-and-subject and
 * remark inputs, edit and delete icons, and a list spacer. Each lambda lives in a singleton
 * object, so it is built once and the same instance is handed out on every recomposition. None of
 * them captures state, so they can be used in any order.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed

/** Shared composable lambdas used by the attendance components. */
object `ComposableSingletons$AttendanceComponentsKt` {
	internal val `lambda$804782921`: @Composable () -> Unit = {
		Text("Attendance Date (YYYY-MM-DD)")
	}
	internal val `lambda$_1050629170`: @Composable () -> Unit = {
		Text("Period & Subject (e.g. Period 2 · Physics)")
	}
	internal val `lambda$1378828823`: @Composable () -> Unit = {
		Text("Reason / Remark (optional)")
	}
	/**
	 * Edit takes the primary green tint and delete the red one, so the two actions differ by
	 * colour as well as by icon.
	 */
	internal val `lambda$_2060491978`: @Composable () -> Unit = {
		Icon(imageVector = Icons.Default.Edit, contentDescription = "Edit Attendance", tint = ForestGreenPrimary)
	}
	internal val `lambda$_277308307`: @Composable () -> Unit = {
		Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete Attendance", tint = OverdueRed)
	}
	/**
	 * The LazyItemScope receiver lets this lambda run as a lazy list item, adding 24 dp of empty
	 * space.
	 */
	internal val `lambda$_1937665709`: @Composable LazyItemScope.() -> Unit = {
		Spacer(Modifier.height(24.dp))
	}
}
