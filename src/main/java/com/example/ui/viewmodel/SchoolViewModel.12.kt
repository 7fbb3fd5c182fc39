/*
 * Passes school administration actions from the UI to SchoolRepository, each in its own coroutine
 * on viewModelScope, so pending work is cancelled when the ViewModel is cleared. Every method
 * returns at once. Only promoteStudents and deleteFee report back, through callbacks that run
 * after the repository call finishes. Nothing here waits for one call to finish before another
 * starts.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.SchoolClass
import com.example.data.model.UserAccount
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

class SchoolViewModel(
    private val repository: SchoolRepository
) : ViewModel() {

    fun deleteSchoolClass(schoolClass: SchoolClass) {
        viewModelScope.launch { repository.deleteSchoolClass(schoolClass) }
    }

    fun promoteStudents(
        studentIds: List<String>,
        targetClass: String,
        academicTerm: String,
        promotedBy: String,
        onDone: (Int) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The Int from the repository goes to onDone unchanged. viewModelScope runs on the
            // main dispatcher, so onDone may update UI state.
            onDone(repository.promoteStudents(studentIds, targetClass, academicTerm, promotedBy))
        }
    }

    fun updateUser(user: UserAccount) {
        viewModelScope.launch { repository.updateUser(user) }
    }


    fun updateFee(fee: FeeItem) {
        viewModelScope.launch { repository.updateFee(fee) }
    }

    fun deleteFee(fee: FeeItem, onResult: (DeleteOrArchiveOutcome) -> Unit = {}) {
        viewModelScope.launch {
            // The caller receives whichever DeleteOrArchiveOutcome the repository chose, instead
            // of assuming a plain deletion.
            onResult(repository.deleteOrArchiveFee(fee))
        }
    }

    fun updatePaymentDetails(
        payment: PaymentRecord,
        method: PaymentMethod,
        amountPaid: Double,
        recordedBy: String
    ) {
        // amountPaid is forwarded as given, with no range check in this class.
        viewModelScope.launch { repository.updatePaymentDetails(payment, method, amountPaid, recordedBy) }
    }

    fun voidPayment(payment: PaymentRecord, reason: String, voidedBy: String) {
        viewModelScope.launch { repository.voidPayment(payment, reason, voidedBy) }
    }

    fun updateDiscountRule(rule: FeeDiscountRule) {
        viewModelScope.launch { repository.saveDiscountRule(rule) }
    }

    fun updatePayrollRecord(record: PayrollRecord) {
        viewModelScope.launch { repository.savePayrollRecord(record) }
    }

    fun deletePayrollRecord(record: PayrollRecord) {
        viewModelScope.launch { repository.deletePayrollRecord(record) }
    }

}
