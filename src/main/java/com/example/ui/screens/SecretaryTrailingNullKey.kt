/*
 * Accepts any item and returns null, whatever the argument.
 */
package com.example.ui.screens

internal object SecretaryTrailingNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
