/*
 * Returns null for every item, so items get no content-type grouping.
 */
package com.example.ui.components

// Default content type of the other list: every item has none.
object OtherItemsNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
