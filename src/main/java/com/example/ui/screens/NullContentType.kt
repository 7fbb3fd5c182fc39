/*
 * A function that maps every input, including null, to null, so its result is always null.
 */
package com.example.ui.screens

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
