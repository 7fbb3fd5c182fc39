/*
 * Gives the key of the item at a list index.
 */
package com.example.ui.components

class ItemsDefaultKey14<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
