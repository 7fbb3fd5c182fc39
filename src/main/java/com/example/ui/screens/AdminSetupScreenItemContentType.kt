/*
 * Turns an index into a content type by applying contentType to the account at that position; the
 * result may be null.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount
import kotlin.jvm.internal.Lambda

class AdminSetupScreenItemContentType(
    private val contentType: Function1<UserAccount, Any?>,
    private val items: List<UserAccount>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
