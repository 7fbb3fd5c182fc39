/*
 * Resolves a lazy-list index to the content type that contentType gives the UserAccount stored at
 * that index.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount

internal class SecretaryItemsContentType(
    private val contentType: (UserAccount) -> Any?,
    private val items: List<UserAccount>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val u = items[index]
        return contentType.invoke(u)
    }
}
