/*
 * Holds seven composable lambdas for push notification settings: plain text labels for two input
 * fields, and bold row contents for allow, save, enable and two test buttons. The two test rows
 * lead with a send icon. Each lambda is built once and kept in the object, so callers reuse one
 * instance. Every body records source information, may return early when the composer allows
 * skipping, wraps its content in a trace event only while tracing is on, and reads none of its own
 * arguments.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the push notification settings components.
object `ComposableSingletons$PushNotificationComponentsKt` {
  /**
   * This row content holds only a bold "Allow" label at 11.sp, one step smaller than the 12.sp
   * labels elsewhere in this object.
   */
  internal val `lambda$-1919822540`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1919822540,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C162@7688L61:PushNotificationComponents.kt#qonjpd")
        // The outer if has no braces, so it guards only the inner one, and both conditions must
        // hold. With changed 0x10 and skipping true the call returns. With changed 0x11 it always
        // draws, because bit 0 makes the masked value differ from 0x10.
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        // Tracing starts after the skip check, so a skipped call opens no event, and the guarded
        // end below never runs without a matching start.
        if (isTraceInProgress()) traceEventStart(-1919822540 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$-1919822540.<anonymous> (PushNotificationComponents.kt:162)")
        Text(text = "Allow", fontSize = 11.sp, fontWeight = FontWeight.Bold)
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /**
   * This lambda takes the composer and the changed mask with no row receiver, which suits a label
   * slot. Its key is the same number used in its name and its trace call.
   */
  internal val `lambda$1871380221`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          1871380221,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C249@11448L47:PushNotificationComponents.kt#qonjpd")
        // Mask 0x3 covers the low two bits, and only the value 0x2 lets the composer skip. So
        // changed 0x0, 0x1 or 0x3 always draws the label.
        if ((changed and 0x3) == 0x2)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(1871380221 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$1871380221.<anonymous> (PushNotificationComponents.kt:249)")
        // The label is kept in a local before use. The part in parentheses only hints at the
        // expected input format; nothing here checks what the user types.
        val text = "Alert Service Web Address (https://...)"
        Text(text = text)
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * This lambda has the same shape and skip rule as the address label above. The word "(Optional)"
   * tells the user the field may stay empty, but this code does not enforce that.
   */
  internal val `lambda$-705440332`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -705440332,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C260@11959L37:PushNotificationComponents.kt#qonjpd")
        if ((changed and 0x3) == 0x2)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-705440332 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$-705440332.<anonymous> (PushNotificationComponents.kt:260)")
        val text = "Service Access Key (Optional)"
        Text(text = text)
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * The test button content is a 16.dp send icon, a 6.dp gap and a bold 12.sp label, placed in
   * order by the caller's row.
   */
  internal val `lambda$-1863563039`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1863563039,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C300@13374L96,301@13491L39,302@13551L65:PushNotificationComponents.kt#qonjpd")
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-1863563039 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$-1863563039.<anonymous> (PushNotificationComponents.kt:300)")
        // The auto-mirrored send icon flips in right-to-left layouts. Its description is null
        // because the label beside it names the action.
        Icon(
          imageVector = Icons.AutoMirrored.Filled.Send,
          contentDescription = null,
          modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
          text = "Test Push",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /**
   * This is text-only row content for the save action, with no icon and the same bold 12.sp
   * styling as the other button labels.
   */
  internal val `lambda$-1585605793`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1585605793,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C324@14659L72:PushNotificationComponents.kt#qonjpd")
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-1585605793 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$-1585605793.<anonymous> (PushNotificationComponents.kt:324)")
        Text(
          text = "Save Push Policy",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /**
   * This is text-only row content for turning alerts on, styled like the save label.
   */
  internal val `lambda$-1991045079`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1991045079,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C488@22124L73:PushNotificationComponents.kt#qonjpd")
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(-1991045079 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$-1991045079.<anonymous> (PushNotificationComponents.kt:488)")
        Text(
          text = "Allow Push Alerts",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /**
   * This row nearly copies the earlier test button row. It differs only in a 15.dp icon and a
   * longer label, so the two test buttons do not render identically.
   */
  internal val `lambda$857915664`:
      Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          857915664,
          false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C501@22676L96,502@22793L39,503@22853L71:PushNotificationComponents.kt#qonjpd")
        if ((changed and 0x11) == 0x10)
         if (composer.skipping) {
         composer.skipToGroupEnd(); return@composableLambdaInstance
        }
        if (isTraceInProgress()) traceEventStart(857915664 ,changed ,-1 ,
            "com.example.ui.components.ComposableSingletons\$PushNotificationComponentsKt.lambda\$857915664.<anonymous> (PushNotificationComponents.kt:501)")
        // This icon is 15.dp, while the other test row uses 16.dp. Changing one size does not
        // change the other.
        Icon(
          imageVector = Icons.AutoMirrored.Filled.Send,
          contentDescription = null,
          modifier = Modifier.size(15.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
          text = "Test Push Alert",
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        // The trace event is closed only while tracing is on, mirroring the guarded start above.
        if (isTraceInProgress()) {
        traceEventEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
