/*
 * Maps a list position to a key by passing both the index and the item to the key function.
 */
package com.example.ui.screens

class IndexedItemKey(private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>): Function1<Int,Any> { override fun invoke(p1: Int): Any { return key(p1, items.get(p1)) } }
