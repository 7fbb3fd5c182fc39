/*
 * Wraps a per-item content-type function as a lookup by index that reads items afresh on every
 * call.
 */
package com.example.ui.components

/**
 * Calculates the content type of the item at [index] in [items]. Items with the same type can
 * reuse their composition.
 */
private class NestedItemContentTypeLookup(
 private val contentType: (Any?) -> Any?,
 private val items: List<Any?>,
) : (Int) -> Any? {
 override fun invoke(index: Int): Any? = contentType(items[index])
}
