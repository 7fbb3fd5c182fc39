/*
 * Turns a per-item content type function into a per-index one, and an index outside items throws.
 */
package com.example.ui.components

class SourceChipContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
