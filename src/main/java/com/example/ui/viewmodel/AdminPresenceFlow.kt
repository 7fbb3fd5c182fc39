/*
 * Presents an account-list flow as a Boolean flow. Each collection runs the source, sending every
 * list through AdminPresenceCollector.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdminPresenceFlow(
    private val source: Flow<List<UserAccount>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(AdminPresenceCollector(collector))
    }
}
