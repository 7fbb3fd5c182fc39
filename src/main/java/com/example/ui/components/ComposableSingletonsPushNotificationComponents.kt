/*
 * Holds seven composable lambdas for push notification settings: plain text labels for two input
 * fields, and bold row contents for allow, save, enable and two test buttons. The two test rows
 * lead with a send icon. Each lambda is built once and kept in the object, so callers reuse one
 * instance; PushNotificationComponents.kt puts them in its cards' label and button slots.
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
import androidx.compose.runtime.Composable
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
  internal val `lambda$-1919822540`: @Composable RowScope.() -> Unit = {
    Text(text = "Allow", fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * A label with no row receiver, which suits a text field's label slot.
   */
  internal val `lambda$1871380221`: @Composable () -> Unit = {
    // The part in parentheses only hints at the expected input format; nothing here checks what
    // the user types.
    val text = "Alert Service Web Address (https://...)"
    Text(text = text)
  }

  /**
   * The word "(Optional)" tells the user the field may stay empty, but this code does not enforce
   * that.
   */
  internal val `lambda$-705440332`: @Composable () -> Unit = {
    val text = "Service Access Key (Optional)"
    Text(text = text)
  }

  /**
   * The test button content is a 16.dp send icon, a 6.dp gap and a bold 12.sp label, placed in
   * order by the caller's row.
   */
  internal val `lambda$-1863563039`: @Composable RowScope.() -> Unit = {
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
  }

  /**
   * This is text-only row content for the save action, with no icon and the same bold 12.sp
   * styling as the other button labels.
   */
  internal val `lambda$-1585605793`: @Composable RowScope.() -> Unit = {
    Text(
      text = "Save Push Policy",
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
    )
  }

  /**
   * This is text-only row content for turning alerts on, styled like the save label.
   */
  internal val `lambda$-1991045079`: @Composable RowScope.() -> Unit = {
    Text(
      text = "Allow Push Alerts",
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
    )
  }

  /**
   * This row nearly copies the earlier test button row. It differs only in a 15.dp icon and a
   * longer label, so the two test buttons do not render identically.
   */
  internal val `lambda$857915664`: @Composable RowScope.() -> Unit = {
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
  }
}
