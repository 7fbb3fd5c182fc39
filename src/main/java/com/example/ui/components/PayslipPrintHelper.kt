/*
 * Renders one payslip for a single PayrollRecord onto an Android Canvas and delivers it either as
 * in-memory PDF bytes or through the system print dialog. Both paths end in drawPayslipPage, so
 * the byte export and the printed copy share one layout. generatePayslipPdfBytes sizes its own
 * PdfDocument page. printPayslipPdf hands an adapter to PrintManager, which calls onLayout to
 * build a PrintedPdfDocument and then onWrite to draw and stream it; the adapter holds that
 * document in a field between the two callbacks. Positions are absolute points tuned to a 595 by
 * 842 page, with horizontal extents derived from the page width.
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
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.PayrollRecord
import com.example.ui.theme.ForestGreenPrimary
import androidx.compose.ui.graphics.Color as ComposeColor
import com.example.data.model.PayrollStatus
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Matching corporate salary slips generator and system PrintManager helper.
 */
object PayslipPrintHelper {

    /**
     * Generates a beautiful, section-ordered corporate payslip PDF Byte Array directly.
     */
    fun generatePayslipPdfBytes(record: PayrollRecord, schoolName: String = "Brookfield Academy"): ByteArray {
        // PdfDocument needs startPage, drawing, finishPage and only then writeTo, because writing
        // while a page is still open is rejected by the platform API.
        val pdfDocument = PdfDocument()

        // A4 format size in Points (595 x 842) at 72 DPI
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        // Width and height are read back from the page info, so the drawing code receives 595 and
        // 842 here.
        drawPayslipPage(page.canvas, page.info.pageWidth.toFloat(), page.info.pageHeight.toFloat(), record, schoolName)
        pdfDocument.finishPage(page)

        // The whole PDF is buffered in memory, and close sits in finally so the document's native
        // resources are released even if writeTo throws.
        val out = ByteArrayOutputStream()
        try {
            pdfDocument.writeTo(out)
        } finally {
            pdfDocument.close()
        }
        return out.toByteArray()
    }

    /**
     * Launches the native Android PrintManager for printing or PDF exports to disk.
     */
    fun printPayslipPdf(context: Context, record: PayrollRecord, schoolName: String = "Brookfield Academy") {
        // Returns silently when the service is absent or not a PrintManager, so the caller gets no
        // sign that no dialog appeared.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        // Spaces in the pay period become underscores, so staffId S01 with period "Term 1" gives a
        // job name ending in _S01_Term_1.
        val jobName = "Brookfield_Academy_Payslip_${record.staffId}_${record.payPeriod.replace(" ", "_")}"

        val adapter = PayslipPrintAdapter(context, record, schoolName)
        // These attributes only preset A4 in colour; when the user changes options in the dialog,
        // the framework calls onLayout again with the new values.
        printManager.print(
            jobName,
            adapter,
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
        )
    }

    /**
     * Bridges PrintManager's two-step protocol to the shared drawing routine: onLayout prepares a
     * document sized by the chosen attributes, and onWrite draws the single page and streams it to
     * the destination.
     */
    private class PayslipPrintAdapter(
        private val context: Context,
        private val record: PayrollRecord,
        private val schoolName: String
    ) : PrintDocumentAdapter() {

        /**
         * Set by onLayout and consumed by onWrite, which closes it and sets it back to null, so
         * each write depends on a preceding layout.
         */
        private var pdfDocument: PrintedPdfDocument? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            // A fresh document is built on every layout pass so its page size follows the latest
            // attributes.
            pdfDocument?.close()
            pdfDocument = PrintedPdfDocument(context, newAttributes)
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }

            // Unlike the job name, spaces in the pay period are kept in this file name.
            val info = PrintDocumentInfo.Builder("Payslip_${record.staffId}_${record.payPeriod}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build()

            // Passing true reports a changed layout on every call, so the framework requests a new
            // write after each layout.
            callback.onLayoutFinished(info, true)
        }

