/*
 * Class-subject callback that does nothing when invoked; one shared singleton instance.
 */
package com.example.ui.components

internal object NoOpClassSubjectAction : () -> Unit {
    override fun invoke() = Unit
}
