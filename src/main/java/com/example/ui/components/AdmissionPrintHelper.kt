/*
 * Builds a one-page admission letter for a StudentAdmission and hands it to the Android print
 * framework. printAdmissionLetter starts a print job with an adapter. The framework then calls
 * onLayout, which creates a PrintedPdfDocument from the chosen attributes and reports a single
 * page. It next calls onWrite, which draws the letter on that page and streams the PDF to the
 * destination descriptor. The pdfDocument field is the only state shared between the two
 * callbacks, so every write needs a layout before it. Drawing follows a fixed top-down layout in
 * page units, with a running y cursor that each section moves down.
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
import com.example.data.model.StudentAdmission
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds no state of its own, and every call builds a new adapter, so two letters printed one after
 * another never share a PDF document.
 */
object AdmissionPrintHelper {

    fun printAdmissionLetter(context: Context, admission: StudentAdmission) {
        // The as? cast with an elvis return ends the call without starting a job when the service
        // is absent or is not a PrintManager.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return

        val jobName = "Brookfield_Academy_Admission_Letter_${admission.studentIdNumber}"

        val printAdapter = AdmissionPrintAdapter(context, admission)

        // These attributes only set the print dialog's starting choices, and the user may change
        // them. onLayout receives whatever attributes are finally chosen.
        printManager.print(
            jobName,
            printAdapter,
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    private class AdmissionPrintAdapter(
        private val context: Context,
        private val admission: StudentAdmission
    ) : PrintDocumentAdapter() {

        /**
         * Set by onLayout, then drawn on, closed and reset to null by onWrite. Null means no
         * laid-out document is waiting to be written.
         */
        private var pdfDocument: PrintedPdfDocument? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extraBundle: Bundle?
        ) {
            // Created before the cancellation check, so each layout pass replaces any earlier
            // document. The page size comes from newAttributes.
            pdfDocument?.close()
            pdfDocument = PrintedPdfDocument(context, newAttributes)

            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }

            // The name here is the document name the framework uses, for example when saving to
            // PDF. The content is always reported as exactly one page.
            val info = PrintDocumentInfo.Builder("Admission_Letter_${admission.studentIdNumber.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build()

            // Passing true tells the framework the layout changed, so it always asks for a fresh
            // onWrite after each layout.
            callback.onLayoutFinished(info, true)
        }

        override fun onWrite(
            pageRanges: Array<out PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            // The document is null when no layout came before this write, or when an earlier write
            // already closed it.
            val pdf = pdfDocument ?: run {
                callback.onWriteFailed("No laid-out document to write")
                return
            }
            // Checked before the page is started, as a document cannot be closed with a page still
            // open. Nulling the field stops a later write from touching the closed document.
            if (cancellationSignal?.isCanceled == true) {
                pdf.close()
                pdfDocument = null
                callback.onWriteCancelled()
                return
            }

            // Page index 0 is the only page, which matches setPageCount(1) in onLayout.
            val page = pdf.startPage(0)

            // All drawing has to happen between startPage and finishPage, and writeTo may only run
            // after the page is finished.
            drawAdmissionLetter(page)

            pdf.finishPage(page)

            try {
                // use closes the stream even if writeTo throws. The descriptor itself stays owned
                // by the framework.
                FileOutputStream(destination.fileDescriptor).use { output ->
                    pdf.writeTo(output)
                }
                // With a single page, ALL_PAGES covers whatever ranges were requested.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                callback.onWriteFailed(e.toString())
            } finally {
                // Runs on both success and IOException, so the document is closed exactly once per
                // write and the field is cleared for the next layout.
                pdf.close()
                pdfDocument = null
            }
        }

        private fun drawAdmissionLetter(page: PdfDocument.Page) {
            val canvas = page.canvas
            // Sizes come from the page info, which follows the layout attributes. The layout below
            // uses fixed offsets tuned for A4 portrait.
            val pageWidth = page.info.pageWidth.toFloat()
            val pageHeight = page.info.pageHeight.toFloat()
            val margin = 42f
            // For a page 595 units wide, this gives 595 - 84 = 511 units for the section boxes.
            val contentWidth = pageWidth - 2 * margin

            // Colors
            val primaryGreen = Color.rgb(27, 67, 50)
            val goldAccent = Color.rgb(197, 155, 39)
            val pastelGreen = Color.rgb(240, 247, 243)
            val lightGray = Color.rgb(210, 218, 214)
            val textDark = Color.rgb(28, 35, 31)
            val textMuted = Color.rgb(92, 102, 97)

            // 1. Draw square paper border
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryGreen
                style = Paint.Style.STROKE
                strokeWidth = 2.2f
            }
            val innerBorderSpacing = 22f
            // The green frame is inset 22 units and the gold frame below it is inset 27, which
            // leaves a 5-unit gap that reads as a double border.
            canvas.drawRect(
                innerBorderSpacing,
                innerBorderSpacing,
                pageWidth - innerBorderSpacing,
                pageHeight - innerBorderSpacing,
                borderPaint
            )

            // Double border detail inside
            val borderPaintDetail = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = goldAccent
                style = Paint.Style.STROKE
                strokeWidth = 0.9f
            }
            val detailSpacing = 27f
            canvas.drawRect(
                detailSpacing,
                detailSpacing,
                pageWidth - detailSpacing,
                pageHeight - detailSpacing,
                borderPaintDetail
            )

            // 2. Draw Header Ribbon / Brand Header Band
            val headerBandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryGreen
            }
            val headerHeight = 91f
            // The band is drawn after the frames and starts at the gold inset, so it covers the
            // top edge of the gold frame. It fills y 27 to 118, and the ribbon fills 118 to 123.
            canvas.drawRect(
                detailSpacing,
                detailSpacing,
                pageWidth - detailSpacing,
                detailSpacing + headerHeight,
                headerBandPaint
            )

