/*
 * Turns student accounts and admission records into an enrollment roster and renders it as CSV,
 * SpreadsheetML, Word-readable HTML or a paged PDF, which is then shared or printed.
 * buildEnrollmentRows filters, sorts and joins the two inputs into numbered rows.
 * generateExportBytes sends those rows to one format builder, and suggestedFileName gives a
 * matching name for shareExportedBytes, which writes the bytes to the cache and opens a share
 * chooser. The PDF export and the print adapter both split rows into sixteen-row pages and draw
 * each page with drawEnrollmentPage, so saved and printed rosters share one layout. The text
 * builders pass every cell through csvEscape or xmlEscape.
 */
package com.example.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import androidx.core.content.FileProvider
import com.example.data.model.StudentAdmission
import com.example.data.model.UserAccount
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Export engine for school enrollment rosters. Produces CSV / Excel (SpreadsheetML) /
 * Word (HTML) / PDF files.
 */
object EnrollmentExportHelper {

    /**
     * Builds the exportable rows for the chosen class filter. A blank or missing filter,
     * or "Entire School", includes every student.
     */
    fun buildEnrollmentRows(
        students: List<UserAccount>,
        admissions: List<StudentAdmission>,
        classFilter: String?
    ): List<EnrollmentExportRow> {
        // A null filter becomes an empty string and surrounding spaces are dropped, so " 5A "
        // matches a class stored as "5A".
        val filter = classFilter?.trim() ?: ""
        // A blank filter or the Entire School label turns filtering off. Any other value must
        // equal gradeOrClass, ignoring letter case.
        val isAll = filter.isBlank() || filter.equals("Entire School", ignoreCase = true)
        // Sorting by class and then by name fixes the row order, and the index numbers follow it.
        // Students with a blank class sort first because the empty string orders before any other
        // string.
        val filtered = students.filter { student ->
            isAll || student.gradeOrClass.equals(filter, ignoreCase = true)
        }.sortedWith(compareBy({ it.gradeOrClass }, { it.fullName }))

        // index is zero-based, so the first row is numbered 1. An admission matches on a
        // case-insensitive student ID, checked only when the student's ID is nonblank, or, for a
        // student without an ID, on a case-insensitive full name, and the first match in list order
        // wins. Each row scans the whole admissions list.
        return filtered.mapIndexed { index, student ->
            val admission = admissions.firstOrNull { adm ->
                (student.studentIdNumber.isNotBlank() &&
                    adm.studentIdNumber.equals(student.studentIdNumber, ignoreCase = true)) ||
                    (student.studentIdNumber.isBlank() && adm.studentFullName.equals(student.fullName, ignoreCase = true))
            }
            // Any positive percent shows the scholarship name, or Scholarship when the name is
            // blank. toInt() drops any fraction, so a value of 37.9 would show as 37%. Zero or a
            // negative percent gives Standard.
            val scholarshipTag = if (student.scholarshipPercent > 0) {
                "${student.scholarshipName.ifBlank { "Scholarship" }} (${student.scholarshipPercent.toInt()}%)"
            } else {
                "Standard"
            }
            // A blank student ID falls back to the email. When there is no admission, guardian
            // phone tries the linked parent phone, then the student phone, then an em dash, and
            // email ends in an em dash. When an admission exists but its phone or email is blank,
            // the student's values are used without the final dash.
            EnrollmentExportRow(
                index = index + 1,
                studentId = student.studentIdNumber.ifBlank { student.email },
                fullName = student.fullName,
                gradeOrClass = student.gradeOrClass.ifBlank { "Unassigned" },
                gender = admission?.gender?.ifBlank { "—" } ?: "—",
                admissionNumber = admission?.admissionNumber?.ifBlank { "—" } ?: "—",
                guardianName = admission?.guardianName?.ifBlank { "Linked Parent" } ?: "Linked Parent",
                guardianPhone = admission?.guardianPhone?.ifBlank { student.linkedParentPhone.ifBlank { student.phone } }
                    ?: student.linkedParentPhone.ifBlank { student.phone.ifBlank { "—" } },
                guardianEmail = admission?.guardianEmail?.ifBlank { student.parentEmail }
                    ?: student.parentEmail.ifBlank { "—" },
                scholarship = scholarshipTag
            )
        }
    }

