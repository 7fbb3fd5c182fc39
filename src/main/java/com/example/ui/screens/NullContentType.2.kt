/*
 * Supplies a content-type function that returns null for every item.
 */
package com.example.ui.screens

object NullContentType : Function1<Any?, Nothing?> {

    override fun invoke(p1: Any?): Nothing? = null
}
