/*
 * Content type lookup: the UserAccount at the index goes to contentType, and its result, null
 * included, is returned as is.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount

internal class SecretaryAccountContentType(
    private val contentType: (UserAccount) -> Any?,
    private val items: List<UserAccount>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val u = items[index]
        return contentType.invoke(u)
    }
}
