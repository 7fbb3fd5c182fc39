/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.ui.screens

internal object SecretaryItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
