/*
 * Adapts a per-item content-type function to lookup by index, reading items on every call; an
 * index past its end throws.
 */
package com.example.ui.components

/**
 * Calculates the content type of the item at [index] in [items]. Items with the same type can
 * reuse their composition.
 */
private class ItemContentTypeLookup(
 private val contentType: (Any?) -> Any?,
 private val items: List<Any?>,
) : (Int) -> Any? {
 override fun invoke(index: Int): Any? = contentType(items[index])
}
