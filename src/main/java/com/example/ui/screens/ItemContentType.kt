/*
 * Maps a list position to the content type computed from the item there.
 */
package com.example.ui.screens

class ItemContentType(private val contentType: (item: Any?) -> Any?, private val items: List<Any?>): Function1<Int,Any?> { override fun invoke(p1: Int): Any? { return contentType(items.get(p1)) } }
