/*
 * The digital receipt of one payment, opened from the payment lists (the view model's
 * selectedReceipt): the receipt number, payer, fee, amounts and balance, with Print / Share
 * (ReceiptPrintHelper) and Done. Its close icon and button contents are the lambdas of
 * ComposableSingletons$DigitalReceiptDialogKt; every other lambda here captures a value.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.PaymentRecord
import com.example.ui.theme.ForestGreenPrimary
import com.example.ui.theme.OverdueRed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The receipt card for [record]; Done and an outside tap call onDismiss. */
@Composable
fun DigitalReceiptDialog(record: PaymentRecord, onDismiss: () -> Unit) {
    // Read during composition so the print click below can hand it to ReceiptPrintHelper.
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().testTag("digital_receipt_${record.receiptNumber}"),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Official Digital Receipt", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = ForestGreenPrimary)
                        Text(record.receiptNumber, fontSize = 12.sp, color = Color.Gray)
                    }
                    // The close icon and Done share onDismiss. Closing goes through the caller,
                    // which decides when the dialog leaves composition.
                    IconButton(onClick = onDismiss, content = `ComposableSingletons$DigitalReceiptDialogKt`.`lambda$2102088130`)
                }
                HorizontalDivider()
                // paymentDate is taken as epoch milliseconds. SimpleDateFormat uses the device's
                // default time zone with English month abbreviations and a 24-hour clock.
                ReceiptLine("Date", SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.US).format(Date(record.paymentDate)))
                ReceiptLine("Student", "${record.studentName} (${record.studentId})")
                // When parentName is blank, the payer line falls back to parentEmail.
                ReceiptLine("Paid by", record.parentName.ifBlank { record.parentEmail })
                ReceiptLine("Fee", record.feeTitle)
                // All three amounts are shown as stored on the record and formatted by
                // PayslipPrintHelper.formatMoney. The balance is not recomputed from total minus
                // paid.
                ReceiptLine("Total fee", PayslipPrintHelper.formatMoney(record.totalFeeAmount))
                ReceiptLine("Amount paid", PayslipPrintHelper.formatMoney(record.amountPaid))
                ReceiptLine("Balance", PayslipPrintHelper.formatMoney(record.remainingBalance))
                // Underscores in the method's enum name become spaces, and the letter case is
                // kept.
                ReceiptLine("Method", record.paymentMethod.name.replace('_', ' '))
                ReceiptLine("Recorded by", record.recordedByAccountant)
                // This line appears only when adjustedFromAmount is non-null.
                record.adjustedFromAmount?.let { ReceiptLine("Adjusted from", PayslipPrintHelper.formatMoney(it)) }
                // A voided payment shows only the VOID line. The paid-in-full or part-payment
                // status is then not shown at all.
                if (record.isVoided) {
                    Text("VOID: ${record.voidReason}", color = OverdueRed, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                } else {
                    Text(if (record.isFullPayment) "PAID IN FULL" else "PART PAYMENT", color = ForestGreenPrimary, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Print / Share passes the whole record and the captured context. The dialog
                    // stays open while it runs.
                    OutlinedButton(onClick = { ReceiptPrintHelper.printReceipt(context, record) }, modifier = Modifier.weight(1f), content = `ComposableSingletons$DigitalReceiptDialogKt`.`lambda$47165176`)
                    Button(onClick = onDismiss, modifier = Modifier.weight(1f).testTag("receipt_done"), colors = ButtonDefaults.buttonColors(containerColor = ForestGreenPrimary), content = `ComposableSingletons$DigitalReceiptDialogKt`.`lambda$1686500534`)
                }
            }
        }
    }
}

/** One label / value line of the receipt. */
@Composable
private fun ReceiptLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        // The label has weight and the value has none, so the value is measured first. A long
        // value squeezes the label column rather than wrapping itself.
        Text(label, fontSize = 12.sp, color = Color.Gray, modifier = Modifier.weight(1f))
        Text(value, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF1B1F1D))
    }
}
