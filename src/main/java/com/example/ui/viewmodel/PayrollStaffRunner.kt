/*
 * Computes one staff member's pay and stores it as a single payroll record through the view
 * model's repository. The calculator supplies the gross pay, the tax and pension deductions and
 * the net pay. The record stores these next to the caller's inputs. The paid flag sets both the
 * status and the payment date.
 */
package com.example.ui.viewmodel

import com.example.data.finance.FeeDiscountCalculator
import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun runPayrollForStaff(
    model: SchoolViewModel,
    baseSalary: Double,
    allowances: Double,
    taxRatePercent: Double,
    pensionRatePercent: Double,
    otherDeductions: Double,
    staffId: String,
    staffName: String,
    staffRole: String,
    payPeriod: String,
    markPaidImmediately: Boolean,
    processedBy: String
) {
    // Tax and pension come back as amounts, so the record keeps both the percentages passed in and
    // the deductions worked out from them.
    val calc = FeeDiscountCalculator.calculatePayroll(
        baseSalary, allowances, taxRatePercent, pensionRatePercent, otherDeductions
    )
    // An APPROVED record gets an empty payment date. A PAID record gets today's date as an
    // abbreviated month, a two-digit day and a four-digit year, formatted in the US locale.
    val paymentDate = if (markPaidImmediately) {
        SimpleDateFormat("MMM dd, yyyy", Locale.US)
            .format(Date())
    } else ""
    model.repository.savePayrollRecord(
        PayrollRecord(
            staffId = staffId,
            staffName = staffName,
            staffRole = staffRole,
            payPeriod = payPeriod,
            baseSalary = baseSalary,
            allowances = allowances,
            taxRatePercent = taxRatePercent,
            pensionRatePercent = pensionRatePercent,
            taxDeduction = calc.taxDeduction,
            pensionDeduction = calc.pensionDeduction,
            otherDeductions = otherDeductions,
            grossPay = calc.grossPay,
            netPay = calc.netPay,
            status = if (markPaidImmediately) PayrollStatus.PAID else PayrollStatus.APPROVED,
            paidDate = paymentDate,
            processedBy = processedBy
        )
    )
}
