/*
 * Yields the content type of the item at an index, possibly null.
 */
package com.example.ui.components

class ItemsContentType19<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