    /**
     * Produces Enrollment_<scope>_<yyyyMMdd>.<extension>. Each run of non-alphanumeric characters
     * collapses to one underscore, and edge underscores are trimmed, so "Grade 5 / A" becomes
     * Grade_5_A. A scope made only of symbols leaves an empty slug, giving Enrollment__<date>.
     */
    fun suggestedFileName(scopeLabel: String, format: ExportFormat): String {
        val scopeSlug = scopeLabel.trim()
            .ifBlank { "Entire_School" }
            .replace(Regex("[^A-Za-z0-9]+"), "_")
            .trim('_')
        // The date comes from the current clock in the default time zone. Locale.US keeps month
        // and digit formatting fixed regardless of device language.
        val stamp = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        return "Enrollment_${scopeSlug}_$stamp.${format.extension}"
    }

    /**
     * Generates the export bytes for the requested format. PDF uses the
     * [android.graphics.pdf.PdfDocument] engine (no WebView).
     */
    fun generateExportBytes(
        format: ExportFormat,
        rows: List<EnrollmentExportRow>,
        scopeLabel: String,
        schoolName: String = "Oakridge Learning Academy"
    ): ByteArray {
        // Because this when is returned without an else branch, the compiler requires every
        // ExportFormat to be handled here. The three text formats are encoded as UTF-8, and the
        // PDF builder already returns bytes.
        return when (format) {
            ExportFormat.CSV -> buildEnrollmentCsv(rows, scopeLabel, schoolName).toByteArray(Charsets.UTF_8)
            ExportFormat.EXCEL -> buildEnrollmentExcelXml(rows, scopeLabel, schoolName).toByteArray(Charsets.UTF_8)
            ExportFormat.WORD -> buildEnrollmentWordDoc(rows, scopeLabel, schoolName).toByteArray(Charsets.UTF_8)
            ExportFormat.PDF -> generateEnrollmentPdfBytes(rows, scopeLabel, schoolName)
        }
    }

