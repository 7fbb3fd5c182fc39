/*
 * Holds login and password-reset state for the UI as private state flows and drives the repository
 * from coroutines in viewModelScope. A login attempt raises the loading flag, clears any old error
 * and authenticates through the repository. For parent accounts it then picks a linked child from
 * the student list before publishing the user. The outbox count and cursor are read at
 * construction and read again after every login response, success or failure. Logout clears the
 * session fields at once, and the reset methods report repository results through callbacks.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.PaymentRecord
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    // Auth States
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    private val _isLoading = MutableStateFlow(false)
    private val _loginError = MutableStateFlow<String?>(null)

    private val _selectedReceipt = MutableStateFlow<PaymentRecord?>(null)
    /**
     * An empty string means no child is selected; login and logout both fall back to it.
     */
    private val _selectedChildId = MutableStateFlow("")

    /**
     * Both values are read synchronously when the view model is built, so they show the repository
     * state before anyone logs in.
     */
    private val _pendingOutboxCount = MutableStateFlow(repository.getD1PendingOutboxCount())
    private val _currentD1Cursor = MutableStateFlow(repository.getD1CurrentCursor())

    fun login(identifier: String, pass: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _loginError.value = null
            try {
                // Cloudflare bootstrap login
                val (user, error) = repository.loginWithCloudflareBootstrap(identifier, pass)
                if (user != null) {
                    // Populate linked parent data dynamically
                    if (user.role == com.example.data.model.UserRole.PARENT) {
                        // Find the first linked, non-archived student
                        val allStudentList = repository.getAllStudents().first()
                        // Takes only the first emission of the student flow, a one-time snapshot,
                        // and drops archived students before matching.
                        val children = allStudentList.filter { !it.isArchived }
                        // Match by linked parent phone, student phone, or parent email
                        val linkedChild = children.find { s ->
                            (user.phone.isNotBlank() && (s.linkedParentPhone == user.phone || s.phone == user.phone)) ||
                                (user.email.isNotBlank() && s.parentEmail.equals(user.email, ignoreCase = true))
                        }
                        
                        // A blank student ID number falls back to the child's email
                        _selectedChildId.value = linkedChild?.studentIdNumber?.let { it.ifBlank { linkedChild.email } } ?: ""
                    } else {
                        // Non-parent accounts have no selected child
                        _selectedChildId.value = ""
                    }
                    _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
                    _currentD1Cursor.value = repository.getD1CurrentCursor()
                    // The user is published last, so anything reacting to it already sees the
                    // chosen child and fresh counters.
                    _currentUser.value = user
                } else {
                    _loginError.value = error.ifBlank { "Invalid credentials. Please verify your ID, email, or phone number and password." }
                    _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
                    _currentD1Cursor.value = repository.getD1CurrentCursor()
                }
            } catch (e: Exception) {
                // Repository exceptions become a visible error instead of ending the coroutine,
                // and finally still clears the loading flag.
                _loginError.value = "Login error: " + e.localizedMessage
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Outbox count, cursor and loading flag are left as they are; only session fields are reset.
     */
    fun logout() {
        _currentUser.value = null
        _selectedChildId.value = ""
        _selectedReceipt.value = null
        _loginError.value = null
    }

    fun clearLoginError() { _loginError.value = null }

    fun submitPasswordResetRequest(identifier: String, note: String = "", onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val result = repository.submitPasswordResetRequest(identifier, note)
            // The callback runs inside the viewModelScope coroutine, so it is skipped if the scope
            // is cancelled first.
            onResult(result.success, result.message)
        }
    }

    fun completePasswordResetWithCode(identifier: String, resetCode: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val result = repository.completePasswordResetWithCode(identifier, resetCode, newPass)
            onResult(result.success, result.message)
        }
    }

    fun issueResetCodeForRequest(requestId: String, onResult: (Boolean, String, String) -> Unit) {
        viewModelScope.launch {
            // Uses an empty admin id when no user is logged in.
            val adminId = _currentUser.value?.id.orEmpty()
            val result = repository.issueResetCodeForRequest(requestId, adminId)
            onResult(result.success, result.message, result.oneTimeCode)
        }
    }

}
