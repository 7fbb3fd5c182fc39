/*
 * Hands a staff profile and restore flag to the repository and delivers the resulting outcome to
 * onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.StaffProfile

suspend fun SchoolViewModel.archiveOrDeleteStaffProfile(onResult: (DeleteOrArchiveOutcome) -> Unit, profile: StaffProfile, restore: Boolean) {
    onResult(repository.archiveOrDeleteStaffProfile(profile, restore))
}
