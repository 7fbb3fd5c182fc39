/*
 * A no-argument action for one staff profile that branches on its archived flag. Archived profiles
 * go straight to onArchiveOrDeleteEntity. Any other profile is only stored in
 * pendingDeleteProfile, and no request is sent.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.StaffProfile

internal class ArchiveOrDeleteAction(
    private val sp: StaffProfile,
    private val onArchiveOrDeleteEntity: (String, String, Boolean, (DeleteOrArchiveOutcome) -> Unit) -> Unit,
    private val hrBanner: MutableState<String?>,
    private val pendingDeleteProfile: MutableState<StaffProfile?>
): () -> Unit {
    override fun invoke() {
        if (sp.isArchived) {
            // Sends the fixed entity tag, the profile id and true, and routes the reply's message
            // into hrBanner through ArchiveOutcomeCallback.
            onArchiveOrDeleteEntity(
                "STAFF_PROFILE",
                sp.id,
                true,
                ArchiveOutcomeCallback(hrBanner)
            )
        } else {
            pendingDeleteProfile.value = sp
        }
    }
}
