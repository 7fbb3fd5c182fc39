/*
 * A zero-argument callback that writes its payment into the shared nullable state, so readers of
 * that state see it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.PaymentRecord

internal class EditOrVoidPaymentAction(private val payment: PaymentRecord, private val editingOrVoidPayment: MutableState<PaymentRecord?>): Function0<Unit> {
    override fun invoke() { editingOrVoidPayment.value = payment }
}
