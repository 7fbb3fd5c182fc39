/*
 * Supplies the icon content for one staff profile's archive button, reading sp.isArchived
 * separately for each attribute. An archived profile gets the Restore icon, a restore description
 * and PaidGreen. Any other profile gets Delete, an archive-or-delete description and OverdueRed.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.example.data.model.StaffProfile
import com.example.ui.theme.OverdueRed
import com.example.ui.theme.PaidGreen

internal class ArchiveRestoreIcon(
    private val sp: StaffProfile
) {
    @Composable
    operator fun invoke() {
        Icon(
            if (sp.isArchived) Icons.Default.Restore
            else Icons.Default.Delete,
            contentDescription = if (sp.isArchived) "Restore Contract"
            else "Archive or Delete Contract",
            tint = if (sp.isArchived) PaidGreen
            else OverdueRed
        ) }
}
