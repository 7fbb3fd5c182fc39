/*
 * Gives every item a null content type, whatever the item is.
 */
package com.example.ui.components

public object NullItemContentType : (Any?) -> Nothing? {
	public override operator fun invoke(item: Any?): Nothing? = null as Nothing?
}
