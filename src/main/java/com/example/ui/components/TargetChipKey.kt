/*
 * Turns a per-item key function into a per-index one by looking up items.
 */
package com.example.ui.components

class TargetChipKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
