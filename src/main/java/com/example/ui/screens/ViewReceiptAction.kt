/*
 * A zero-argument callback that forwards its single payment record to the receipt-viewing handler.
 */
package com.example.ui.screens

import com.example.data.model.PaymentRecord

internal class ViewReceiptAction(private val onViewReceipt: (com.example.data.model.PaymentRecord) -> Unit, private val payment: PaymentRecord): Function0<Unit> {
    override fun invoke() { onViewReceipt(payment) }
}
