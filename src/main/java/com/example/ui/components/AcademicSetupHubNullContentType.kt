/*
 * Returns null for any argument, so no content type is set.
 */
package com.example.ui.components

internal object AcademicSetupHubNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
