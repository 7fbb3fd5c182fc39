/*
 * Looks up the item at an index and returns its key.
 */
package com.example.ui.components

class ItemsDefaultKey18<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