            // Gold ribbon under the header band
            val goldBandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = goldAccent
            }
            val ribbonHeight = 5f
            canvas.drawRect(
                detailSpacing,
                detailSpacing + headerHeight,
                pageWidth - detailSpacing,
                detailSpacing + headerHeight + ribbonHeight,
                goldBandPaint
            )

            // Header Texts
            val titleHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = 18f
                typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            // The three header baselines sit 35, 55 and 75 units below the band top, all inside
            // its 91-unit height.
            canvas.drawText(
                "BROOKFIELD ACADEMY",
                pageWidth / 2f,
                detailSpacing + 35f,
                titleHeaderPaint
            )

            val subtitleHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(245, 226, 158) // Cream gold
                textSize = 10.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
                letterSpacing = 0.08f
            }
            canvas.drawText(
                "OFFICE OF THE REGISTRAR & STUDENT ADMISSIONS",
                pageWidth / 2f,
                detailSpacing + 55f,
                subtitleHeaderPaint
            )

            val addressHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(216, 243, 220) // Light green
                textSize = 9f
                typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC)
                textAlign = Paint.Align.CENTER
            }
            canvas.drawText(
                "Character & Efficiency · Est: 1994",
                pageWidth / 2f,
                detailSpacing + 75f,
                addressHeaderPaint
            )

            // 3. Reference Row (Admission Number & Date Issued)
            val refY = detailSpacing + headerHeight + ribbonHeight + 29f
            val refPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textMuted
                textSize = 9.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            val boldRefPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDark
                textSize = 9.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            canvas.drawText("Admission Ref: ${admission.admissionNumber}", margin, refY, boldRefPaint)
            
            val dateText = "Date Issued: ${admission.admissionDate}"
            val textWidth = refPaint.measureText(dateText)
            // Right-aligns by hand because refPaint uses left alignment. On a 595-wide page, a
            // 100-unit-wide string starts at x 453 and ends exactly at the right margin.
            canvas.drawText(dateText, pageWidth - margin - textWidth, refY, refPaint)

            // 4. Main Title - OFFICIAL OFFER OF ADMISSION
            val letterY = refY + 26f
            val offerTitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryGreen
                textSize = 15f
                typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            canvas.drawText(
                "OFFICIAL OFFER OF ADMISSION",
                pageWidth / 2f,
                letterY,
                offerTitlePaint
            )

            // Decor rule under title
            canvas.drawLine(
                pageWidth / 2f - 110f,
                letterY + 8f,
                pageWidth / 2f + 110f,
                letterY + 8f,
                borderPaintDetail
            )

            // 5. Letter Salutation & Body
            val salutationY = letterY + 32f
            val textLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDark
                textSize = 10f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            val boldLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDark
                textSize = 10f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            canvas.drawText("Dear ${admission.guardianName},", margin, salutationY, boldLinePaint)

            val bodyText1 = "We are pleased to formally confirm the admission of ${admission.studentFullName} into"
            val bodyText2 = "${admission.assignedGrade} at Brookfield Academy for ${admission.academicTerm}."
            val bodyText3 = "Following review of submitted records, the student has been officially enrolled with the credentials"
            val bodyText4 = "and placement details summarized below."

            var paraY = salutationY + 18f
            canvas.drawText(bodyText1, margin, paraY, textLinePaint)
            paraY += 14f
            canvas.drawText(bodyText2, margin, paraY, textLinePaint)
            paraY += 14f
            canvas.drawText(bodyText3, margin, paraY, textLinePaint)
            paraY += 14f
            canvas.drawText(bodyText4, margin, paraY, textLinePaint)

            // 6. Box 1: Student Placement & Class Assignment
            paraY += 24f
            val boxWidth = contentWidth
            val boxX = margin

            // Each box returns its bottom edge, and the added gap sets where the next box starts.
            // With 7 rows this box is 149 tall, so the second box begins at 294 + 149 + 14 = 457.
            // That box has 5 rows and is 115 tall, so the third begins at 586. The third has 4
            // rows and is 98 tall, so the remarks start at 586 + 98 + 18 = 702.
            paraY = drawSectionBox(
                canvas = canvas,
                title = "STUDENT PROFILE & CLASS PLACEMENT",
                startX = boxX,
                startY = paraY,
                boxWidth = boxWidth,
                rows = listOf(
                    "Student Full Name" to admission.studentFullName,
                    "Assigned Student ID" to admission.studentIdNumber,
                    "Placed Class / Grade" to admission.assignedGrade,
                    "Academic Term" to admission.academicTerm,
                    "Reporting Date" to admission.reportingDate,
                    "Date of Birth / Gender" to "${admission.dateOfBirth}  (${admission.gender})",
                    "Residential Address" to admission.homeAddress.ifBlank { "On file" }
                ),
                headerColor = primaryGreen,
                fillColor = pastelGreen,
                borderColor = lightGray,
                labelPaint = refPaint,
                valuePaint = boldLinePaint
            ) + 14f

            // 7. Box 2: Previous school & Medical History
            paraY = drawSectionBox(
                canvas = canvas,
                title = "PREVIOUS SCHOOL & HEALTH CLEARANCE",
                startX = boxX,
                startY = paraY,
                boxWidth = boxWidth,
                rows = listOf(
                    "Previous School" to admission.previousSchool.ifBlank { "New Entrant / None Listed" },
                    "Last Grade Completed" to admission.previousGrade.ifBlank { "N/A" },
                    "Blood Group" to admission.bloodGroup.ifBlank { "Not specified" },
                    "Medical / Allergy Notes" to admission.medicalNotes.ifBlank { "None reported" },
                    "Emergency Contact" to "${admission.emergencyContactName} (${admission.emergencyContactPhone})"
                ),
                headerColor = primaryGreen,
                fillColor = Color.WHITE,
                borderColor = lightGray,
                labelPaint = refPaint,
                valuePaint = textLinePaint
            ) + 14f

            // 8. Box 3: Guardian details & Portal credentials
            paraY = drawSectionBox(
                canvas = canvas,
                title = "GUARDIAN & DIGITAL PORTAL ACCESS",
                startX = boxX,
                startY = paraY,
                boxWidth = boxWidth,
                rows = listOf(
                    "Parent / Guardian" to "${admission.guardianName} (${admission.guardianRelationship})",
                    "Parent Login Phone" to admission.guardianPhone,
                    "Guardian Email" to admission.guardianEmail.ifBlank { "Not provided" },
                    "Student Portal Login" to "Sign in with Student ID (${admission.studentIdNumber})"
                ),
                headerColor = primaryGreen,
                fillColor = pastelGreen,
                borderColor = lightGray,
                labelPaint = refPaint,
                valuePaint = boldLinePaint
            ) + 18f

            // 9. Announcements / Remarks
            val remarkText1 = "Please present this admission letter on the reporting date along with immunization records."
            val remarkText2 = "Parents and students may access VClass timetables, fee statements, and results via the"
            val remarkText3 = "Brookfield Academy digital portal using the Guardian Phone Number or Student ID listed above."
            
            // Each remark is a single unwrapped line. Following the trace, the lines fall at 702,
            // 715 and 728, and the cursor ends at 741.
            canvas.drawText(remarkText1, margin, paraY, refPaint)
            paraY += 13f
            canvas.drawText(remarkText2, margin, paraY, refPaint)
            paraY += 13f
            canvas.drawText(remarkText3, margin, paraY, refPaint)
            paraY += 13f

            // 10. Footer Signatures Section
            val footerSignCategoryY = (pageHeight - 96f).coerceAtLeast(paraY + 28f)
            
            // Admitted By signature (left)
            val signLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textDark
                strokeWidth = 0.8f
            }
            val signWidth = 170f
            // The name and role lines sit 14 and 26 units below the signature rule, and both
            // signature blocks use the same offsets.
            canvas.drawLine(margin, footerSignCategoryY, margin + signWidth, footerSignCategoryY, signLinePaint)
            canvas.drawText(admission.admittedBy, margin, footerSignCategoryY + 14f, boldLinePaint)
            canvas.drawText(
                "${admission.admittedByRole} · Admissions Office",
                margin,
                footerSignCategoryY + 26f,
                refPaint
            )

            // Approving school principal (right)
            val rightSignX = pageWidth - margin - signWidth
            canvas.drawLine(rightSignX, footerSignCategoryY, rightSignX + signWidth, footerSignCategoryY, signLinePaint)
            canvas.drawText("Dr. Helen Marsh", rightSignX, footerSignCategoryY + 14f, boldLinePaint)
            canvas.drawText("Headteacher · Official Approval", rightSignX, footerSignCategoryY + 26f, refPaint)

            // Circular school seal centered just above the signature lines
            val sealCenter = pageWidth / 2f
            // The seal sits 6 units above the rule line, and its 26-unit radius spans y from
            // footer - 32 to footer + 20. On a 595-wide page it spans x 271.5 to 323.5, clear of
            // the left rule ending at 212 and the right rule starting at 383.
            val sealY = footerSignCategoryY - 6f
            val sealOuterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = goldAccent
                style = Paint.Style.STROKE
                strokeWidth = 1.6f
            }
            val sealRadius = 26f
            canvas.drawCircle(sealCenter, sealY, sealRadius, sealOuterPaint)
            // The inner ring has a radius of 21 and reuses the thin gold border paint.
            canvas.drawCircle(sealCenter, sealY, sealRadius - 5f, borderPaintDetail)

            val sealTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = primaryGreen
                textSize = 6.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
            }
            // The two centered lines sit 1 unit above and 8 units below the seal center, so
            // together they straddle its middle.
            canvas.drawText("ADMITTED", sealCenter, sealY - 1f, sealTextPaint)
            canvas.drawText("2026", sealCenter, sealY + 8f, sealTextPaint)
        }

        /**
         * Draws a titled box of label/value rows and returns its bottom edge.
         */
        private fun drawSectionBox(
            canvas: Canvas,
            title: String,
            startX: Float,
            startY: Float,
            boxWidth: Float,
            rows: List<Pair<String, String>>,
            headerColor: Int,
            fillColor: Int,
            borderColor: Int,
            labelPaint: Paint,
            valuePaint: Paint
        ): Float {
            val headerHeight = 20f
            val rowHeight = 17f
            // The box holds a 20-unit header, 17 units per row and 10 units of bottom padding. For
            // 7 rows that is 20 + 119 + 10 = 149. An empty list still gives a 30-unit box with
            // just a header.
            val boxHeight = headerHeight + (rows.size * rowHeight) + 10f

            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = fillColor
            }
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = borderColor
                style = Paint.Style.STROKE
                strokeWidth = 1.0f
            }

            // Draw main background/border Rect
            val rect = RectF(startX, startY, startX + boxWidth, startY + boxHeight)
            // The fill is drawn before the stroke so the thin border stays visible on top of it.
            canvas.drawRoundRect(rect, 6f, 6f, bgPaint)
            canvas.drawRoundRect(rect, 6f, 6f, borderPaint)

            // Draw Header
            val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = headerColor
            }
            // This square-cornered header is drawn over the rounded top corners, so the top of the
            // box looks square.
            canvas.drawRect(startX, startY, startX + boxWidth, startY + headerHeight, headerPaint)

            val headerTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = 8.5f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                letterSpacing = 0.05f
            }
            // The baseline sits 13.5 units down inside the 20-unit header, which places the
            // 8.5-size title near its vertical middle.
            canvas.drawText(title, startX + 10f, startY + 13.5f, headerTextPaint)

            // Rows content
            var rowCursorY = startY + headerHeight + 15f
            // Values start in a fixed column 155 units from the box's left edge, whatever the
            // label's width. Labels are drawn as given and never shortened.
            val valueOffsetX = startX + 155f

            rows.forEach { (label, value) ->
                canvas.drawText(label, startX + 10f, rowCursorY, labelPaint)
                
                // Cut printed line text to prevent reaching edge if excessively long
                val truncatedValue = if (value.length > 52) value.take(49) + "..." else value
                // A value longer than 52 characters keeps its first 49 and gains "...", so the
                // printed result is exactly 52 characters. A 60-character address, for example,
                // prints as its first 49 characters plus the ellipsis.
                canvas.drawText(truncatedValue, valueOffsetX, rowCursorY, valuePaint)
                
                rowCursorY += rowHeight
            }

            // Computed from boxHeight rather than rowCursorY, so callers get the drawn rectangle's
            // bottom edge.
            return startY + boxHeight
        }
    }
}
