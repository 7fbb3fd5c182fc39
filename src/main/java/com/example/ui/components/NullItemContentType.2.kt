/*
 * Singleton content-type function that maps every item to null, whatever it is.
 */
package com.example.ui.components

/**
 * Returns no content type for any item.
 */
private object NullItemContentType : (Any?) -> Nothing? {
 override fun invoke(item: Any?): Nothing? = null
}
