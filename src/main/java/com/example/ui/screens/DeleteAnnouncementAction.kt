/*
 * Passes the announcement, unchanged, to the deletion callback and does nothing else.
 */
package com.example.ui.screens

import com.example.data.model.Announcement

internal fun DeleteAnnouncementAction(onDeleteAnnouncement: (Announcement) -> Unit, anc: Announcement) {
    onDeleteAnnouncement(anc)
}
