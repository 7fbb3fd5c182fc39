/*
 * Looks up the admission at an index and passes it through the supplied key function; an
 * out-of-range index throws.
 */
package com.example.ui.components

import com.example.data.model.StudentAdmission

/** Maps a lazy list index to the key of the admission at that position. */
class AdmissionsHubItemKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<StudentAdmission>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
