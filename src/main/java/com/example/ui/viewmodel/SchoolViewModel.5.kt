/*
 * Connects the screen to SchoolRepository for account and password administration: each action
 * launches a coroutine in viewModelScope, calls one repository function and passes its success
 * flag and message, plus a recovery key where relevant, to the caller's callback. The id of
 * _currentUser is sent as the acting user's id. That user is reloaded from the repository's list
 * after a successful password change or key rotation.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.UserAccount
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SchoolViewModel(val repository: SchoolRepository) : ViewModel() {

    /**
     * Starts as null, and while it is null every action below sends an empty string as the user
     * id.
     */
    private val _currentUser = MutableStateFlow<UserAccount?>(null)

    /**
     * Keeps the upstream collected for 5000 ms after the last observer leaves, and reads as an
     * empty list until the first emission.
     */
    val allUsers: StateFlow<List<UserAccount>> = repository.getAllUsers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun dismissResetRequest(requestId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val adminId = _currentUser.value?.id ?: ""
            val result = repository.dismissResetRequest(requestId, adminId)
            onResult(result.success, result.message)
        }
    }

    fun resetPasswordByAdmin(targetUserId: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val adminId = _currentUser.value?.id ?: ""
            val result = repository.resetPasswordByAdmin(adminId, targetUserId, newPass)
            onResult(result.success, result.message)
        }
    }

    fun changeOwnPassword(currentPass: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val uid = _currentUser.value?.id ?: ""
            val result = repository.changeOwnPassword(uid, currentPass, newPass)
            // The callback runs only after this refresh, so it can read the new _currentUser; if
            // the id is no longer in the list, the old value is kept.
            if (result.success) {
                // Refresh the current user from the stored accounts
                val updated = repository.getAllUsers().first().find { it.id == uid }
                if (updated != null) {
                    _currentUser.value = updated
                }
            }
            onResult(result.success, result.message)
        }
    }

    fun generateOrRotateAdminRecoveryKey(currentPass: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            val uid = _currentUser.value?.id ?: ""
            val result = repository.generateOrRotateAdminRecoveryKey(uid, currentPass)
            if (result.success) {
                val updated = repository.getAllUsers().first().find { it.id == uid }
                if (updated != null) {
                    _currentUser.value = updated
                }
            }
            // The recovery key is passed on whether or not the rotation succeeded.
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

    fun recoverAdminWithRecoveryKey(adminIdentifier: String, recoveryKey: String, newPass: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            // Does not use the signed-in user; the admin is found only through the given
            // identifier.
            val result = repository.recoverAdminWithRecoveryKey(adminIdentifier, recoveryKey, newPass)
            onResult(result.success, result.message, result.recoveryKey)
        }
    }

    fun clearSeededData(onSuccess: () -> Unit) {
        viewModelScope.launch {
            repository.clearSeededData()
            // Reached only if clearSeededData returns normally; an exception skips onSuccess.
            onSuccess()
        }
    }

    // Passes the connected Drive account email on to the repository.
    fun connectGoogleDrive(email: String) {
        // Runs directly on the caller's thread rather than in a coroutine.
        repository.connectGoogleDrive(email)
    }

}
