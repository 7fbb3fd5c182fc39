package com.example.ui.screens

// Items have no content type; the lookup only checks the index.
class IndexedItemNoContentType(private val items: List<Any?>): Function1<Int,Any?> { override fun invoke(p1: Int): Any? { items.get(p1); return null } }
