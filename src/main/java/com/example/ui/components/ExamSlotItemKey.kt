/*
 * Looks up key(items[index]), exposing a per-item key as an index-based one.
 */
package com.example.ui.components

internal class ExamSlotItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
