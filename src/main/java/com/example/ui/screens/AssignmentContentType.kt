/*
 * Derives a row content type by applying contentType to the assignment at index.
 */
package com.example.ui.screens

import com.example.data.model.VClassAssignment

fun AssignmentContentType(
    contentType: (VClassAssignment) -> Any?,
    items: List<VClassAssignment>,
    index: Int
): Any? = items[index].let(contentType)
