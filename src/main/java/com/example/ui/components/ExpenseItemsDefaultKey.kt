/*
 * Returns null for every item, so all items share one content type.
 */
package com.example.ui.components

/** Default content type for list items: none. */
object ExpenseItemsDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
