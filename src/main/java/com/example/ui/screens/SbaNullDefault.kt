/*
 * Always returns null, whatever argument it is given, as a Function1.
 */
package com.example.ui.screens

object SbaNullDefault : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
