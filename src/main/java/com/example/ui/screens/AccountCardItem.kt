/*
 * Renders the list entry at a given position as a full-width white card with 12 dp rounded
 * corners. The card's body comes from AccountCardContent for that account.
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

/**
 * Entries must be UserAccount, or the cast fails. The scope argument is unused, and an
 * out-of-range index throws from get.
 */
class AccountCardItem(private val items: List<Any?>) { @Composable operator fun invoke(scope: LazyItemScope, index: Int) { val item = items.get(index)  as UserAccount; Card(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), CardDefaults.cardColors(Color.White), content = { com.example.ui.screens.AccountCardContent(item) }) } }
