/*
 * Applies contentType to items[index], giving that index's content type, which may be null.
 */
package com.example.ui.screens

class TimetableContentTypeLookupAlt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
