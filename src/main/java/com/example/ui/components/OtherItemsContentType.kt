/*
 * Maps an index to its item's content type; indices out of range throw.
 */
package com.example.ui.components

class OtherItemsContentType(private val contentType: Function1<String, Any?>, private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
