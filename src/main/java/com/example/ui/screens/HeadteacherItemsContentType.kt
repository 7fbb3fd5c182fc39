/*
 * Turns an item content-type function into one that looks items up by index.
 */
package com.example.ui.screens

internal fun headteacherItemsContentType(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
) = { index: Int -> contentType(items[index]) }
