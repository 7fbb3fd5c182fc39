/*
 * Asks the repository to archive, delete or restore an entity, then passes the outcome to
 * onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.DeleteOrArchiveOutcome

suspend fun SchoolViewModel.archiveOrDeleteEntity(onResult: (DeleteOrArchiveOutcome) -> Unit, entityType: String, entityId: String, restore: Boolean) {
    onResult(repository.archiveOrDeleteEntity(entityType, entityId, restore))
}
