/*
 * Fetches the item at an index and applies the key function; an out-of-range index throws.
 */
package com.example.ui.components

/** Maps a list index to the key of the item at that index. */
class ItemKeyAt(private val key: Function1<Any?, Any?>, private val items: List<*>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
