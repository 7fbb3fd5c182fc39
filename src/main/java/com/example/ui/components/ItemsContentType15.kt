/*
 * Maps an index to contentType(items[index]), which may be null.
 */
package com.example.ui.components

class ItemsContentType15<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
