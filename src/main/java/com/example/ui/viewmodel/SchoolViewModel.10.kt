/*
 * Turns screen input for fee payment checks, fee reminders, payroll, expenses, staff profiles and
 * leave into model objects, then hands each to SchoolRepository inside a viewModelScope coroutine.
 * Every public method returns at once while the work runs in the background, and the work is
 * cancelled if the ViewModel is cleared. Only payment verification and reminder dispatch report
 * back, through callbacks called from inside the coroutine. The other methods return nothing, so
 * callers see neither results nor failures from them.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.ContractType
import com.example.data.model.ExpenseCategory
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeItem
import com.example.data.model.LeaveType
import com.example.data.model.PayrollRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffProfile
import com.example.data.model.UserAccount
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

private data class LegacySubjectSpec(
    val name: String,
    val code: String,
    val creditHours: Int,
    val summary: String,
    val outcomes: String
)

private data class PublicAdmissionCycleSpec(
    val session: String,
    val term: String,
    val statusLabel: String,
    val isOpen: Boolean
)

private data class PublicCourseSpec(
    val code: String,
    val name: String,
    val campus: String,
    val creditHours: String,
    val description: String,
    val objectives: String
)

private data class PublicCalendarSpec(
    val title: String,
    val period: String,
    val note: String,
    val tag: String
)

private data class PublicStaffSpec(
    val name: String,
    val role: String,
    val campus: String,
    val credentials: String,
    val summary: String
)

private data class PublicTestimonialSpec(
    val name: String,
    val relationship: String,
    val roleLabel: String,
    val quote: String,
    val rating: Int,
    val sequence: Long
)

private data class PublicBlogSpec(
    val title: String,
    val category: String,
    val excerpt: String,
    val urlSlug: String,
    val authorName: String,
    val publishedAt: Long
)

private data class PublicHomeHeroSpec(
    val headline: String,
    val subtext: String
)

private data class PublicAboutSpec(
    val schoolName: String,
    val headline: String,
    val description: String,
    val vision: String,
    val mission: String,
    val coreValues: List<String>
)

class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    // Passes the Paystack reference, fee, student and payer details to the repository unchanged,
    // including netPayableExpected. Once the suspend call returns, onResult runs exactly once with
    // the repository's result, in the coroutine's context, which is Main by default for
    // viewModelScope. If the ViewModel is cleared before the call finishes, onResult is never
    // called.
    fun verifyPaystackPayment(
        reference: String,
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        netPayableExpected: Double,
        onResult: (PaystackVerifyResult) -> Unit
    ) {
        viewModelScope.launch {
            val result = repository.verifyPaystackTransaction(
                reference = reference,
                fee = fee,
                student = student,
                parentEmail = parentEmail,
                parentPhone = parentPhone,
                parentName = parentName,
                netPayableExpected = netPayableExpected
            )
            onResult(result)
        }
    }

    // onDone receives whatever count dispatchFeeReminders returns. It runs only after that call
    // completes, and it is skipped if the scope is cancelled first.
    fun dispatchAutomatedFeeReminders(onDone: (Int) -> Unit) {
        viewModelScope.launch {
            val count = repository.dispatchFeeReminders()
            onDone(count)
        }
    }

    fun runPayrollForStaff(
        staffId: String,
        staffName: String,
        staffRole: String,
        payPeriod: String,
        baseSalary: Double,
        allowances: Double,
        taxRatePercent: Double,
        pensionRatePercent: Double,
        otherDeductions: Double,
        markPaidImmediately: Boolean,
        processedBy: String
    ) {
        viewModelScope.launch {
            // allowances, taxRatePercent and pensionRatePercent are all percentages of baseSalary,
            // while otherDeductions is a flat amount. For example, with base 100000, allowances
            // 10, tax 7.5, pension 8 and other 2000, the allowance is 10000 and deductions are
            // 7500 + 8000 + 2000 = 17500. Net pay is then 100000 + 10000 − 17500 = 92500. No bound
            // is applied, so large deductions give a negative net pay.
            val allowancesAmount = baseSalary * (allowances / 100)
            val taxAmount = baseSalary * (taxRatePercent / 100)
            val pensionAmount = baseSalary * (pensionRatePercent / 100)
            val totalDeductions = taxAmount + pensionAmount + otherDeductions
            val netPay = baseSalary + allowancesAmount - totalDeductions

            // The record stores the computed allowance amount, not the percentage that was passed
            // in. A pending record gets processedAt 0L and only a paid record gets the current
            // time, so the status and the timestamp stay consistent. Free-text identifiers are
            // trimmed before they are saved.
            val record = PayrollRecord(
                staffId = staffId.trim(),
                staffName = staffName.trim(),
                staffRole = staffRole.trim(),
                payPeriod = payPeriod.trim(),
                baseSalary = baseSalary,
                allowances = allowancesAmount,
                totalDeductions = totalDeductions,
                netPay = netPay,
                paymentStatus = if (markPaidImmediately) "paid" else "pending",
                processedBy = processedBy.trim(),
                processedAt = if (markPaidImmediately) System.currentTimeMillis() else 0L
            )
            repository.processPayroll(record)
        }
    }

    // Hands the record and the processor's name to the repository. Any change to status or
    // timestamp happens there, not in this ViewModel.
    fun markPayrollAsPaid(record: PayrollRecord, processedBy: String) {
        viewModelScope.launch {
            repository.markPayrollAsPaid(record, processedBy)
        }
    }

    fun recordExpense(
        title: String,
        category: ExpenseCategory,
        amount: Double,
        vendor: String,
        expenseDate: String,
        description: String,
        recordedBy: String
    ) {
        viewModelScope.launch {
            // All text fields are trimmed except recordedBy, which is stored exactly as given.
            // Amount and category pass through without any check at this level.
            val expense = ExpenseRecord(
                title = title.trim(),
                category = category,
                amount = amount,
                vendor = vendor.trim(),
                expenseDate = expenseDate.trim(),
                description = description.trim(),
                recordedBy = recordedBy
            )
            repository.recordExpense(expense)
        }
    }

    fun deleteExpense(expense: ExpenseRecord) {
        viewModelScope.launch {
            repository.deleteExpense(expense)
        }
    }

    fun saveStaffProfile(
        staffId: String,
        userEmail: String,
        fullName: String,
        roleTitle: String,
        department: String,
        contractType: ContractType,
        startDate: String,
        endDate: String,
        baseMonthlySalary: Double,
        qualification: String
    ) {
        viewModelScope.launch {
            // A blank end date, after trimming, is stored as "Ongoing". For example, "  " becomes
            // "Ongoing", while " 2025-01-01 " is stored as "2025-01-01".
            val profile = StaffProfile(
                staffId = staffId.trim(),
                userEmail = userEmail.trim(),
                fullName = fullName.trim(),
                roleTitle = roleTitle.trim(),
                department = department.trim(),
                contractType = contractType,
                startDate = startDate.trim(),
                endDate = endDate.trim().ifBlank { "Ongoing" },
                baseMonthlySalary = baseMonthlySalary,
                qualification = qualification.trim()
            )
            repository.saveStaffProfile(profile)
        }
    }

    fun submitLeaveRequest(
        staffId: String,
        staffName: String,
        staffRole: String,
        leaveType: LeaveType,
        startDate: String,
        endDate: String,
        reason: String
    ) {
        viewModelScope.launch {
            // Only the dates and the reason are trimmed. The staff id, name and role are stored as
            // received, unlike in runPayrollForStaff and saveStaffProfile.
            val request = StaffLeaveRequest(
                staffId = staffId,
                staffName = staffName,
                staffRole = staffRole,
                leaveType = leaveType,
                startDate = startDate.trim(),
                endDate = endDate.trim(),
                reason = reason.trim()
            )
            repository.submitLeaveRequest(request)
        }
    }

    fun reviewLeaveRequest(
        request: StaffLeaveRequest,
        approved: Boolean,
        substituteStaffId: String,
        substituteStaffName: String,
        reviewedBy: String,
        reviewNote: String
    ) {
        viewModelScope.launch {
            // Forwards the decision and all review fields together. The substitute details are
            // passed even when approved is false, and how they are applied is left to the
            // repository.
            repository.reviewLeaveRequest(
                request = request,
                approved = approved,
                substituteStaffId = substituteStaffId,
                substituteStaffName = substituteStaffName,
                reviewedBy = reviewedBy,
                reviewNote = reviewNote
            )
        }
    }

}
