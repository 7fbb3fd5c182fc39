/*
 * Maps a lazy-list index to the caller's key for the UserAccount at that position. An index
 * outside items throws.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount

internal class SecretaryItemsKey(
    private val key: (UserAccount) -> Any,
    private val items: List<UserAccount>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val u = items[index]
        return key.invoke(u)
    }
}
