/*
 * Returns null for every item, so items get no content-type grouping.
 */
package com.example.ui.components

// Default content type of the term list: every item has none.
object TermItemsNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
