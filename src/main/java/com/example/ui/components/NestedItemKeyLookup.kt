/*
 * Wraps a per-item key function as a lookup by index; an invalid index throws from the list
 * access.
 */
package com.example.ui.components

/**
 * Calculates the stable key of the item at [index] in [items].
 */
private class NestedItemKeyLookup(private val key: (Any?) -> Any, private val items: List<Any?>) :
 (Int) -> Any {
 override fun invoke(index: Int): Any = key(items[index])
}
