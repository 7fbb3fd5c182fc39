/*
 * Index-to-key adapter that fetches the UserAccount at index from items and returns whatever key
 * gives for that account.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount

internal class SecretaryTrailingKey(
    private val key: (UserAccount) -> Any,
    private val items: List<UserAccount>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val u = items[index]
        return key.invoke(u)
    }
}
