/*
 * Resolves a lazy list index to the admission there and returns the content type computed for it.
 */
package com.example.ui.components

import com.example.data.model.StudentAdmission

class AdmissionsHubItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<StudentAdmission>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
