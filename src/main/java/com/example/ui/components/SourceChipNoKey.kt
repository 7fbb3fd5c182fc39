/*
 * Holds no state, so one shared instance serves every caller.
 */
package com.example.ui.components

// Default per-item function for the source class list: yields no value.
object SourceChipNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
