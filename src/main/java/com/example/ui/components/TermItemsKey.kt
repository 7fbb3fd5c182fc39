/*
 * Maps an index to the key of the term at that position.
 */
package com.example.ui.components

class TermItemsKey(private val key: Function1<String, Any>, private val items: List<String>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
