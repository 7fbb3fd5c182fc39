/*
 * Maps a list position to a content type by passing that item to a plain function.
 */
package com.example.ui.components

internal class AcademicSetupHubItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
