/*
 * Holds fixed composable bodies as stored lambdas, so each one is built once and the same instance
 * can be passed to any slot that asks for it. Three RowScope bodies share one layout: a 15 dp
 * icon, a 4 dp gap, then an 11 sp single-line label. The others show text only. Nothing here keeps
 * state, so they can be used in any order.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared button contents and labels used by the SBA tabular entry dialog.
object `ComposableSingletons$SbaTabularEntryDialogKt` {
    /**
     * maxLines = 1 stops the label wrapping in a narrow row, and the contentDescription gives
     * screen readers the action that the short label leaves out.
     */
    internal val `lambda$-1508270078`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Download,
            contentDescription = "Export Excel",
            modifier = Modifier.size(15.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("Excel .xls", fontSize = 11.sp, maxLines = 1)
    }

    /**
     * Same sizes and spacing as the Excel body; only the description and label differ.
     */
    internal val `lambda$-1231967047`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Download,
            contentDescription = "Export CSV",
            modifier = Modifier.size(15.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("CSV", fontSize = 11.sp, maxLines = 1)
    }

    /**
     * The description names both formats, Excel and CSV, behind one short label.
     */
    internal val `lambda$-1709930246`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.UploadFile,
            contentDescription = "Import Excel or CSV",
            modifier = Modifier.size(15.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("Import", fontSize = 11.sp, maxLines = 1)
    }

    /**
     * Typed () -> Unit with no RowScope receiver, so it fits slots that take no row; at 10 sp it
     * is smaller than the button labels.
     */
    internal val `lambda$-1899443604`: @Composable () -> Unit = {
        Text("Remark", fontSize = 10.sp)
    }

    internal val `lambda$-738862087`: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    /**
     * Bold weight sets this label apart from the plain Close label.
     */
    internal val `lambda$698662391`: @Composable RowScope.() -> Unit = {
        Text("Submit SBA Entries", fontWeight = FontWeight.Bold)
    }
}
