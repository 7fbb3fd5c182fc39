/*
 * Runs one D1 sync through the repository, then publishes its message, pending outbox count and
 * cursor to state. A non-silent run also raises the bootstrapping flag for the length of the sync.
 */
package com.example.ui.viewmodel

import com.example.data.sync.D1SyncOutcome
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/**
 * Syncs with Cloudflare D1 and publishes the sync status, pending outbox count and cursor.
 */
internal suspend fun SchoolViewModel.refreshFromCloudflareD1Sync(silent: Boolean) {
    if (!silent) {
        _isBootstrappingCloud.value = true
    }
    // The saved settings, read from the repository: the view model's sqlserverConfig holds its
    // default until a screen collects it, and the start-up refresh runs before any does.
    val cfg = repository.getSqlserverConfig().first()
    // A thrown failure becomes an unsuccessful outcome, so the status, count and cursor below are
    // still refreshed.
    val outcome = try {
        repository.triggerCloudflareD1Sync(cfg)
    } catch (e: CancellationException) {
        if (!silent) {
            _isBootstrappingCloud.value = false
        }
        throw e
    } catch (e: Throwable) {
        D1SyncOutcome(success = false, message = e.message ?: "Offline; changes saved locally")
    }
    _cloudSyncStatus.value = outcome.message
    _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
    _currentD1Cursor.value = repository.getD1CurrentCursor()
    if (!silent) {
        _isBootstrappingCloud.value = false
    }
}
