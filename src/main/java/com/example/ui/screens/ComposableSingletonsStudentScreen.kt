/*
 * Holds fixed pieces of student-screen UI as composable lambda values. Because they are vals in an
 * object, each is created once and reused rather than rebuilt on every recomposition. Lambdas with
 * a RowScope receiver fill the inside of a row, laid out as icon, spacer and label. Those with a
 * LazyItemScope receiver are single lazy-list entries: either a 20.dp gap or an empty-state
 * message. None reads any state, so each value always draws the same content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, state-free composable lambdas used by the student screen.
internal object `ComposableSingletons$StudentScreenKt` {

    /**
     * The icon has a null content description, so screen readers announce only the "Join Live"
     * label that follows the 4.dp gap.
     */
    internal val `lambda$_1743509748`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.VideoCall, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Join Live", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This list item only adds 20.dp of vertical space. The same body is repeated in several
     * values, so changing the gap means editing each one.
     */
    internal val `lambda$_18741003`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    internal val `lambda$_554742070`: @Composable RowScope.() -> Unit = {
        Text("Submit Solution", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    internal val `lambda$2009380645`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * Unlike the other icon rows, this icon has its own content description, so accessibility
     * services read it as well as the "Open" text.
     */
    internal val `lambda$_432579716`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.OpenInNew, contentDescription = "Open material", modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Open", fontSize = 11.sp)
    }

    internal val `lambda$_1872680444`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * Ellipsis together with maxLines = 1 keeps this long label on a single line, truncating it in
     * a narrow row instead of wrapping.
     */
    internal val `lambda$1592273905`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Print, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text(
            "Print Report Card",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Uses the same icon, gap and single-line truncation as the report-card row; only the icon and
     * label differ.
     */
    internal val `lambda$1462005363`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text(
            "Official Transcript",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Its 8.dp vertical padding separates it from neighbouring items. The bulletins message below
     * has no such padding.
     */
    internal val `lambda$_933023106`: @Composable LazyItemScope.() -> Unit = {
        Text(
            "No Headmaster-approved SBA marks published yet.",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.Gray,
            fontSize = 13.sp
        )
    }

    internal val `lambda$1063869786`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    internal val `lambda$_1669733443`: @Composable LazyItemScope.() -> Unit = {
        Text("No student bulletins received yet.", color = Color.Gray, fontSize = 13.sp)
    }

    internal val `lambda$1628231650`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    internal val `lambda$_1454016290`: @Composable RowScope.() -> Unit = {
        Text("Open Video Class in Browser")
    }

    /**
     * Takes no receiver, so it fits slots typed as a plain composable lambda rather than row or
     * list-item content.
     */
    internal val `lambda$_426927390`: @Composable () -> Unit = {
        Text("Submission Note / Solution Link")
    }

    internal val `lambda$1865728577`: @Composable () -> Unit = {
        Text("e.g. Completed problem set and shared work")
    }

    /**
     * Needs a RowScope receiver, so it can only be passed to slots that supply a row scope, as
     * with "Submit" below.
     */
    internal val `lambda$386170398`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$1019643036`: @Composable RowScope.() -> Unit = {
        Text("Submit")
    }
}
