/*
 * Returns null for any argument, so no explicit key is set.
 */
package com.example.ui.components

internal object AcademicSetupHubNullKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
