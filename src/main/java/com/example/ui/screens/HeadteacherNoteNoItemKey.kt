/*
 * Key function that ignores its item and always returns null.
 */
package com.example.ui.screens

internal val headteacherNoteNoItemKey = { _: Any? -> null }
