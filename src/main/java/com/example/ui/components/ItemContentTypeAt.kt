/*
 * Fetches the item at the index and passes it to the contentType function; an index outside the
 * list throws.
 */
package com.example.ui.components

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<*>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
