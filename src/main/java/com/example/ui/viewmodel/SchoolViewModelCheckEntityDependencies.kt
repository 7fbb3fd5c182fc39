/*
 * Fetches the repository's dependency check for an entity and passes the result to onResult.
 */
package com.example.ui.viewmodel

import com.example.data.model.EntityDependencyCheck

suspend fun SchoolViewModel.checkEntityDependencies(onResult: (EntityDependencyCheck) -> Unit, entityType: String, entityId: String) {
    onResult(repository.checkEntityDependencies(entityType, entityId))
}
