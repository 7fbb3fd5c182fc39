/*
 * Content-type function that gives null for every item it receives.
 */
package com.example.ui.components

object ItemsDefaultContentType1 : Function1<@ParameterName(name = "it") Any?, Nothing?> {
    override operator fun invoke(p1: Any?): Nothing? = null
}
