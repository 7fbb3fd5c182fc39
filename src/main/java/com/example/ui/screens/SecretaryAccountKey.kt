/*
 * Key provider that reads the UserAccount at an index and returns key's result for it, so index 0
 * gives key(items[0]).
 */
package com.example.ui.screens

import com.example.data.model.UserAccount

internal class SecretaryAccountKey(
    private val key: (UserAccount) -> Any,
    private val items: List<UserAccount>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val u = items[index]
        return key.invoke(u)
    }
}
