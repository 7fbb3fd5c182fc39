/*
 * Checks the finance features of the shared view model: fee items, payments, discount rules, the
 * Paystack gateway, fee reminders, payroll and expenses. The fee and student helpers each create
 * one record and wait until the published list contains it, so later calls can pass those objects.
 * Each test then edits or removes the same record and waits, through state, until the published
 * list reflects the change.
 */
package com.example.ui.viewmodel

import com.example.data.finance.PaystackInitResult
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.DiscountType
import com.example.data.model.ExpenseCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.PaymentMethod
import com.example.data.model.PaystackConfig
import com.example.data.model.PayrollStatus
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Fees, payments, discounts, Paystack, reminders, payroll and expenses. */
class FinanceViewModelTest : ViewModelTestBase() {
    /**
     * The title is passed padded with spaces but looked up trimmed, so the helper also checks that
     * createFee trims titles.
     */
    private fun fee(title: String = "Tuition", due: String = "Jan 05, 2026"): FeeItem {
        vm.createFee(" $title ", "Term fees", 500.0, FeeFrequency.TERMLY, FeeTargetScope.ALL_STUDENTS, "", "", due)
        return state(vm.allFees) { l -> l.any { it.title == title } }.first { it.title == title }
    }

    private fun student(): UserAccount {
        // The parent phone 0244000000 given here is expected on payments that are recorded without
        // a phone.
        vm.createAccount("Kofi", "kofi@school.org", "", "ST-1", "pass", UserRole.STUDENT, "", "Grade 7", "0244000000", "")
        return state(vm.allStudents) { it.isNotEmpty() }.first()
    }

    @Test
    fun manageFeeItems() {
        val fee = fee()
        vm.updateFee(fee.copy(amount = 650.0))
        state(vm.allFees) { l -> l.any { it.id == fee.id && it.amount == 650.0 } }
        // The deleteFee overload with a callback reports its outcome; here it must be a hard
        // delete.
        assertTrue(reply { vm.deleteFee(fee, it) } is DeleteOrArchiveOutcome.HardDeleted)
        state(vm.allFees) { l -> l.none { it.id == fee.id } }
    }

    @Test
    fun recordAdjustAndVoidPayments() {
        val fee = fee()
        val kofi = student()
        // The two calls use different recordPayment overloads; this one gives no phone, and its
        // record is expected to carry the student's parent phone.
        vm.recordPayment(fee, kofi, "p@school.org", "Parent", 200.0, PaymentMethod.CASH, "Bursar")
        vm.recordPayment(fee, kofi, "p@school.org", "0200000000", "Parent", 100.0, PaymentMethod.MOBILE_MONEY, "Bursar")
        val first = state(vm.allPayments) { it.size == 2 }.first { it.amountPaid == 200.0 }
        assertEquals("0244000000", first.parentPhone)
        // Changing 200 to 250 must keep the old amount in adjustedFromAmount; voiding afterwards
        // keeps the record and sets isVoided.
        vm.updatePaymentDetails(first, PaymentMethod.BANK_TRANSFER, 250.0, "Bursar")
        state(vm.allPayments) { l -> l.any { it.id == first.id && it.adjustedFromAmount == 200.0 } }
        vm.voidPayment(first, "Duplicate", "Bursar")
        state(vm.allPayments) { l -> l.any { it.id == first.id && it.isVoided } }
    }

    @Test
    fun manageDiscountRules() {
        // 95 percent and 0 siblings are expected back as 80 percent and 1 sibling, so both values
        // are limited when saved.
        vm.saveDiscountRule(" Bursary ", DiscountType.BURSARY, 95.0, "ALL", 0, "", "")
        val rule = state(vm.allDiscountRules) { it.isNotEmpty() }.single()
        assertEquals(Triple("Bursary", 80.0, 1), Triple(rule.name, rule.percentage, rule.minSiblingsRequired))
        vm.updateDiscountRule(rule.copy(percentage = 20.0))
        // The edit is read through feeDiscountRules, a second published list that must also carry
        // it.
        state(vm.feeDiscountRules) { l -> l.singleOrNull()?.percentage == 20.0 }
        vm.deleteDiscountRule(rule)
        state(vm.allDiscountRules) { it.isEmpty() }
    }

    @Test
    fun paystackSettingsCheckoutAndVerify() {
        // Only enabled and currency are set; checkout is expected to fail, and verification to
        // fail without recording any payment.
        vm.savePaystackConfig(PaystackConfig(isEnabled = true, currency = "GHS"))
        assertEquals("GHS", state(vm.paystackConfig) { it.currency == "GHS" }.currency)
        assertTrue(reply<PaystackInitResult?> { vm.initializePaystackCheckout("p@school.org", 50.0, "ST-1", "Tuition", it) } is PaystackInitResult.Failure)
        val verify = reply<PaystackVerifyResult> { vm.verifyPaystackPayment("REF-1", fee(), student(), "p@school.org", "", "P", 500.0, it) }
        assertTrue(verify is PaystackVerifyResult.Failed)
        // A predicate that always holds makes state return the list as soon as it has subscribed.
        assertTrue(state(vm.allPayments) { true }.isEmpty())
    }

    @Test
    fun feeRemindersReachTheParentsOfStudentsWhoOwe() {
        fee()
        student()
        // One fee for all students and one student make one reminder, counted both in the returned
        // number and in the notifications.
        assertEquals(1, reply<Int> { vm.dispatchAutomatedFeeReminders(it) })
        assertEquals(1, state(vm.allNotifications) { it.isNotEmpty() }.size)
    }

    @Test
    fun runAndSettlePayroll() {
        // The expected net of 1000 fits 1000 plus 200, less 10 and 5 percent of that 1200 and a
        // further 20; setting the last deduction to 0 gives the 1020 checked below.
        vm.runPayrollForStaff("T-1", "Ama", "Teacher", "Jan 2026", 1000.0, 200.0, 10.0, 5.0, 20.0, false, "Bursar")
        val run = state(vm.allPayroll) { it.isNotEmpty() }.single()
        assertEquals(PayrollStatus.APPROVED to 1000.0, run.status to run.netPay)
        vm.markPayrollAsPaid(run, "Bursar")
        state(vm.allPayroll) { l -> l.single().status == PayrollStatus.PAID && l.single().paidDate.isNotBlank() }
        // run still holds the old net of 1000, so reading back 1020 shows that the update
        // recomputes net pay.
        vm.updatePayrollRecord(run.copy(otherDeductions = 0.0))
        state(vm.allPayroll) { l -> l.single().netPay == 1020.0 }
        vm.deletePayrollRecord(run)
        state(vm.allPayroll) { it.isEmpty() }
    }

    @Test
    fun manageExpenses() {
        // Title and vendor are padded with spaces and expected back trimmed.
        vm.recordExpense(" Chalk ", ExpenseCategory.SUPPLIES, 40.0, " Shop ", "Jan 02, 2026", "", "Bursar")
        val chalk = state(vm.allExpenses) { it.isNotEmpty() }.single()
        assertEquals("Chalk" to "Shop", chalk.title to chalk.vendor)
        vm.updateExpense(chalk.copy(amount = 45.0))
        state(vm.allExpenses) { l -> l.single().amount == 45.0 }
        vm.deleteExpense(chalk)
        state(vm.allExpenses) { it.isEmpty() }
    }
}
