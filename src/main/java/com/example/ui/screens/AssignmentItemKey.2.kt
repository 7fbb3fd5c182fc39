/*
 * Derives a lazy-list row key by applying key to the assignment at index.
 */
package com.example.ui.screens

import com.example.data.model.VClassAssignment

fun AssignmentItemKey(
    key: (VClassAssignment) -> Any?,
    items: List<VClassAssignment>,
    index: Int
): Any? = items[index].let(key)
