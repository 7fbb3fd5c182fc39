/*
 * Content-type lambda that returns null for any argument.
 */
package com.example.ui.components

object ItemsDefaultContentType13 : Function1<@ParameterName(name = "it") Any?, Nothing?> {
    override operator fun invoke(p1: Any?): Nothing? = null
}
