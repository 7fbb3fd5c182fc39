/*
 * Maps a list position to a key by running the key extension on that item.
 */
package com.example.ui.components

internal class AcademicSetupHubKey(
    private val key: Any.() -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? = items[p1].key()
}
