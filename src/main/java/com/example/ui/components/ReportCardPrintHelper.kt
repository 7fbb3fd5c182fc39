/*
 * Renders school report cards and transcripts as PDF pages drawn on a Canvas and hands them to the
 * Android print framework. Each public entry point looks up the PrintManager, builds a sanitized
 * job name and starts a print job with one of two PrintDocumentAdapter subclasses. The framework
 * calls the adapter's onLayout first, which creates a PrintedPdfDocument for the chosen attributes
 * and reports the page count. It then calls onWrite, which draws the requested pages through the
 * shared drawing helpers and streams the PDF to the destination descriptor. Both sheet renderers
 * paint the same bordered letterhead and signature footer around their own body, and all layout
 * uses fixed point offsets rather than measured flow.
 */
package com.example.ui.components

import android.content.Context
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
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Holds no state of its own: each print call builds its own adapter, so nothing is shared between
 * jobs apart from the drawing helpers.
 */
object ReportCardPrintHelper {

    /**
     * Prints one report card as a one-page job, because the adapter receives a single-element
     * list.
     */
    fun printReportCard(context: Context, reportCard: ReportCardData) {
        // A missing print service, or one that is not a PrintManager, ends the call quietly with
        // no job and no error.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        // Every character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so an ID such as "S 12/3" yields the suffix "S_12_3" in both the job name and the PDF
        // file name.
        val jobName = "Northbrook_Academy_ReportCard_${reportCard.studentId.replace(Regex("[^A-Za-z0-9_-]"), "_")}"

        // These attributes only preselect A4 and colour in the print dialog; the user may pick
        // others, and onLayout sizes pages from whatever attributes it receives.
        printManager.print(
            jobName,
            ReportCardsPrintAdapter(context, "Report_Card_${reportCard.studentId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf", listOf(reportCard)),
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    /**
     * Prints a whole class as one job, with one page per report card in list order.
     */
    fun printClassReportCardsBatch(
        context: Context,
        className: String,
        term: String,
        reportCards: List<ReportCardData>
    ) {
        // An empty list returns before any job starts, so from this path the adapter and the
        // page-index helper always see at least one card.
        if (reportCards.isEmpty()) return
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        // Class name and term are sanitized separately, e.g. class "7 B" and term "Term 1" give
        // the suffix "_7_B_Term_1"; the PDF file name uses only the class part.
        val jobName = "Northbrook_Academy_Class_ReportCards_${className.replace(Regex("[^A-Za-z0-9_-]"), "_")}_${term.replace(Regex("[^A-Za-z0-9_-]"), "_")}"

        printManager.print(
            jobName,
            ReportCardsPrintAdapter(context, "Class_Report_Cards_${className.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf", reportCards),
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    /**
     * Prints an academic transcript, always as a single page.
     */
    fun printTranscript(context: Context, transcript: AcademicTranscriptData) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val jobName = "Northbrook_Academy_Transcript_${transcript.studentId.replace(Regex("[^A-Za-z0-9_-]"), "_")}"

        printManager.print(
            jobName,
            TranscriptPrintAdapter(context, transcript),
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    /**
     * Turns a list of report cards into a PDF with one page per card, where the page index equals
     * the list index.
     */
    private class ReportCardsPrintAdapter(
        private val context: Context,
        private val fileName: String,
        private val reportCards: List<ReportCardData>
    ) : PrintDocumentAdapter() {
        /**
         * Created by onLayout and consumed by onWrite; onWrite closes it and clears this field, so
         * a later write without a new layout rebuilds it from the last layout's attributes.
         */
        private var pdfDocument: PrintedPdfDocument? = null
        private var layoutAttributes: PrintAttributes? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            // A new document is built on every layout pass, so page size and margins follow the
            // latest attributes; the document is built even when the pass is then cancelled.
            pdfDocument?.close()
            layoutAttributes = newAttributes
            pdfDocument = PrintedPdfDocument(context, newAttributes)
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }

            // The page count is the card count, e.g. 28 cards report 28 pages, and the framework
            // offers its page selection against that count.
            val info = PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(reportCards.size)
                .build()

            // Passing true reports the layout as changed on every pass, so the framework asks for
            // a fresh write after each layout.
            callback.onLayoutFinished(info, true)
        }

        /**
         * Draws only the requested pages, writes the PDF, and closes the document in every
         * outcome.
         */
        override fun onWrite(
            pages: Array<PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            // Uses the document stored by onLayout, or a fresh one built from the last layout's
            // attributes.
            val document = pdfDocument ?: PrintedPdfDocument(context, layoutAttributes ?: run { callback.onWriteFailed("No layout available"); return })
            try {
                // Page ranges from the framework become sorted, de-duplicated zero-based indices,
                // e.g. ranges 0-1 and 1-2 of five cards give 0, 1, 2.
                val writtenPages = resolveWrittenPageIndices(pages, reportCards.size)
                // Cancellation is checked before each page, so a cancel stops drawing between
                // pages and skips writing the file; the finally block still closes the document.
                writtenPages.forEach { index ->
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onWriteCancelled()
                        return
                    }
                    // startPage takes the card's list index as the page number, which keeps PDF
                    // page numbers aligned with the page count reported in layout.
                    val page = document.startPage(index)
                    val report = reportCards[index]
                    // The footer uses one-based numbering, e.g. index 0 of 3 cards prints "Sheet 1
                    // of 3".
                    drawReportCardSheet(page, report, index + 1, reportCards.size)
                    document.finishPage(page)
                }

                // use closes the output stream after writing, even when writeTo throws; an
                // IOException from either step is caught below.
                FileOutputStream(destination.fileDescriptor).use { out -> document.writeTo(out) }
                // Null pages are reported as ALL_PAGES; otherwise the requested ranges are echoed
                // back as written.
                callback.onWriteFinished(pages ?: arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                callback.onWriteFailed(e.toString())
            } finally {
                // Runs on success, cancellation and failure alike, releasing the document's
                // resources.
                document.close()
                pdfDocument = null
            }
        }
    }

    /**
     * Single-page counterpart of the report card adapter, drawing one transcript sheet.
     */
    private class TranscriptPrintAdapter(
        private val context: Context,
        private val transcript: AcademicTranscriptData
    ) : PrintDocumentAdapter() {
        private var pdfDocument: PrintedPdfDocument? = null
        private var layoutAttributes: PrintAttributes? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            // As in the report card adapter, the document is rebuilt on each layout from the new
            // attributes.
            pdfDocument?.close()
            layoutAttributes = newAttributes
            pdfDocument = PrintedPdfDocument(context, newAttributes)
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }

            // The page count is fixed at 1 because the transcript sheet never continues onto
            // further pages; term groups that do not fit are left off.
            val info = PrintDocumentInfo.Builder("Transcript_${transcript.studentId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build()

            callback.onLayoutFinished(info, true)
        }

        override fun onWrite(
            pages: Array<PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            val document = pdfDocument ?: PrintedPdfDocument(context, layoutAttributes ?: run { callback.onWriteFailed("No layout available"); return })
            try {
                // The cancellation check runs before the page is started, so a cancel still
                // closes the document through finally.
                if (cancellationSignal?.isCanceled == true) {
                    callback.onWriteCancelled()
                    return
                }
                val page = document.startPage(0)
                drawTranscriptSheet(page, transcript)
                document.finishPage(page)

                FileOutputStream(destination.fileDescriptor).use { out -> document.writeTo(out) }
                // Always reports ALL_PAGES, because the only page, index 0, is written whatever
                // ranges were requested.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                callback.onWriteFailed(e.toString())
            } finally {
                document.close()
                pdfDocument = null
            }
        }
    }

    /**
     * Turns framework page ranges into zero-based indices within 0 until totalPages, falling back
     * to every page whenever nothing usable was asked for. Callers pass a positive totalPages.
     */
    private fun resolveWrittenPageIndices(pages: Array<PageRange>?, totalPages: Int): List<Int> {
        // A null or empty selection means print everything, e.g. totalPages 3 gives [0, 1, 2].
        if (pages.isNullOrEmpty()) return (0 until totalPages).toList()
        // A sorted set drops duplicates from overlapping ranges and keeps pages in the ascending
        // order startPage is called in.
        val indices = sortedSetOf<Int>()
        pages.forEach { range ->
            if (range == PageRange.ALL_PAGES) {
                // Any ALL_PAGES entry overrides every other range and returns at once.
                return (0 until totalPages).toList()
            }
            // Both ends are clamped to valid indices, so with 3 pages a range 2-9 becomes 2-2, and
            // a range wholly past the end, such as 5-7, also collapses onto the last page, index
            // 2.
            val start = range.start.coerceIn(0, totalPages - 1)
            val end = range.end.coerceIn(0, totalPages - 1)
            // A range whose start is still after its end after clamping adds nothing.
            if (start <= end) {
                for (i in start..end) {
                    indices.add(i)
                }
            }
        }
        // If no range contributed an index, every page is printed rather than none.
        return if (indices.isEmpty()) (0 until totalPages).toList() else indices.toList()
    }

    /**
     * Paints the shared letterhead: a double border around the page, a filled banner with a thin
     * accent strip below it, and three centred text lines. Vertical positions are fixed points
     * from the top, so only the border's right and bottom edges follow the page size.
     */
    private fun drawCollegiateHeader(
        canvas: Canvas,
        pageWidth: Float,
        pageHeight: Float,
        docTypeTitle: String
    ) {
        val primaryGreen = Color.rgb(27, 67, 50)
        val goldAccent = Color.rgb(197, 155, 39)

        // 1. Outer Decorative Certificate Double-Border
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
            style = Paint.Style.STROKE
            strokeWidth = 2.2f
        }
        // The outer frame is inset 22 points from each edge and the inner frame 27 points, leaving
        // a 5-point gap; on a 595 by 842 page the inner frame spans 27 to 568 across and 27 to 815
        // down.
        canvas.drawRect(22f, 22f, pageWidth - 22f, pageHeight - 22f, outerPaint)

        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = goldAccent
            style = Paint.Style.STROKE
            strokeWidth = 0.9f
        }
        canvas.drawRect(27f, 27f, pageWidth - 27f, pageHeight - 27f, innerPaint)

        // 2. Formal Premium School Letterhead
        val bannerHeight = 83f
        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
        }
        // The banner fills the top 83 points of the inner frame, from 27 to 110, so it sits flush
        // against the inner border.
        canvas.drawRect(27f, 27f, pageWidth - 27f, 27f + bannerHeight, headerPaint)

