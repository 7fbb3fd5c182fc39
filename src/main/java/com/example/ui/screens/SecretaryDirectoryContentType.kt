/*
 * Gives every index of items a null content type, so all rows share one type.
 */
package com.example.ui.screens

internal class SecretaryDirectoryContentType(
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val s = items[index]
        return null
    }
}
