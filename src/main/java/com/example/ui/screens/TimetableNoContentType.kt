package com.example.ui.screens

internal object TimetableNoContentType : (Any?) -> Nothing? {
    public override fun invoke(item: Any?): Nothing? = null
}
