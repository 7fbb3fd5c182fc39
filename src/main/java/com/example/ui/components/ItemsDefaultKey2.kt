/*
 * Turns a list index into the key of the item there.
 */
package com.example.ui.components

class ItemsDefaultKey2<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
