/*
 * Renders one account from a list as a white card with 12 dp rounded corners and slight elevation
 * inside a lazy list. It looks up the account's attendance status by id and passes the account,
 * that status and both shared snapshot maps to AccountCardContent.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.AttendanceStatus
import com.example.data.model.UserAccount

private class AccountAttendanceItem(
    private val items: List<UserAccount>,
    private val statusMap: SnapshotStateMap<String, AttendanceStatus>,
    private val noteMap: SnapshotStateMap<String, String>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {

        val account = items[index]
        // Accounts with no entry in statusMap display as PRESENT, and this default is not written
        // back. Because the map is read during composition, a change to this id's entry recomposes
        // the card.
        val status = statusMap[account.id] ?: AttendanceStatus.PRESENT

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = androidx.compose.ui.graphics.Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {

            AccountCardContent(
                status,
                noteMap,
                account,
                statusMap
            )
        }
    }
}
