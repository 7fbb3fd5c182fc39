/*
 * When invoked as a no-argument callback, it writes its staff profile into the shared
 * editingProfile state, replacing any earlier value.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.model.StaffProfile

internal class EditProfileAction(
    private val sp: StaffProfile,
    private val editingProfile: MutableState<StaffProfile?>
): () -> Unit {
    override fun invoke() {
        editingProfile.value = sp
    }
}
