/*
 * Exposes contentType(items[index]) as an index-based content type lookup, and out-of-range
 * indexes throw.
 */
package com.example.ui.components

internal class ExamSlotItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
    ) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
