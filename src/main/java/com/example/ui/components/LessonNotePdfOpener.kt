/*
 * Opens a lesson note's attached PDF in another app; when the note has no file or no app can open
 * it, the note goes to fallback, which shows the in-app preview (PdfPreviewDialog).
 */
package com.example.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.data.model.LessonNote

/** Views note.pdfUri with a read grant; a blank uri or a failed start hands the note to fallback. */
fun openLessonNotePdf(context: Context, note: LessonNote, fallback: (LessonNote) -> Unit) {
    if (note.pdfUri.isBlank()) {
        fallback(note)
        return
    }
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(Uri.parse(note.pdfUri), "application/pdf")
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        if (intent.resolveActivity(context.packageManager) == null) fallback(note) else context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        fallback(note)
    } catch (e: SecurityException) {
        fallback(note)
    }
}
