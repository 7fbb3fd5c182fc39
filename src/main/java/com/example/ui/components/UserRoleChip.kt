/*
 * Draws the chip for one list index; roleState is shared with each chip's click handler, so all
 * chips read the same current role when recomposing.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.UserRole
import androidx.compose.material3.Text

/** Item content for the role chip list: one filter chip per role, selected when it matches the current role. */
class UserRoleChip(
    private val items: List<UserRole>,
    private val roleState: MutableState<UserRole?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here, before anything is drawn.
        val role = items[index]
        // A null state matches no role, so no chip shows as selected.
        val selected = roleState.value == role
        // The click handler is rebuilt only when the role changes.
        val onClick = remember(role.ordinal) { UserRoleSelection(role, roleState) }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { RoleChipLabel(role) },
        )
    }
}

/** Makes [role] the chosen role. */
internal class UserRoleSelection(
    private val role: UserRole,
    private val roleState: MutableState<UserRole?>,
) : () -> Unit {
    override fun invoke() {
        roleState.value = role
    }
}

/** The role's name in title case, such as "Headteacher". */
@Composable
internal fun RoleChipLabel(role: UserRole) {
    Text(role.name.lowercase().replaceFirstChar { it.uppercase() })
}
