/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.ui.screens

object NullItemKeyPlain: Function1<Any?,Any?> { override fun invoke(p1: Any?): Any? { return null } }
