/*
 * Returns null for any item, so every hub list entry shares one content type.
 */
package com.example.ui.components

/** Default content type for the admissions hub's lazy list items: none. */
object AdmissionsHubDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
