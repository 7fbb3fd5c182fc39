/*
 * Turns an index into key(items[index]) for lazy list item keys.
 */
package com.example.ui.components

internal class ClassSlotItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
