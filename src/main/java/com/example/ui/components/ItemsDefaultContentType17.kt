/*
 * Content-type function returning null whatever item it is given.
 */
package com.example.ui.components

object ItemsDefaultContentType17 : Function1<@ParameterName(name = "it") Any?, Nothing?> {
    override operator fun invoke(p1: Any?): Nothing? = null
}
