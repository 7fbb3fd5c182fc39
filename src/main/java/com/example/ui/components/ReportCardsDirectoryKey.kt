/*
 * Maps a list index to the key lambda's result for that item.
 */
package com.example.ui.components

internal class ReportCardsDirectoryKey(
    private val key: (ReportCardData) -> Any,
    private val items: List<ReportCardData>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