    fun buildEnrollmentCsv(rows: List<EnrollmentExportRow>, scopeLabel: String, schoolName: String = "Oakridge Learning Academy"): String {
        val sb = StringBuilder()
        // This stamp includes hours and minutes, while the Excel, Word and PDF builders show only
        // the date.
        val stamp = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.US).format(Date())
        // The first line is a four-cell title record, and the column headers are on the second
        // line. Tools that treat line one as headers will read the title cells as headers.
        sb.append("${csvEscape(schoolName)},${csvEscape("Enrollment Roster: $scopeLabel")},${csvEscape("Generated: $stamp")},${csvEscape("Total: ${rows.size}")}\n")
        // This header list and the value list below both have ten columns in the same order, and
        // they must change together.
        sb.append("#,Student ID,Full Name,Class,Gender,Admission #,Guardian Name,Guardian Phone,Guardian Email,Fee Tier\n")
        // The index is a plain integer, so it is written without escaping.
        rows.forEach { row ->
            sb.append(listOf(
                row.index.toString(),
                csvEscape(row.studentId),
                csvEscape(row.fullName),
                csvEscape(row.gradeOrClass),
                csvEscape(row.gender),
                csvEscape(row.admissionNumber),
                csvEscape(row.guardianName),
                csvEscape(row.guardianPhone),
                csvEscape(row.guardianEmail),
                csvEscape(row.scholarship)
            ).joinToString(","))
            // A bare \n ends every record, including the last one.
            sb.append('\n')
        }
        return sb.toString()
    }

    fun buildEnrollmentExcelXml(rows: List<EnrollmentExportRow>, scopeLabel: String, schoolName: String = "Oakridge Learning Academy"): String {
        val stamp = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
        val sb = StringBuilder()
        // The XML declaration and the mso-application instruction let Excel recognise the file as
        // an XML Spreadsheet 2003 workbook rather than generic XML.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        sb.append("<?mso-application progid=\"Excel.Sheet\"?>\n")
        sb.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
        sb.append("  <Styles>\n")
        // Cells refer to these style IDs through ss:StyleID, so renaming a style means updating
        // every Title, Header and Cell reference.
        sb.append("    <Style ss:ID=\"Title\"><Font ss:Bold=\"1\" ss:Size=\"13\" ss:Color=\"#1B4332\"/></Style>\n")
        sb.append("    <Style ss:ID=\"Header\"><Font ss:Bold=\"1\" ss:Color=\"#FFFFFF\"/><Interior ss:Color=\"#1B4332\" ss:Pattern=\"Solid\"/></Style>\n")
        sb.append("    <Style ss:ID=\"Cell\"><Font ss:Size=\"10\"/></Style>\n")
        sb.append("  </Styles>\n")
        sb.append("  <Worksheet ss:Name=\"EnrollmentList\">\n")
        sb.append("    <Table>\n")
        // School name and scope are escaped together, so ampersands or angle brackets in either
        // cannot break the XML.
        sb.append("      <Row><Cell ss:StyleID=\"Title\"><Data ss:Type=\"String\">${xmlEscape("$schoolName - Enrollment Roster ($scopeLabel)")}</Data></Cell></Row>\n")
        sb.append("      <Row><Cell><Data ss:Type=\"String\">${xmlEscape("Generated: $stamp | Total Enrolled: ${rows.size}")}</Data></Cell></Row>\n")
        sb.append("      <Row>")
        listOf("#", "Student ID", "Full Name", "Class", "Gender", "Admission #", "Guardian Name", "Guardian Phone", "Guardian Email", "Fee Tier").forEach { header ->
            sb.append("<Cell ss:StyleID=\"Header\"><Data ss:Type=\"String\">${xmlEscape(header)}</Data></Cell>")
        }
        sb.append("</Row>\n")
        rows.forEach { row ->
            sb.append("      <Row>")
            // Only the index cell is typed Number. Every other value is a String cell, so IDs and
            // phone numbers keep leading zeros.
            sb.append("<Cell ss:StyleID=\"Cell\"><Data ss:Type=\"Number\">${row.index}</Data></Cell>")
            listOf(row.studentId, row.fullName, row.gradeOrClass, row.gender, row.admissionNumber,
                row.guardianName, row.guardianPhone, row.guardianEmail, row.scholarship).forEach { value ->
                sb.append("<Cell ss:StyleID=\"Cell\"><Data ss:Type=\"String\">${xmlEscape(value)}</Data></Cell>")
            }
            sb.append("</Row>\n")
        }
        sb.append("    </Table>\n")
        sb.append("  </Worksheet>\n")
        sb.append("</Workbook>\n")
        return sb.toString()
    }

    /**
     * Writes HTML with Office namespaces so Word can open it as a document. This table has nine
     * columns and leaves out guardian email, which the CSV and Excel exports include.
     */
    fun buildEnrollmentWordDoc(rows: List<EnrollmentExportRow>, scopeLabel: String, schoolName: String = "Oakridge Learning Academy"): String {
        val stamp = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
        val sb = StringBuilder()
        sb.append("<html xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:w=\"urn:schemas-microsoft-com:office:word\" xmlns=\"http://www.w3.org/TR/REC-html40\">\n")
        sb.append("<head><meta charset=\"utf-8\"/><title>Enrollment Roster</title>\n")
        // The even-row rule shades alternate rows the way the PDF does. Word honours only part of
        // this CSS.
        sb.append("<style>body{font-family:Calibri,Arial,sans-serif;color:#1b1f1d;} h1{color:#1B4332;margin-bottom:2px;} .meta{color:#5c6b63;font-size:12px;margin-bottom:14px;} table{border-collapse:collapse;width:100%;font-size:11px;} th{background:#1B4332;color:#ffffff;padding:6px;text-align:left;border:1px solid #1B4332;} td{padding:5px 6px;border:1px solid #cfd8d3;} tr:nth-child(even) td{background:#f5f9f6;}</style>\n")
        sb.append("</head><body>\n")
        sb.append("<h1>${xmlEscape(schoolName)}</h1>\n")
        // The &bull; entities are written as raw markup, and only the variable parts pass through
        // xmlEscape.
        sb.append("<div class=\"meta\">Official Student Enrollment List &bull; Scope: <strong>${xmlEscape(scopeLabel)}</strong> &bull; Total Students: <strong>${rows.size}</strong> &bull; Date: ${xmlEscape(stamp)}</div>\n")
        sb.append("<table><thead><tr><th>#</th><th>Student ID</th><th>Full Name</th><th>Class</th><th>Gender</th><th>Admission #</th><th>Guardian</th><th>Phone</th><th>Fee Tier</th></tr></thead><tbody>\n")
        rows.forEach { row ->
            sb.append("<tr><td>${row.index}</td><td>${xmlEscape(row.studentId)}</td><td>${xmlEscape(row.fullName)}</td>")
            sb.append("<td>${xmlEscape(row.gradeOrClass)}</td><td>${xmlEscape(row.gender)}</td><td>${xmlEscape(row.admissionNumber)}</td>")
            sb.append("<td>${xmlEscape(row.guardianName)}</td><td>${xmlEscape(row.guardianPhone)}</td><td>${xmlEscape(row.scholarship)}</td></tr>\n")
        }
        sb.append("</tbody></table></body></html>\n")
        return sb.toString()
    }

    /**
     * A4 landscape enrollment roster PDF rendered directly with [PdfDocument]. Every
     * record keeps all nine columns (#, ID, Name, Class, Gender, Admission, Guardian,
     * Phone, Tier).
     */
    fun generateEnrollmentPdfBytes(rows: List<EnrollmentExportRow>, scopeLabel: String, schoolName: String = "Oakridge Learning Academy"): ByteArray {
        // Each page is startPage, draw, then finishPage, and writeTo runs only after every page is
        // finished.
        val document = PdfDocument()
        // 842 by 595 points is A4 in landscape, at 72 points per inch.
        val pageWidth = 842
        val pageHeight = 595
        // Rows start at y 122 and each takes 24, so sixteen rows end at 122 + 16 × 24 = 506, above
        // the footer baseline at 595 − 26 = 569.
        val rowsPerPage = 16
        // chunked returns no lists for an empty roster, which would give a PDF with no pages. The
        // single empty chunk yields one page that carries the placeholder message.
        val chunks = if (rows.isEmpty()) listOf(emptyList()) else rows.chunked(rowsPerPage)
        chunks.forEachIndexed { pageIndex, chunk ->
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageIndex + 1).create()
            val page = document.startPage(pageInfo)
            drawEnrollmentPage(
                canvas = page.canvas,
                pageWidth = pageWidth.toFloat(),
                pageHeight = pageHeight.toFloat(),
                rows = chunk,
                totalStudents = rows.size,
                scopeLabel = scopeLabel,
                schoolName = schoolName,
                pageNumber = pageIndex + 1,
                totalPages = chunks.size
            )
            document.finishPage(page)
        }
        // close in finally releases the document even if writeTo throws. The bytes are read only
        // after a successful write.
        val output = ByteArrayOutputStream()
        try {
            document.writeTo(output)
        } finally {
            document.close()
        }
        return output.toByteArray()
    }

    private fun drawEnrollmentPage(
        canvas: Canvas,
        pageWidth: Float,
        pageHeight: Float,
        rows: List<EnrollmentExportRow>,
        totalStudents: Int,
        scopeLabel: String,
        schoolName: String,
        pageNumber: Int,
        totalPages: Int
    ) {
        val green = Color.rgb(27, 67, 50)
        val gold = Color.rgb(197, 155, 39)
        val ink = Color.rgb(27, 31, 29)
        val muted = Color.rgb(92, 107, 99)

        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = green
            style = Paint.Style.STROKE
            strokeWidth = 1.6f
        }
        // The border is inset 16 points on every side. The banner and the gold rule below share
        // that inset so their edges line up.
        canvas.drawRect(16f, 16f, pageWidth - 16f, pageHeight - 16f, border)

        val banner = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = green }
        // The banner runs from y 16 to 76, and the four-point gold rule sits directly beneath it,
        // from 76 to 80.
        canvas.drawRect(16f, 16f, pageWidth - 16f, 76f, banner)
        val goldRule = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = gold }
        canvas.drawRect(16f, 76f, pageWidth - 16f, 80f, goldRule)

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 15f
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
        }
        canvas.drawText(schoolName.uppercase(Locale.US), 28f, 42f, titlePaint)
        val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(216, 243, 220)
            textSize = 10f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        val stamp = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
        // The subtitle is one line with no wrapping or truncation, so its length grows with the
        // scope label.
        canvas.drawText("OFFICIAL ENROLLMENT ROSTER · Scope: $scopeLabel · Total Students: $totalStudents · Generated: $stamp", 28f, 62f, subtitlePaint)

        // X positions of the nine table columns on an A4 landscape page.
        val cols = floatArrayOf(28f, 56f, 138f, 273f, 353f, 403f, 493f, 623f, 728f)
        // Headers and row values are both indexed into cols, so each list needs exactly nine
        // entries. A tenth would throw ArrayIndexOutOfBoundsException.
        val headers = listOf("#", "Student ID", "Student Name", "Class", "Gender", "Adm #", "Guardian", "Phone", "Fee Tier")

        val tableHeaderBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(233, 242, 237) }
        // The right edge pageWidth − 28 + 4 equals pageWidth − 24, matching the row fills and
        // rules. The band spans y 96 to 118, and header text sits on baseline 111.
        canvas.drawRoundRect(RectF(24f, 96f, pageWidth - 28f + 4f, 118f), 4f, 4f, tableHeaderBg)
        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = green
            textSize = 9.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        headers.forEachIndexed { i, header -> canvas.drawText(header, cols[i], 111f, headerPaint) }

        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ink
            textSize = 9.2f
        }
        val rowAltPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(248, 250, 249) }
        val ruleColor = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(222, 228, 224); strokeWidth = 0.7f }

        if (rows.isEmpty()) {
            // No rows: show a placeholder message under the table header.
            canvas.drawText("No enrolled students found for '$scopeLabel'.", 28f, 140f, bodyPaint)
        } else {
            // Shading applies to odd indexes within the chunk, so every page starts with an
            // unshaded row.
            var currentY = 122f
            rows.forEachIndexed { index, row ->
                if (index % 2 == 1) {
                    canvas.drawRect(24f, currentY, pageWidth - 28f + 4f, currentY + 24f, rowAltPaint)
                }
                // Each value is cut to a fixed number of characters to fit its column, with no
                // ellipsis. For example, Student Name spans x 138 to 273 and keeps 24 characters.
                val values = listOf(
                    row.index.toString(),
                    row.studentId.take(14),
                    row.fullName.take(24),
                    row.gradeOrClass.take(14),
                    row.gender.take(8),
                    row.admissionNumber.take(14),
                    row.guardianName.take(22),
                    row.guardianPhone.take(17),
                    row.scholarship.take(18)
                )
                // Text sits on a baseline 16 points below the row's top edge.
                values.forEachIndexed { i, value -> canvas.drawText(value, cols[i], currentY + 16f, bodyPaint) }
                currentY += 24f
                // The rule is drawn at the row's bottom edge after currentY advances, so it
                // separates this row from the next.
                canvas.drawLine(24f, currentY, pageWidth - 28f + 4f, currentY, ruleColor)
            }
        }

        val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = muted
            textSize = 8.5f
        }
        canvas.drawText("Verified Institutional Registry · Confidential", 28f, pageHeight - 26f, footerPaint)
        // With RIGHT alignment the x coordinate marks the end of the text, so the page count ends
        // 28 points from the right edge.
        footerPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText("Page $pageNumber of $totalPages", pageWidth - 28f, pageHeight - 26f, footerPaint)
    }

    /**
     * Returns without doing anything when the print service is unavailable. Only spaces in the
     * scope are replaced in the job name.
     */
    fun printEnrollmentPdf(context: Context, rows: List<EnrollmentExportRow>, scopeLabel: String, schoolName: String = "Oakridge Learning Academy") {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val adapter = EnrollmentPrintAdapter(context, rows, scopeLabel, schoolName)
        // These attributes are only the dialog's starting values. When the user changes them, the
        // framework calls onLayout again with the new ones.
        val attrs = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape())
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .build()
        printManager.print("Oakridge_Learning_Enrollment_${scopeLabel.replace(" ", "_")}", adapter, attrs)
    }

    /**
     * Writes into the exports folder of the cache directory, replacing any file with the same
     * name. getUriForFile throws IllegalArgumentException unless a FileProvider with this
     * authority covers that folder.
     */
    fun shareExportedBytes(context: Context, fileName: String, mimeType: String, bytes: ByteArray) {
        val dir = java.io.File(context.cacheDir, "exports")
        dir.mkdirs()
        val file = java.io.File(dir, fileName)
        file.outputStream().use { it.write(bytes) }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, fileName)
            // The read grant lets the app chosen in the chooser open the content URI without its
            // own storage access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so the caller passes an Activity context.
        context.startActivity(Intent.createChooser(shareIntent, "Share Enrollment Roster"))
    }

    /**
     * Adapts the roster to the platform print framework, which calls onLayout and then onWrite
     * with the pages rendered by drawEnrollmentPage.
     */
    private class EnrollmentPrintAdapter(
        private val context: Context,
        private val rows: List<EnrollmentExportRow>,
        private val scopeLabel: String,
        private val schoolName: String
    ) : PrintDocumentAdapter() {
        /**
         * Created in each onLayout and cleared after a write or a cancellation. A later onWrite
         * without a new layout builds a fresh document from the last layout attributes.
         */
        private var pdfDocument: PrintedPdfDocument? = null
        private var layoutAttributes: PrintAttributes? = null
        private val rowsPerPage = 16
        /**
         * Uses the same sixteen-row chunking as the PDF export, so the page count reported in
         * onLayout equals the pages onWrite draws.
         */
        private val chunks = if (rows.isEmpty()) listOf(emptyList()) else rows.chunked(rowsPerPage)

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?) {
            // Page size comes from the chosen attributes, and drawing uses page.info dimensions,
            // while column x positions stay fixed.
            pdfDocument?.close()
            layoutAttributes = newAttributes
            pdfDocument = PrintedPdfDocument(context, newAttributes)
            if (cancellationSignal?.isCanceled == true) {
                pdfDocument?.close()
                pdfDocument = null
                callback.onLayoutCancelled()
                return
            }
            val info = PrintDocumentInfo.Builder("Enrollment_${scopeLabel}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(chunks.size)
                .build()
            // Passing true tells the framework the content changed, so it requests a new write.
            callback.onLayoutFinished(info, true)
        }

        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?, callback: WriteResultCallback) {
            // A document from onLayout is used once. Later writes build a fresh one from the last
            // layout attributes, and without any layout this returns without calling the callback.
            val document = pdfDocument ?: layoutAttributes?.let { PrintedPdfDocument(context, it) } ?: return
            // Cancellation is checked before each page, and a cancelled write closes and drops the
            // document before reporting.
            chunks.forEachIndexed { index, chunk ->
                if (cancellationSignal?.isCanceled == true) {
                    document.close()
                    pdfDocument = null
                    callback.onWriteCancelled()
                    return
                }
                // startPage takes zero-based page numbers. Every chunk is drawn regardless of the
                // requested ranges, and ALL_PAGES is reported afterwards.
                val page = document.startPage(index)
                drawEnrollmentPage(
                    canvas = page.canvas,
                    pageWidth = page.info.pageWidth.toFloat(),
                    pageHeight = page.info.pageHeight.toFloat(),
                    rows = chunk,
                    totalStudents = rows.size,
                    scopeLabel = scopeLabel,
                    schoolName = schoolName,
                    pageNumber = index + 1,
                    totalPages = chunks.size
                )
                document.finishPage(page)
            }
            // use closes the output stream. finally closes the document and clears the field
            // whether writing succeeded or failed, so the next write starts from a new document.
            try {
                FileOutputStream(destination.fileDescriptor).use { out ->
                    document.writeTo(out)
                }
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (ex: IOException) {
                callback.onWriteFailed(ex.toString())
            } finally {
                document.close()
                pdfDocument = null
            }
        }
    }

    /**
     * Embedded quotes are doubled first, then the value is wrapped in quotes if it holds a comma,
     * quote or newline. For example, a"b,c becomes "a""b,c". A lone carriage return does not
     * trigger quoting.
     */
    private fun csvEscape(value: String): String {
        val cleaned = value.replace("\"", "\"\"")
        return if (cleaned.contains(",") || cleaned.contains("\"") || cleaned.contains("\n")) {
            "\"$cleaned\""
        } else {
            cleaned
        }
    }

    /**
     * The ampersand must be replaced first. Otherwise the & in the entities added afterwards would
     * be escaped again, turning &lt; into &amp;lt;.
     */
    private fun xmlEscape(value: String): String {
        return value.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }
}
