/*
 * Turns a row index into that row's content type by calling contentType on items[index].
 */
package com.example.ui.screens

internal class PaymentItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
