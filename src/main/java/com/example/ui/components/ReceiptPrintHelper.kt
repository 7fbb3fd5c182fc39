/*
 * Prints one payment record as a single-page A4 PDF through the Android print framework.
 * printReceipt gives the system print manager an adapter, and the framework then calls its
 * methods. onLayout builds a PrintedPdfDocument from the chosen attributes and reports one page.
 * onWrite draws that page, streams the PDF to the destination and closes the document. The
 * pdfDocument field carries the document from layout to write, so a write does nothing unless a
 * layout came first. Drawing uses fixed coordinates in page units, with a running y offset
 * stacking the sections top to bottom.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument

import com.example.data.model.PaymentRecord

import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReceiptPrintHelper {

    fun printReceipt(context: Context, record: PaymentRecord) {
        // If the print service cannot be obtained, the safe cast yields null and the method
        // returns without printing or reporting anything.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val jobName = "Maplewood_Academy_Receipt_${record.receiptNumber}"

        val printAdapter = ReceiptPrintAdapter(context, record)

        // A4 and colour are only the initial attributes; the user can change them in the print
        // dialog, and onLayout receives whatever is finally chosen.
        printManager.print(
            jobName,
            printAdapter,
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    /**
     * Holds the single record to render; one instance serves one print job.
     */
    private class ReceiptPrintAdapter(
        private val context: Context,
        private val record: PaymentRecord
    ) : PrintDocumentAdapter() {
        /**
         * Set in onLayout, consumed in onWrite, and closed and reset to null after each write,
         * cancelled write, cancelled layout or finished job.
         */
        private var pdfDocument: PrintedPdfDocument? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            // Built from newAttributes so the page size matches the user's current selection; each
            // new layout replaces the previous document.
            pdfDocument?.close()
            pdfDocument = PrintedPdfDocument(context, newAttributes)

            if (cancellationSignal?.isCanceled == true) {
                pdfDocument?.close()
                pdfDocument = null
                callback.onLayoutCancelled()
                return
            }

            // The page count is fixed at 1 because drawReceiptPage always produces exactly one
            // page.
            val builder = PrintDocumentInfo.Builder("Receipt_${record.receiptNumber}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)

            // Passing true marks the layout as changed, so the framework asks for a fresh onWrite
            // after every layout.
            callback.onLayoutFinished(builder.build(), true)
        }

        override fun onWrite(
            pages: Array<out PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            // Without a prior layout, or after an earlier write, there is no document, and the
            // write is reported as failed.
            val document = pdfDocument ?: run {
                callback.onWriteFailed("No laid-out document to write")
                return
            }

            // A cancelled write closes the document and clears the field, so a later onWrite
            // cannot reuse a closed document. It is checked before the page is started, as a
            // document cannot be closed with a page still open.
            if (cancellationSignal?.isCanceled == true) {
                document.close()
                pdfDocument = null
                callback.onWriteCancelled()
                return
            }
            // The requested pages array is not consulted; page 0 is always the only page produced.
            val page = document.startPage(0)

            val canvas = page.canvas
            // PrintedPdfDocument sizes pages in points (1/72 inch), so on A4 these come out near
            // 595 by 842.
            val width = page.info.pageWidth.toFloat()
            val height = page.info.pageHeight.toFloat()

            drawReceiptPage(canvas, width, height, record)

            // The page must be finished before writeTo, or its content is not part of the output.
            document.finishPage(page)

            try {
                FileOutputStream(destination.fileDescriptor).use { output ->
                    document.writeTo(output)
                }
                // ALL_PAGES is reported because the single page is the whole document.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                callback.onWriteFailed(e.toString())
            } finally {
                // Runs on both success and IOException, so the document is always released and the
                // next write needs a new layout.
                document.close()
                pdfDocument = null
            }
        }

        override fun onFinish() {
            pdfDocument?.close()
            pdfDocument = null
        }

        /**
         * Every y value passed to drawText is a text baseline. drawText does no wrapping or
         * clipping, so long names or titles run past their card edges.
         */
        private fun drawReceiptPage(canvas: Canvas, width: Float, height: Float, rec: PaymentRecord) {
            // Brand Colors
            val primaryColor = Color.rgb(27, 67, 50) // Deep Forest Green
            val secondaryColor = Color.rgb(197, 155, 39) // Gold Accent
            val textDarkColor = Color.rgb(28, 35, 31) // Onyx
            val textGrayColor = Color.rgb(92, 102, 97) // Slate Gray
            val textSuccessColor = Color.rgb(46, 125, 50) // Emerald Green

            // 1. Draw main page outer border / container
            val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryColor
                style = Paint.Style.STROKE
                strokeWidth = 2f
            }
            canvas.drawRect(24f, 24f, width - 24f, height - 24f, outerPaint)

            // 2. Header Section fill
            val headerFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryColor
            }
            // The header band spans y 24 to 120, and the stripe below fills 120 to 125.
            canvas.drawRect(24f, 24f, width - 24f, 120f, headerFill)

            // Header stripe accent
            val accentStripe = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = secondaryColor
            }
            canvas.drawRect(24f, 120f, width - 24f, 125f, accentStripe)

            // 3. Draw school header information
            val headerTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = 18f
                typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            // With CENTER alignment, x is the midpoint of the text, so width / 2 centres it on the
            // page.
            canvas.drawText("MAPLEWOOD ACADEMY", width / 2f, 62f, headerTextPaint)

            val subHeaderTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(245, 226, 158) // Soft gold
                textSize = 11.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            canvas.drawText("OFFICIAL PAYMENT RECEIPT · EST. 1994", width / 2f, 86f, subHeaderTextPaint)

            val receiptMetaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(216, 243, 220) // Very soft mint
                textSize = 9.5f
                textAlign = Paint.Align.CENTER
            }
            // Date(Long) treats paymentDate as epoch milliseconds; SimpleDateFormat uses the
            // device's default time zone, and Locale.US keeps month names and AM/PM in English.
            val dateFormatted = SimpleDateFormat("MMM dd, yyyy · hh:mm a", Locale.US).format(Date(rec.paymentDate))
            canvas.drawText("Receipt #: ${rec.receiptNumber} · Date: $dateFormatted", width / 2f, 106f, receiptMetaPaint)

            // The y cursor starts 25 units below the accent stripe and moves down as each section
            // is drawn.
            var y = 150f

            // 4. Student Details Section Box
            val cardBg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(240, 247, 243) // Very soft gray-green background
            }
            // The card runs from y 150 to 224; its two label/value pairs sit at baselines +22/+38
            // and +55/+69.
            canvas.drawRoundRect(RectF(44f, y, width - 44f, y + 74f), 8f, 8f, cardBg)

            val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textGrayColor
                textSize = 10f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            val valPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDarkColor
                textSize = 12f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            // Left side details
            canvas.drawText("STUDENT NAME", 58f, y + 22f, labelPaint)
            canvas.drawText(rec.studentName, 58f, y + 38f, valPaint)
            
            canvas.drawText("STUDENT ID", 58f, y + 55f, labelPaint)
            canvas.drawText(rec.studentId, 58f, y + 69f, valPaint)

            // Right side details
            canvas.drawText("FEE ITEM", width / 2f + 16f, y + 22f, labelPaint)
            canvas.drawText(rec.feeTitle, width / 2f + 16f, y + 38f, valPaint)

            canvas.drawText("PAYER / PARENT", width / 2f + 16f, y + 55f, labelPaint)
            canvas.drawText(rec.parentName, width / 2f + 16f, y + 69f, valPaint)

            // 94 = the 74-unit card plus a 20-unit gap, so the amount box starts at y 244.
            y += 94f

            // 5. Amount Received summary frame
            val amountBoxBg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(232, 245, 233) // Very light green
            }
            canvas.drawRoundRect(RectF(44f, y, width - 44f, y + 64f), 8f, 8f, amountBoxBg)

            val amTitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textSuccessColor
                textSize = 10f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            val amValuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textSuccessColor
                textSize = 22f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            // The wording depends only on isFullPayment, not on remainingBalance.
            val statusText = if (rec.isFullPayment) "PAYMENT CONFIRMED (PAID IN FULL)" else "PARTIAL PAYMENT CONFIRMED"
            canvas.drawText(statusText, width / 2f, y + 22f, amTitlePaint)
            // Formats to two decimals with no grouping separators, e.g. 1250.5 → "$1250.50".
            canvas.drawText("$${String.format(Locale.US, "%.2f", rec.amountPaid)}", width / 2f, y + 50f, amValuePaint)

            // 64-unit box plus a 20-unit gap, so the first row baseline is at y 328.
            y += 84f

            // 6. Payment Breakdown Grid Rows
            val rowTitle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textGrayColor
                textSize = 11.5f
            }
            val rowVal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDarkColor
                textSize = 11.5f
                textAlign = Paint.Align.RIGHT
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            // Captures and advances the shared y cursor by 24 per row; labels start at x 54 and
            // values are right-aligned to end at width − 54.
            fun drawLineRow(label: String, value: String, highlight: Boolean = false) {
                canvas.drawText(label, 54f, y, rowTitle)
                // A copy is coloured so that the shared rowVal paint keeps its dark colour for the
                // rows that follow.
                val vPaint = if (highlight) Paint(rowVal).apply { color = textSuccessColor } else rowVal
                canvas.drawText(value, width - 54f, y, vPaint)
                y += 24f
            }

            // Underscores in the enum constant's name become spaces, e.g. A_B → "A B".
            drawLineRow("Payment Method", rec.paymentMethod.name.replace("_", " "))
            drawLineRow("Total Invoiced Fee", "$${String.format(Locale.US, "%.2f", rec.totalFeeAmount)}")
            // The 0.01 threshold absorbs floating-point residue, e.g. 0.004 prints as "$0.00" in
            // green rather than dark text.
            drawLineRow("Remaining Balance", "$${String.format(Locale.US, "%.2f", rec.remainingBalance)}", rec.remainingBalance <= 0.01)

            // After three rows y is 400, so the separator sits at 410 and the two footer lines at
            // 440 and 460.
            y += 10f

            // Draw separator line
            val separateSty = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(220, 228, 224)
                strokeWidth = 1f
            }
            canvas.drawLine(44f, y, width - 44f, y, separateSty)

            y += 30f

            // 7. Administrative Signatures footer
            val footerTitle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textGrayColor
                textSize = 11f
                textAlign = Paint.Align.CENTER
            }
            // recordedByAccountant is inserted as is, so an empty value leaves the line ending
            // after the colon.
            canvas.drawText("Authorized By Accountant / Gateway: ${rec.recordedByAccountant}", width / 2f, y, footerTitle)
            y += 20f

            canvas.drawText("Maplewood Academy · Character & Efficiency · Tel: +000 00 000 0000", width / 2f, y, footerTitle)
        }
    }
}