        override fun onWrite(
            pages: Array<out PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            val document = pdfDocument ?: run {
                callback.onWriteFailed("No document laid out")
                return
            }
            if (cancellationSignal?.isCanceled == true) {
                // On cancel, before any page is started, the document is closed and cleared, so
                // another onLayout must run before a later write can draw.
                document.close()
                pdfDocument = null
                callback.onWriteCancelled()
                return
            }
            // PrintedPdfDocument page numbers start at 0, and only this one page is ever produced,
            // matching the count of 1 reported in onLayout.
            val page = document.startPage(0)

            val canvas = page.canvas
            // Page dimensions come from the media size in the print attributes, so a non-A4 choice
            // changes the width-based x positions while every y coordinate above the footer stays
            // fixed.
            drawPayslipPage(canvas, page.info.pageWidth.toFloat(), page.info.pageHeight.toFloat(), record, schoolName)
            document.finishPage(page)

            try {
                // use closes the output stream once writeTo returns or throws, before the callback
                // is told the outcome.
                FileOutputStream(destination.fileDescriptor).use { out ->
                    document.writeTo(out)
                }
                // ALL_PAGES is reported because the document only ever has its single page.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                // Only IOException is turned into onWriteFailed, with the exception's toString as
                // the message.
                callback.onWriteFailed(e.toString())
            } finally {
                // Runs on success and on failure, so the document is always released and the field
                // cleared after a write attempt.
                document.close()
                pdfDocument = null
            }
        }
    }

    /**
     * Paints the fixed sections top to bottom: frame, header band, staff grid, earnings table,
     * deductions table, net pay panel and footer. A few Paint objects are reused across sections,
     * so their colour, stroke and typeface at each draw call depend on the order of the statements
     * below.
     */
    private fun drawPayslipPage(canvas: Canvas, width: Float, height: Float, record: PayrollRecord, schoolName: String) {
        val colorEmerald = Color.rgb(27, 67, 50)
        val colorGold = Color.rgb(197, 155, 39)
        val colorGoldLight = Color.rgb(245, 226, 158)
        val colorEmeraldLight = Color.rgb(216, 243, 220)
        val colorGrayDarkest = Color.rgb(28, 35, 31)
        val colorGrayDark = Color.rgb(92, 102, 97)
        val colorGreenSuccess = Color.rgb(46, 125, 50)
        val colorRedError = Color.rgb(198, 40, 40)
        val colorBorder = Color.rgb(212, 222, 216)
        val colorBgRow = Color.rgb(240, 247, 243)

        // 1. Draw outer boundary rectangle outline
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorEmerald
            style = Paint.Style.STROKE
            strokeWidth = 2.0f
        }
        // The frame is inset 22 points on every side; on A4 it spans x 22 to 573 and y 22 to 820.
        canvas.drawRect(22f, 22f, width - 22f, height - 22f, borderPaint)

        // 2. Draw corporate header
        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorEmerald
            style = Paint.Style.FILL
        }
        // The filled header shares the frame's top edge and ends at y 114, where the 5-point gold
        // bar begins.
        canvas.drawRect(22f, 22f, width - 22f, 114f, headerPaint)

        // Gold Accent Bar
        val goldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = colorGold
        }
        canvas.drawRect(22f, 114f, width - 22f, 119f, goldPaint)

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 18f
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // Uppercasing with Locale.US keeps the casing of the name independent of the device
        // locale.
        canvas.drawText(schoolName.uppercase(Locale.US), width / 2f, 58f, titlePaint)

        val titleSubPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGoldLight
            textSize = 11.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
            letterSpacing = 0.08f
        }
        canvas.drawText("OFFICIAL EMPLOYEE SALARY PAYSLIP", width / 2f, 82f, titleSubPaint)

        val slipInfoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorEmeraldLight
            textSize = 9.5f
            textAlign = Paint.Align.CENTER
        }
        // status.name is the enum constant's name, so a paid record shows PAID.
        canvas.drawText("Pay Period: ${record.payPeriod} · Status: ${record.status.name}", width / 2f, 101f, slipInfoPaint)

        // 3. Staff details grid
        val infoBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorBgRow
            style = Paint.Style.FILL
        }
        // The shaded box spans y 144 to 228 and encloses both label and value rows of the grid.
        canvas.drawRoundRect(RectF(40f, 144f, width - 40f, 228f), 8f, 8f, infoBoxPaint)

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGrayDark
            textSize = 10f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGrayDarkest
            textSize = 12f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        // Staff name, role, ID and payment date
        canvas.drawText("STAFF NAME", 54f, 166f, labelPaint)
        canvas.drawText(record.staffName, 54f, 183f, valuePaint)

        canvas.drawText("DESIGNATION / ROLE", 54f, 202f, labelPaint)
        canvas.drawText(record.staffRole, 54f, 217f, valuePaint)

        // On A4 midX is 297.5, so the right-hand column starts at x 313.5.
        val midX = width / 2f
        canvas.drawText("STAFF ID", midX + 16f, 166f, labelPaint)
        canvas.drawText(record.staffId, midX + 16f, 183f, valuePaint)

        canvas.drawText("PAYMENT DATE", midX + 16f, 202f, labelPaint)
        // isBlank also treats whitespace-only dates as missing, and those show the pending text.
        val paidDateLabel = if (record.paidDate.isBlank()) "Pending Disbursement" else record.paidDate
        canvas.drawText(paidDateLabel, midX + 16f, 217f, valuePaint)

        // 4. Earnings Table
        val tableHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorEmerald
            textSize = 12.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        canvas.drawText("EARNINGS BREAKDOWN", 40f, 252f, tableHeaderPaint)

        val tableFramePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorBorder
            style = Paint.Style.STROKE
            strokeWidth = 1.0f
        }
        // The frame spans y 262 to 358 and encloses the row baselines at 288, 312 and 344.
        canvas.drawRoundRect(RectF(40f, 262f, width - 40f, 358f), 8f, 8f, tableFramePaint)

        val itemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGrayDarkest
            textSize = 11.5f
        }
        val amountPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGrayDarkest
            textSize = 11.5f
            textAlign = Paint.Align.RIGHT
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        // Row helper
        fun drawRow(y: Float, label: String, amount: String, labelColor: Int = colorGrayDarkest, amountColor: Int = colorGrayDarkest) {
            // itemPaint and amountPaint are shared by every row, so each call sets both colours
            // again; the defaults undo any colour a previous row left behind.
            itemPaint.color = labelColor
            amountPaint.color = amountColor
            canvas.drawText(label, 54f, y, itemPaint)
            // Amounts are right-aligned at width minus 54, so their last digits line up whatever
            // their length.
            canvas.drawText(amount, width - 54f, y, amountPaint)
        }

        drawRow(288f, "Basic Monthly Salary", formatMoney(record.baseSalary))
        drawRow(312f, "Housing, Transport & Academic Allowances", formatMoney(record.allowances))

        // Separator line
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(225, 232, 228)
            strokeWidth = 1.0f
        }
        canvas.drawLine(50f, 326f, width - 50f, 326f, linePaint)

        // Bold is set only for the gross total row; assigning null afterwards restores the default
        // typeface.
        itemPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        drawRow(344f, "Total Gross Earnings", formatMoney(record.grossPay),
            labelColor = colorEmerald,
            amountColor = colorEmerald
        )
        itemPaint.typeface = null

        // 5. Deductions Table
        canvas.drawText("STATUTORY & OTHER DEDUCTIONS", 40f, 382f, tableHeaderPaint.apply { color = colorRedError })
        canvas.drawRoundRect(RectF(40f, 392f, width - 40f, 512f), 8f, 8f, tableFramePaint)

        fun drawRowDeductions(y: Float, label: String, amount: String, labelColor: Int = colorGrayDarkest) {
            itemPaint.color = labelColor
            // Deduction amounts are always drawn in red whatever labelColor is passed.
            amountPaint.color = colorRedError
            canvas.drawText(label, 54f, y, itemPaint)
            canvas.drawText(amount, width - 54f, y, amountPaint)
        }

        // Rates appear as stored, so 7.5 reads "@ 7.5%", and the leading minus turns
        // formatMoney(120.0) into "-$120.00".
        drawRowDeductions(418f, "Income Tax (PAYE @ ${record.taxRatePercent}%)", "-${formatMoney(record.taxDeduction)}")
        drawRowDeductions(442f, "Pension Contribution (@ ${record.pensionRatePercent}%)", "-${formatMoney(record.pensionDeduction)}")
        drawRowDeductions(466f, "Other Deductions / Advances", "-${formatMoney(record.otherDeductions)}")

        canvas.drawLine(50f, 480f, width - 50f, 480f, linePaint)

        // This total is summed from the three deduction fields on the record, while the net pay
        // shown below is read directly from record.netPay rather than derived from these figures.
        val totalDeductions = record.taxDeduction + record.pensionDeduction + record.otherDeductions
        itemPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        drawRowDeductions(498f, "Total Deductions", "-${formatMoney(totalDeductions)}", labelColor = colorRedError)

        // 6. Net Payout Panel
        val netBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Only PAID gets the light green fill; every other status gets a pale red background.
            color = if (record.status == PayrollStatus.PAID) colorBgRow else Color.rgb(255, 240, 240)
            style = Paint.Style.FILL
        }
        canvas.drawRoundRect(RectF(40f, 538f, width - 40f, 604f), 10f, 10f, netBgPaint)
        // The outline is drawn after the fill so it sits on top, and the frame's Paint is reused
        // here with a thinner 1.4-point stroke.
        canvas.drawRoundRect(RectF(40f, 538f, width - 40f, 604f), 10f, 10f, borderPaint.apply { strokeWidth = 1.4f })

        val netLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorEmerald
            textSize = 13f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        canvas.drawText("NET SALARY PAYABLE", 56f, 566f, netLabelPaint)
        // ifBlank substitutes the payroll office text when processedBy is empty or whitespace.
        canvas.drawText("Processed by: ${record.processedBy.ifBlank { "Bursar / Payroll Office" }}", 56f, 586f, labelPaint)

        val netValPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGreenSuccess
            textSize = 22f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
        }
        // The baseline at 580 places the large right-aligned figure inside the panel that runs
        // from y 538 to 604.
        canvas.drawText(formatMoney(record.netPay), width - 56f, 580f, netValPaint)

        // 7. Footers
        val sdf = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.US).format(Date())
        val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorGrayDark
            textSize = 9f
        }
        // take(12) shortens longer ids and keeps shorter ones whole, so "ab12cd34ef56gh" prints as
        // AB12CD34EF56; on A4 the two footer baselines fall at y 794 and 808.
        canvas.drawText("Slip Reference: ${record.id.take(12).uppercase(Locale.US)}", 40f, height - 48f, footerPaint)
        // The timestamp is the device clock at draw time, so two renders of the same record differ
        // in this line.
        canvas.drawText("Printed on $sdf · Computer-generated official payslip", 40f, height - 34f, footerPaint)
    }

    /**
     * "%,.2f" with Locale.US groups thousands with commas and rounds to two decimals, so
     * 1234567.891 becomes "$1,234,567.89" and -5.0 becomes "$-5.00".
     */
    internal fun formatMoney(amount: Double): String {
        return "$" + String.format(Locale.US, "%,.2f", amount)
    }
}

