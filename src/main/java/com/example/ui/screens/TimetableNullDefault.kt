/*
 * Always returns null, whatever argument it is given, as a Function1.
 */
package com.example.ui.screens

object TimetableNullDefault : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
