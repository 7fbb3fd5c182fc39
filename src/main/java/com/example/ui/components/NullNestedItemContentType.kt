/*
 * Singleton function that gives every nested item a null content type.
 */
package com.example.ui.components

/**
 * Returns no content type for any item.
 */
private object NullNestedItemContentType : (Any?) -> Nothing? {
 override fun invoke(item: Any?): Nothing? = null
}
