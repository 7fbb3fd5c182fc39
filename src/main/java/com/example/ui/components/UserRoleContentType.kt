/*
 * Wraps a per-role content-type function so a lazy list can look it up by item index.
 */
package com.example.ui.components

import com.example.data.model.UserRole

/** Content type lookup for the role chip list: maps an item index to its content type. */
class UserRoleContentType(
    private val contentType: (UserRole) -> Any?,
    private val items: List<UserRole>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside items throws here.
        return contentType(items[index])
    }
}