        // Underline accent
        val lineColorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = goldAccent
        }
        // The accent strip covers 110 to 115, directly under the banner; both sheet renderers
        // place their first body text below it, at 138.
        canvas.drawRect(27f, 27f + bannerHeight, pageWidth - 27f, 27f + bannerHeight + 5f, lineColorPaint)

        // Draw text on banner
        val schoolTitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 17f
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // The baselines at 58, 77 and 96 all fall inside the 27-to-110 banner, and the centre
        // alignment set on each Paint makes x the page midpoint.
        canvas.drawText("NORTHBROOK ACADEMY", pageWidth / 2f, 58f, schoolTitlePaint)

        val docSubtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(245, 226, 158)
            textSize = 10f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
            letterSpacing = 0.08f
        }
        canvas.drawText(docTypeTitle, pageWidth / 2f, 77f, docSubtitlePaint)

        val sloganPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(216, 243, 220)
            textSize = 8.5f
            typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC)
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("Character & Efficiency · Est: 1994", pageWidth / 2f, 96f, sloganPaint)
    }

    /**
     * Renders one report card page: letterhead, title, a student details box, the subject table
     * with a remark line per subject, a summary box, and the signature footer. The vertical cursor
     * startY advances as each block is drawn, so everything below the table moves with the number
     * of rows that fit.
     */
    private fun drawReportCardSheet(
        page: PdfDocument.Page,
        card: ReportCardData,
        sheetIndex: Int,
        totalSheets: Int
    ) {
        val canvas = page.canvas
        val width = page.info.pageWidth.toFloat()
        val height = page.info.pageHeight.toFloat()
        // Leaves a 40-point margin on each side; a page 595 points wide gives 515 points of
        // content width.
        val contentWidth = width - 80f

        val primaryGreen = Color.rgb(27, 67, 50)
        val goldAccent = Color.rgb(197, 155, 39)
        val softBackground = Color.rgb(240, 247, 243)
        val rowAlternating = Color.rgb(248, 250, 248)
        val borderLine = Color.rgb(208, 216, 211)
        val devDarkText = Color.rgb(28, 35, 31)
        val devSecondaryText = Color.rgb(92, 102, 97)

        drawCollegiateHeader(canvas, width, height, "OFFICIAL TERM SBA REPORT CARD")

        // 1. Print Title
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
            textSize = 13.5f
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("STUDENT SCHOOL-BASED ASSESSMENT (SBA) REPORT CARD", width / 2f, 138f, titlePaint)

        // Students Detail Boxes
        var startY = 156f
        // The details box holds three label-and-value rows at offsets 20, 39 and 58 from its top.
        val infoBoxHeight = 74f
        
        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devSecondaryText
            textSize = 9f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devDarkText
            textSize = 9.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        val secondaryValuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
            textSize = 10f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        val infoRect = RectF(40f, startY, 40f + contentWidth, startY + infoBoxHeight)
        val boxBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = softBackground }
        val boxBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = borderLine
            style = Paint.Style.STROKE
            strokeWidth = 1.0f
        }
        canvas.drawRoundRect(infoRect, 6f, 6f, boxBg)
        canvas.drawRoundRect(infoRect, 6f, 6f, boxBorder)

        // Column Alignment inside boxes
        val col1X = 52f
        // The second column starts 54 percent into the content area, e.g. 40 + 515 × 0.54 ≈ 318 on
        // a 595-wide page; values after labels use fixed offsets and are not measured from the
        // label text.
        val col2X = 40f + contentWidth * 0.54f
        
        // Draw row 1 labels & values
        canvas.drawText("Student Name:", col1X, startY + 20f, labelPaint)
        canvas.drawText(card.studentName, col1X + 82f, startY + 20f, valuePaint)

        canvas.drawText("Student ID:", col2X, startY + 20f, labelPaint)
        canvas.drawText(card.studentId, col2X + 66f, startY + 20f, valuePaint)

        // Draw row 2
        canvas.drawText("Class / Grade:", col1X, startY + 39f, labelPaint)
        canvas.drawText(card.gradeLevel, col1X + 82f, startY + 39f, valuePaint)

        canvas.drawText("Academic Term:", col2X, startY + 39f, labelPaint)
        canvas.drawText(card.term, col2X + 76f, startY + 39f, valuePaint)

        // Draw row 3
        canvas.drawText("Class Position:", col1X, startY + 58f, labelPaint)
        canvas.drawText(card.classRankText, col1X + 82f, startY + 58f, secondaryValuePaint)

        canvas.drawText("Attendance:", col2X, startY + 58f, labelPaint)
        canvas.drawText(card.attendanceSummary, col2X + 66f, startY + 58f, valuePaint)

        // Moves past the box plus a 16-point gap, so the table starts at 156 + 74 + 16 = 246.
        startY += 16f + infoBoxHeight

        // 2. Report Tables
        val tableTop = startY
        val subjectColX = 48f
        // Column positions are fractions of the content width, so they scale with the page; with
        // 515 points the CW column sits near 225 and STATUS near 493.
        val cwColX = 40f + contentWidth * 0.36f
        val prjColX = 40f + contentWidth * 0.47f
        val exmColX = 40f + contentWidth * 0.58f
        val finalColX = 40f + contentWidth * 0.69f
        val gradeColX = 40f + contentWidth * 0.80f
        val statusColX = 40f + contentWidth * 0.88f

        // Header band
        val headerRect = RectF(40f, tableTop, 40f + contentWidth, tableTop + 22f)
        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = primaryGreen }
        canvas.drawRect(headerRect, headerPaint)

        val tblHeaderTxt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 8.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        canvas.drawText("SUBJECT", subjectColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("CW/30", cwColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("PRJ/20", prjColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("EXM/50", exmColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("TOTAL", finalColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("GRD", gradeColX, tableTop + 14.5f, tblHeaderTxt)
        canvas.drawText("STATUS", statusColX, tableTop + 14.5f, tblHeaderTxt)

        // Data rows begin under the 22-point header band.
        startY = tableTop + 22f
        // Each 32-point row holds two baselines: the scores 14 points down and the remark 26
        // points down.
        val rowHeight = 32f
        val textBaseRowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devDarkText
            textSize = 9f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }

        // A row is skipped when its bottom would pass 220 points above the page end, which keeps
        // room for the summary box and footer. Skipped rows do not advance startY, so every later
        // row is skipped as well; on an 842-point page rows start at 268 against a limit of 622,
        // so at most 11 subjects are drawn.
        card.results.forEachIndexed { index, result ->
            if (startY + 34f > height - 220f) return@forEachIndexed
            
            // Odd indices get a tinted band, so rows alternate, with the first row plain white.
            val bg = if (index % 2 == 1) rowAlternating else Color.WHITE
            if (bg != Color.WHITE) {
                canvas.drawRect(40f, startY, 40f + contentWidth, startY + rowHeight, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bg })
            }
            
            // A separator is drawn along each row's bottom edge.
            val lineCol = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = borderLine; strokeWidth = 1.0f }
            canvas.drawLine(40f, startY + rowHeight, 40f + contentWidth, startY + rowHeight, lineCol)

            // Subjects longer than 24 characters are cut to 22 characters plus an ellipsis, 23 in
            // all.
            val textY = startY + 14f
            // Truncate subject if too long
            val drawSubject = if (result.subject.length > 24) result.subject.take(22) + "…" else result.subject
            canvas.drawText(drawSubject, subjectColX, textY, valuePaint)
            // formatNum drops a zero fraction, so 25.0 prints as 25 and 27.5 as 27.5.
            canvas.drawText(formatNum(result.classworkScore), cwColX, textY, textBaseRowPaint)
            canvas.drawText(formatNum(result.midtermProjectScore), prjColX, textY, textBaseRowPaint)
            canvas.drawText(formatNum(result.examScore), exmColX, textY, textBaseRowPaint)
            canvas.drawText("${formatNum(result.score)}%", finalColX, textY, secondaryValuePaint)
            canvas.drawText(result.gradeLetter, gradeColX, textY, valuePaint)
            canvas.drawText("Approved", statusColX, textY, labelPaint)

            // Draw Teacher Remark at the bottom of the row
            val remarkY = startY + 26f
            val teacherNameTxt = result.publishedByTeacher
            // Remarks longer than 74 characters are cut to 71 characters plus an ellipsis; the
            // teacher name in front of them is not shortened.
            val remarkTxt = if (result.teacherRemark.length > 74) result.teacherRemark.take(71) + "…" else result.teacherRemark
            canvas.drawText("Remark ($teacherNameTxt): $remarkTxt", subjectColX, remarkY, labelPaint)

            startY += rowHeight
        }

        // Draw table bounding lines
        canvas.drawRect(40f, tableTop, 40f + contentWidth, startY, boxBorder)

        // 3. Averages and Ranking Framework
        startY += 16f
        // The summary box starts 16 points below the last drawn row, so its position depends on
        // how many rows fit.
        val avgBoxHeight = 48f
        // The summary fields sit at fixed offsets from col1X (84, 173, 228, 343 and 393) rather
        // than at content-width fractions, so they do not scale with page width.
        val avgRect = RectF(40f, startY, 40f + contentWidth, startY + avgBoxHeight)
        canvas.drawRoundRect(avgRect, 6f, 6f, boxBg)
        canvas.drawRoundRect(avgRect, 6f, 6f, boxBorder)

        // Left Grid (Averages)
        canvas.drawText("Overall Average:", col1X, startY + 20f, labelPaint)
        // Averages print with one decimal and the GPA with two, using Locale.US so the separator
        // is always a point, e.g. 78.46 becomes 78.5 and 3.1 becomes 3.10.
        canvas.drawText("${String.format(Locale.US, "%.1f", card.overallAverage)}%", col1X + 84f, startY + 20f, secondaryValuePaint)

        canvas.drawText("Term GPA:", col1X + 173f, startY + 20f, labelPaint)
        canvas.drawText("${String.format(Locale.US, "%.2f", card.gpa)} / 4.00", col1X + 228f, startY + 20f, secondaryValuePaint)

        // Right overall ranking letters
        canvas.drawText("Standing:", col1X + 343f, startY + 20f, labelPaint)
        canvas.drawText("${card.overallGradeLetter} · ${if (card.overallGradeLetter == "F") "Not Promoted" else "Promoted"}", col1X + 393f, startY + 20f, valuePaint)

        // Grading key line
        canvas.drawText(
            "Grading Key: A+ (90-100) · A (80-89) · B (70-79) · C (60-69) · F (<60) | SBA Weights: CW 30 + Project 20 + Exam 50",
            col1X,
            startY + 38f,
            labelPaint
        )

        // The left signature names the teacher who published the first result, and falls back to a
        // generic title when the card has no results.
        drawFooterSignatures(
            canvas = canvas,
            width = width,
            height = height,
            margin = 40f,
            leftTitle = card.results.firstOrNull()?.publishedByTeacher ?: "Class Teacher",
            leftSubtitle = "Class Teacher · ${card.gradeLevel}",
            rightTitle = card.headmasterName,
            rightSubtitle = "Headmaster · Official Approval",
            sealText = "SBA REPORT",
            sealMeta = "VERIFIED",
            issueDateNote = "Issued ${card.issuedDate} · Sheet $sheetIndex of $totalSheets",
            forestGreen = primaryGreen,
            goldAccent = goldAccent,
            devDarkText = devDarkText,
            metaPaint = labelPaint,
            namePaint = valuePaint
        )
    }

    /**
     * Renders the single transcript page: letterhead, title, a student summary box, one block per
     * term group with a coloured band, a column header row and a line per subject, and finally the
     * signature footer. Blocks and rows that would cross bottomLimit are dropped rather than moved
     * to another page.
     */
    private fun drawTranscriptSheet(page: PdfDocument.Page, transcript: AcademicTranscriptData) {
        val canvas = page.canvas
        val width = page.info.pageWidth.toFloat()
        val height = page.info.pageHeight.toFloat()
        val contentWidth = width - 80f

        val primaryGreen = Color.rgb(27, 67, 50)
        val goldAccent = Color.rgb(197, 155, 39)
        val softBackground = Color.rgb(240, 247, 243)
        val borderLine = Color.rgb(208, 216, 211)
        val devDarkText = Color.rgb(28, 35, 31)
        val devSecondaryText = Color.rgb(92, 102, 97)

        drawCollegiateHeader(canvas, width, height, "OFFICE OF THE REGISTRAR · ACADEMIC TRANSCRIPT")

        // 1. Print Title
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
            textSize = 13.5f
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("OFFICIAL CUMULATIVE ACADEMIC TRANSCRIPT", width / 2f, 138f, titlePaint)

        var startY = 156f
        // This box is 66 points tall, with three rows at 20, 37 and 54 from its top.
        val infoBoxHeight = 66f

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devSecondaryText
            textSize = 9f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devDarkText
            textSize = 9.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        val indicatorGreen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = primaryGreen
            textSize = 10f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        val infoRect = RectF(40f, startY, 40f + contentWidth, startY + infoBoxHeight)
        val boxBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = softBackground }
        val boxBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = borderLine
            style = Paint.Style.STROKE
            strokeWidth = 1.0f
        }
        canvas.drawRoundRect(infoRect, 6f, 6f, boxBg)
        canvas.drawRoundRect(infoRect, 6f, 6f, boxBorder)

        // Draw Transcript hero metrics
        val col1X = 52f
        val col2X = 40f + contentWidth * 0.54f

        canvas.drawText("Student Name:", col1X, startY + 20f, labelPaint)
        canvas.drawText(transcript.studentName, col1X + 82f, startY + 20f, valuePaint)
        canvas.drawText("Student ID:", col2X, startY + 20f, labelPaint)
        canvas.drawText(transcript.studentId, col2X + 68f, startY + 20f, valuePaint)

        canvas.drawText("Current Class:", col1X, startY + 37f, labelPaint)
        canvas.drawText(transcript.currentGradeLevel, col1X + 82f, startY + 37f, valuePaint)
        canvas.drawText("Admitted Date:", col2X, startY + 37f, labelPaint)
        canvas.drawText(transcript.admissionDate, col2X + 74f, startY + 37f, valuePaint)

        canvas.drawText("Cumulative GPA:", col1X, startY + 54f, labelPaint)
        canvas.drawText("${String.format(Locale.US, "%.2f", transcript.cumulativeGpa)} / 4.00", col1X + 82f, startY + 54f, indicatorGreen)
        canvas.drawText("Cumulative Avg:", col2X, startY + 54f, labelPaint)
        // The average line also shows the completed subject count, e.g. 82.36 and 14 give "82.4%
        // (14 Courses)".
        canvas.drawText("${String.format(Locale.US, "%.1f", transcript.cumulativeAverage)}% (${transcript.totalSubjectsCompleted} Courses)", col2X + 76f, startY + 54f, indicatorGreen)

        // The first term group starts at 156 + 66 + 16 = 238.
        startY += infoBoxHeight + 16f

        // Everything in the term section must end above this line, 135 points over the page bottom
        // (707 on an 842-point page), which keeps the footer area clear.
        val bottomLimit = height - 135f
        val termHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = primaryGreen }
        val termHeaderTxt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 8.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        val rowTxt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devDarkText
            textSize = 9f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }

        // A group is started only when at least 52 points remain: room for the 20-point band, the
        // 16-point column header and about one 18-point row. Skipped groups leave startY
        // unchanged, so all later groups are skipped too.
        transcript.termGroups.forEach { group ->
            if (startY + 52f > bottomLimit) return@forEach

            // Term Band
            val bandHeight = 20f
            canvas.drawRect(40f, startY, 40f + contentWidth, startY + bandHeight, termHeaderPaint)
            canvas.drawText("${group.term} · ${group.gradeLevel}", 48f, startY + 13.5f, termHeaderTxt)
            // The right-hand summary is measured with the same Paint and placed so that it ends 8
            // points inside the band's right edge.
            canvas.drawText("Term Avg: ${String.format(Locale.US, "%.1f", group.termAverage)}% | Term GPA: ${String.format(Locale.US, "%.2f", group.termGpa)}", 40f + contentWidth - 8f - termHeaderTxt.measureText("Term Avg: ${String.format(Locale.US, "%.1f", group.termAverage)}% | Term GPA: ${String.format(Locale.US, "%.2f", group.termGpa)}"), startY + 13.5f, termHeaderTxt)

            startY += bandHeight

            val tableHeaderTop = startY
            // The column header is a 16-point tinted strip; its columns sit at fixed fractions
            // from 0.44 to 0.91 of the content width, separate from the report card's table
            // columns.
            canvas.drawRect(40f, tableHeaderTop, 40f + contentWidth, tableHeaderTop + 16f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = softBackground })
            canvas.drawText("Subject", 48f, tableHeaderTop + 11.5f, labelPaint)
            canvas.drawText("CW/30", 40f + contentWidth * 0.44f, tableHeaderTop + 11.5f, labelPaint)
            canvas.drawText("PRJ/20", 40f + contentWidth * 0.56f, tableHeaderTop + 11.5f, labelPaint)
            canvas.drawText("EXM/50", 40f + contentWidth * 0.68f, tableHeaderTop + 11.5f, labelPaint)
            canvas.drawText("Final %", 40f + contentWidth * 0.80f, tableHeaderTop + 11.5f, labelPaint)
            canvas.drawText("Grade", 40f + contentWidth * 0.91f, tableHeaderTop + 11.5f, labelPaint)

            startY += 16f
            // currentY tracks rows within this group so the group's end position can be carried
            // back to startY afterwards.
            var currentY = startY
            val dummyRowHeight = 18f

            // Rows that would cross bottomLimit are skipped; as with groups, once one row is
            // skipped the rest of the group follows, because currentY stops advancing.
            group.results.forEach { result ->
                if (currentY + dummyRowHeight > bottomLimit) return@forEach
                
                // Transcript subjects allow 28 characters before being cut to 26 plus an ellipsis.
                val rowSubject = if (result.subject.length > 28) result.subject.take(26) + "…" else result.subject
                canvas.drawText(rowSubject, 48f, currentY + 13f, rowTxt)
                canvas.drawText(formatNum(result.classworkScore), 40f + contentWidth * 0.44f, currentY + 13f, rowTxt)
                canvas.drawText(formatNum(result.midtermProjectScore), 40f + contentWidth * 0.56f, currentY + 13f, rowTxt)
                canvas.drawText(formatNum(result.examScore), 40f + contentWidth * 0.68f, currentY + 13f, rowTxt)
                canvas.drawText("${formatNum(result.score)}%", 40f + contentWidth * 0.80f, currentY + 13f, valuePaint)
                canvas.drawText(result.gradeLetter, 40f + contentWidth * 0.91f, currentY + 13f, indicatorGreen)
                
                // Each row is closed by a separator drawn with the stroke border Paint.
                canvas.drawLine(40f, currentY + dummyRowHeight, 40f + contentWidth, currentY + dummyRowHeight, boxBorder)
                currentY += dummyRowHeight
            }

            // A 14-point gap separates a group's last row from the next band, e.g. a 3-row group
            // starting at 238 ends at 238 + 20 + 16 + 54 = 328, so the next group starts at 342.
            startY = currentY + 14f
        }

        // Here the left signature is a fixed registry title rather than a teacher, and the seal
        // texts differ from the report card's.
        drawFooterSignatures(
            canvas = canvas,
            width = width,
            height = height,
            margin = 40f,
            leftTitle = "Office of the Registrar",
            leftSubtitle = "Northbrook Academy Academic Registry",
            rightTitle = transcript.headmasterName,
            rightSubtitle = "Headmaster · Certified True Record",
            sealText = "TRANSCRIPT",
            sealMeta = "OFFICIAL",
            issueDateNote = "Transcript Generated ${transcript.issuedDate} · Valid with School Seal",
            forestGreen = primaryGreen,
            goldAccent = goldAccent,
            devDarkText = devDarkText,
            metaPaint = labelPaint,
            namePaint = valuePaint
        )
    }

    /**
     * Draws the shared footer: two signature lines, each with a name and subtitle under it, a
     * double-ring seal centred between them, and a centred issue note near the bottom edge. Every
     * position is measured up from the page height, so the footer stays anchored to the bottom for
     * any page size.
     */
    private fun drawFooterSignatures(
        canvas: Canvas,
        width: Float,
        height: Float,
        margin: Float,
        leftTitle: String,
        leftSubtitle: String,
        rightTitle: String,
        rightSubtitle: String,
        sealText: String,
        sealMeta: String,
        issueDateNote: String,
        forestGreen: Int,
        goldAccent: Int,
        devDarkText: Int,
        metaPaint: Paint,
        namePaint: Paint
    ) {
        // Signature lines sit 92 points above the bottom, e.g. at 750 on an 842-point page, below
        // the limits the two sheet renderers apply to their bodies.
        val footerTop = height - 92f
        val lineY = footerTop
        val lineLength = 170f

        val sigLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = devDarkText
            strokeWidth = 0.8f
        }
        val goldCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = goldAccent
            style = Paint.Style.STROKE
            strokeWidth = 0.9f
        }

        // Left Signature
        canvas.drawLine(margin, lineY, margin + lineLength, lineY, sigLinePaint)
        canvas.drawText(leftTitle, margin, lineY + 14f, namePaint)
        canvas.drawText(leftSubtitle, margin, lineY + 26f, metaPaint)

        // Right Signature
        val rightX = width - margin - lineLength
        // The right line is placed so that it ends exactly at the right margin; with width 595 it
        // runs from 385 to 555.
        canvas.drawLine(rightX, lineY, rightX + lineLength, lineY, sigLinePaint)
        canvas.drawText(rightTitle, rightX, lineY + 14f, namePaint)
        canvas.drawText(rightSubtitle, rightX, lineY + 26f, metaPaint)

        // Center Seal Circle
        val centerX = width / 2f
        // The seal's centre is 6 points above the signature lines, so with radius 26 it reaches 32
        // points above and 20 below them; horizontally it sits in the gap between the two lines.
        val sealY = lineY - 6f
        val sealRadius = 26f

        val outerSealPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = goldAccent
            style = Paint.Style.STROKE
            strokeWidth = 1.6f
        }
        canvas.drawCircle(centerX, sealY, sealRadius, outerSealPaint)
        // The inner ring has a radius 5 points smaller, 21 inside 26.
        canvas.drawCircle(centerX, sealY, sealRadius - 5f, goldCirclePaint)

        val sealTxt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = forestGreen
            textSize = 6.2f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // Both seal texts are centred on the seal's x, one just above its centre and one 8 points
        // below it.
        canvas.drawText(sealText, centerX, sealY - 1f, sealTxt)
        canvas.drawText(sealMeta, centerX, sealY + 8f, sealTxt)

        // Footer Note Meta
        val metaWidth = metaPaint.measureText(issueDateNote)
        // The note is centred by measuring it with the Paint it is drawn with; that Paint keeps
        // the default left alignment, so x has to be the left edge.
        canvas.drawText(issueDateNote, (width - metaWidth) / 2f, height - 34f, metaPaint)
    }

    /**
     * Formats a score without a trailing .0 when it is a whole number and with one decimal
     * otherwise, always in Locale.US.
     */
    private fun formatNum(value: Double): String {
        // A zero remainder modulo 1.0 marks a whole value, e.g. 18.0 prints 18 while 18.75 prints
        // 18.8; a negative fraction such as -2.5 leaves a non-zero remainder and takes the decimal
        // branch.
        return if (value % 1.0 == 0.0) {
            value.toInt().toString()
        } else {
            String.format(Locale.US, "%.1f", value)
        }
    }
}
