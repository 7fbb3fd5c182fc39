/*
 * Turns a row index into its content type via contentType(items[index]).
 */
package com.example.ui.screens

internal class FeeItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
