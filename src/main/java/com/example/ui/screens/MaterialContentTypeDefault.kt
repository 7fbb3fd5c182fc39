/*
 * Default content type for material rows: every material maps to null.
 */
package com.example.ui.screens

import com.example.data.model.VClassMaterial

val MaterialContentTypeDefault: (VClassMaterial) -> Any? = { null }
