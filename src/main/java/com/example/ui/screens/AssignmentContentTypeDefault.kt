/*
 * Default content type for assignment rows: every assignment maps to null.
 */
package com.example.ui.screens

import com.example.data.model.VClassAssignment

val AssignmentContentTypeDefault: (VClassAssignment) -> Any? = { null }
