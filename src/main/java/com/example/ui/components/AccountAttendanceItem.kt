/*
 * Renders one account from a list as a white card with 12 dp rounded corners and slight elevation
 * inside a lazy list. It looks up the account's attendance status by id and passes the account,
 * that status and both shared snapshot maps to AccountCardContent.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.forestGreenPrimary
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

internal class AccountAttendanceItem(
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

/**
 * One staff member's roll row: name and role, the four status buttons (writing statusMap) and a
 * note field (writing noteMap).
 */
@Composable
internal fun AccountCardContent(
    status: AttendanceStatus,
    noteMap: SnapshotStateMap<String, String>,
    account: UserAccount,
    statusMap: SnapshotStateMap<String, AttendanceStatus>
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(account.fullName, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = forestGreenPrimary)
                Text("${account.staffId.ifBlank { "—" }} · ${account.role.name}", fontSize = 11.sp, color = Color.Gray)
            }
            AttendanceStatusPill(status)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
            AttendanceStatus.entries.forEach { option ->
                Button(
                    onClick = { statusMap[account.id] = option },
                    modifier = Modifier.weight(1f).testTag("staff_attendance_${option.name}_${account.id}"),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (status == option) forestGreenPrimary else Color(0xFFEDF2EF),
                        contentColor = if (status == option) Color.White else forestGreenPrimary
                    )
                ) { Text(option.name.first().toString(), fontSize = 10.sp, fontWeight = FontWeight.Bold) }
            }
        }
        OutlinedTextField(
            value = noteMap[account.id].orEmpty(),
            onValueChange = { noteMap[account.id] = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text("Note for ${account.fullName}", fontSize = 11.sp) }
        )
    }
}
