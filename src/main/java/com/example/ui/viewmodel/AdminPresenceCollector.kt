/*
 * Turns each account list into one Boolean, true only when at least one non-archived ADMIN account
 * is present. An empty list yields false.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import kotlinx.coroutines.flow.FlowCollector

class AdminPresenceCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<List<UserAccount>> {
    override suspend fun emit(value: List<UserAccount>) {
        downstream.emit(value.any { !it.isArchived && it.role == UserRole.ADMIN })
    }
}
