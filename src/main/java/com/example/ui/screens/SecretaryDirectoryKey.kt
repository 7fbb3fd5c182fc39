/*
 * Turns a list index into a lazy-list key by calling key with the index and the string at that
 * index.
 */
package com.example.ui.screens

internal class SecretaryDirectoryKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val s = items[index]
        return key.invoke(index, s)
    }
}
