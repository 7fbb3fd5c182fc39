/*
 * Key function that ignores its item and always returns null.
 */
package com.example.ui.screens

private val headteacherSbaNoItemKey = { _: Any? -> null }
