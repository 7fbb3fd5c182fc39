/*
 * Adapts a per-item key function to lookup by index; an out-of-range index throws.
 */
package com.example.ui.components

/**
 * Calculates the stable key of the item at [index] in [items].
 */
private class ItemKeyLookup(private val key: (Any?) -> Any, private val items: List<Any?>) :
 (Int) -> Any {
 override fun invoke(index: Int): Any = key(items[index])
}
