/*
 * Turns a list index into that item's content type, possibly null.
 */
package com.example.ui.components

class ItemsContentType11<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
