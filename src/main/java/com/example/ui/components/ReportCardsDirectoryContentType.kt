/*
 * Maps a list index to the contentType lambda's result for that item, which may be null.
 */
package com.example.ui.components

internal class ReportCardsDirectoryContentType(
    private val contentType: (ReportCardData) -> Any?,
    private val items: List<ReportCardData>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
