/*
 * Lists the supported export formats, each pairing a file extension with its MIME type and a
 * user-facing label.
 */
package com.example.ui.components

enum class ExportFormat(val extension: String, val mimeType: String, val label: String) {
    EXCEL("xls",  "application/vnd.ms-excel",  "Excel (.xls)"),
    WORD ("doc",  "application/msword",         "Word (.doc)"),
    PDF  ("pdf",  "application/pdf",            "PDF (.pdf)"),
    CSV  ("csv",  "text/csv",                   "CSV (.csv)")
}
