/*
 * Maps a list position to a content type by running the contentType extension on items at that
 * position.
 */
package com.example.ui.components

internal class AcademicSetupHubContentType(
    private val contentType: Any.() -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? = items[p1].contentType()
}
