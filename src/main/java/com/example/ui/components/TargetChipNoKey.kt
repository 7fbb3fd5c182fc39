/*
 * Holds no state, so one shared instance serves every caller.
 */
package com.example.ui.components

// Default per-item function for the target class list: yields no value.
object TargetChipNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
