/*
 * Selects an announcement for editing by storing it in the editing state, which overwrites any
 * earlier selection.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.Announcement

internal fun EditAnnouncementAction(anc: Announcement, editingAnnouncementState: MutableState<Announcement?>) {
    editingAnnouncementState.value = anc
}
