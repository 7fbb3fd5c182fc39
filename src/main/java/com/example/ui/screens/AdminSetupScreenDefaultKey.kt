/*
 * A one-argument function that ignores its input and always returns null.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

object AdminSetupScreenDefaultKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