/**
 * The payslip preview of one payroll record: a green header with a white close icon, the pay
 * lines, and "Save PDF" (generatePayslipPdfBytes written to a file the user picks) and "Print
 * Payslip" (printPayslipPdf).
 */
@Composable
fun PayslipPreviewDialog(record: PayrollRecord, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val saver = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        if (uri != null) {
            runCatching {
                val stream = context.contentResolver.openOutputStream(uri) ?: throw IOException("Cannot open $uri")
                stream.use { it.write(PayslipPrintHelper.generatePayslipPdfBytes(record)) }
            }.onFailure {
                Toast.makeText(context, "Could not save payslip PDF", Toast.LENGTH_SHORT).show()
            }
        }
    }
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = ComposeColor.White), modifier = Modifier.testTag("payslip_dialog")) {
            Row(Modifier.fillMaxWidth().background(ForestGreenPrimary).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Payslip · ${record.staffName}", color = ComposeColor.White, fontWeight = FontWeight.Bold)
                    Text("${record.staffRole} · ${record.payPeriod}", color = ComposeColor.White, fontSize = 12.sp)
                }
                IconButton(onClick = onDismiss) { Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = ComposeColor.White) }
            }
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                listOf(
                    "Base salary" to PayslipPrintHelper.formatMoney(record.baseSalary),
                    "Allowances" to PayslipPrintHelper.formatMoney(record.allowances),
                    "Gross pay" to PayslipPrintHelper.formatMoney(record.grossPay),
                    "Income tax (${record.taxRatePercent}%)" to "-" + PayslipPrintHelper.formatMoney(record.taxDeduction),
                    "Pension (${record.pensionRatePercent}%)" to "-" + PayslipPrintHelper.formatMoney(record.pensionDeduction),
                    "Other deductions" to "-" + PayslipPrintHelper.formatMoney(record.otherDeductions)
                ).forEach { (label, value) ->
                    Row(Modifier.fillMaxWidth()) {
                        Text(label, fontSize = 12.sp, color = ComposeColor.Gray, modifier = Modifier.weight(1f))
                        Text(value, fontSize = 12.sp)
                    }
                }
                Text("Net pay ${PayslipPrintHelper.formatMoney(record.netPay)} · ${record.status.name}${if (record.paidDate.isNotBlank()) " " + record.paidDate else ""}", fontWeight = FontWeight.Bold, color = ForestGreenPrimary, modifier = Modifier.testTag("payslip_net"))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { saver.launch("Payslip_${record.staffId}_${record.payPeriod.replace(" ", "_")}.pdf") }) {
                        Icon(imageVector = Icons.Default.Download, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = "Save PDF", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    Button(onClick = { PayslipPrintHelper.printPayslipPdf(context, record) }, colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary)) {
                        Icon(imageVector = Icons.Default.Print, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = "Print Payslip", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
