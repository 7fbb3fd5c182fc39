/*
 * Turns a row index into that row's key by calling key on items[index].
 */
package com.example.ui.screens

internal class TimetableItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    public override fun invoke(index: Int): Any = key(items[index])
}
