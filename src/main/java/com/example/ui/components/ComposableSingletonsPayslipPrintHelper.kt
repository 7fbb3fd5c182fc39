/*
 * Holds three composable lambdas for a payslip print dialog: a white close icon, and two row
 * contents that pair a small icon with a bold label, one for saving a PDF and one for printing.
 * Each lambda is built once as a field of the object, so every caller gets the same instance. Each
 * body records source information, returns early when the composer allows skipping, opens a trace
 * event only while tracing is on, emits its content, and then closes the event under the same
 * check.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the payslip print dialog.
object `ComposableSingletons$PayslipPrintHelperKt` {
  internal val `lambda$2080750320`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          2080750320,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C432@18755L75:PayslipPrintHelper.kt#qonjpd")
        // The outer if has no braces, so it guards only the inner if, and both must hold to skip.
        // For example, changed 0x2 with skipping true returns at once, while changed 0x0, 0x1 or
        // 0x3 always draws the icon.
        if ((changed and 0x3) == 0x2)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        // Tracing starts only after the skip check, so a skipped call never opens an event that
        // the guarded end below would have to close.
        if (isTraceInProgress()) traceEventStart(2080750320 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PayslipPrintHelperKt.lambda\$2080750320.<anonymous> (PayslipPrintHelper.kt:432)")
        Icon(
          imageVector = Icons.Default.Close,
          contentDescription = "Close",
          tint = Color.White,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$-450084044`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -450084044,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C523@23946L88,524@24063L39,525@24131L64:PayslipPrintHelper.kt#qonjpd")
        // Mask 0x11 keeps bit 0 and bit 4. Changed 0x10 skips when the composer is skipping, while
        // 0x11 or 0x00 always draws, because the result must equal 0x10 exactly.
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-450084044 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PayslipPrintHelperKt.lambda\$-450084044.<anonymous> (PayslipPrintHelper.kt:523)")
        // The content description is null because the "Save PDF" label beside the icon names the
        // action. The icon is 16.dp next to a 12.sp label.
        Icon(
          imageVector = Icons.Default.Download,
          contentDescription = null,
          modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
          text = "Save PDF",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-55498506`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -55498506,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C533@24684L85,534@24798L39,535@24866L69:PayslipPrintHelper.kt#qonjpd")
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-55498506 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PayslipPrintHelperKt.lambda\$-55498506.<anonymous> (PayslipPrintHelper.kt:533)")
        // This icon uses the same 16.dp size and null description as the save row, so the two
        // buttons line up.
        Icon(
          imageVector = Icons.Default.Print,
          contentDescription = null,
          modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
          text = "Print Payslip",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
