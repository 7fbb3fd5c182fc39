/*
 * Lazy-list item content that wraps one UserAccount in a full-width white card with 12dp rounded
 * corners and 1dp elevation. SecretaryAccountCardBody draws the inside of the card. The list
 * supplies only an index and the card looks the account up in items, so every index passed in must
 * lie within items or the lookup throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.UserAccount

internal class SecretaryAccountCardA(
    private val items: List<UserAccount>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val account = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = Color.White,
                ),
            elevation =
                CardDefaults.cardElevation(
                    defaultElevation = 1.dp,
                ),
        ) {
            SecretaryAccountCardBody(account)
        }
    }
}
