/*
 * Turns an index into a key by applying the key function to the account at that position.
 */
package com.example.ui.screens

import com.example.data.model.UserAccount
import kotlin.jvm.internal.Lambda

class AdminSetupScreenItemKey(
    private val key: Function1<UserAccount, Any>,
    private val items: List<UserAccount>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
