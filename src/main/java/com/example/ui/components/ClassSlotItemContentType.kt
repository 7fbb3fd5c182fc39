/*
 * Turns an index into contentType(items[index]), giving lazy lists per-index content types.
 */
package com.example.ui.components

internal class ClassSlotItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
    ) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
