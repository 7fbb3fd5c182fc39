/*
 * Maps an index to key(items[index]); an out-of-range index throws.
 */
package com.example.ui.components

class ItemsDefaultKey10<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
