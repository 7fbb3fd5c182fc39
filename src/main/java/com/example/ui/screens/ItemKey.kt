/*
 * Maps a list position to a key computed from the item stored there.
 */
package com.example.ui.screens

class ItemKey(private val key: (item: Any?) -> Any, private val items: List<Any?>): Function1<Int,Any> { override fun invoke(p1: Int): Any { return key(items.get(p1)) } }
