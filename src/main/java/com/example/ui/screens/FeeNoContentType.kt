/*
 * Returns null for every item it is given, whatever the item is.
 */
package com.example.ui.screens

internal object FeeNoContentType : (Any?) -> Nothing? {
    public override fun invoke(item: Any?): Nothing? = null
}
