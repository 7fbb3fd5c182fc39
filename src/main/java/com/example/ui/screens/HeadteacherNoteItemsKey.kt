/*
 * Turns an item key function into one that looks items up by index.
 */
package com.example.ui.screens

internal fun headteacherNoteItemsKey(
    key: (Any?) -> Any,
    items: List<Any?>,
) = { index: Int -> key(items[index]) }
