/*
 * Computes finance figures with no shared state: a student's net fee after scholarship, sibling
 * and bursary discounts, staff pay after tax and pension, and totals across payments, payroll and
 * expenses. Each public method takes plain model objects and returns an immutable result, so they
 * can be called in any order. Amounts end at two decimals, through round2 or by truncation.
 */
package com.example.data.finance

import com.example.data.model.DiscountType
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.UserAccount
import java.math.BigDecimal
import java.math.RoundingMode

object FeeDiscountCalculator {

    /**
     * Calculates net fee obligation for a student across all matching discounts, siblings, and scholarships.
     */
    fun calculateNetFee(
        fee: FeeItem,
        student: UserAccount?,
        allStudents: List<UserAccount>,
        discountRules: List<FeeDiscountRule>
    ): NetFeeBreakdown {
        // Negative fee amounts become 0, so every later amount stays non-negative. With no
        // student, the full gross is owed and no labels are produced.
        val grossAmount = fee.amount.coerceAtLeast(0.0)
        if (student == null) {
            return NetFeeBreakdown(grossAmount, 0.0, grossAmount, emptyList())
        }

        val labels = mutableListOf<String>()
        var totalDiscountPercentage = 0.0

        // 1. Personal flat Scholarship Discount (if configured directly to student record)
        if (student.scholarshipPercent > 0.0 && (fee.category.name == "TUITION" || fee.category.name == "EXTRACURRICULAR")) {
            // The student's own percentage counts only for TUITION and EXTRACURRICULAR fees. Its
            // label later stops a same-named SCHOLARSHIP or BURSARY rule from adding again.
            totalDiscountPercentage += student.scholarshipPercent
            val sName = student.scholarshipName.ifBlank { "Scholarship" }
            labels.add("$sName (-${student.scholarshipPercent.toInt()}%)")
        }

        // 2. Sibling detection based on matching parent phone digits or parent email
        val currentParentPhone = student.linkedParentPhone.replace(Regex("[^0-9]"), "")
        // Phones are compared as digits only, so "0801-234" matches "0801 234", and emails match
        // ignoring case. The student is not excluded from allStudents, so when listed they count
        // themselves: two children sharing a parent give 2.
        val siblings = allStudents.filter { sibling ->
            val sibParent = sibling.linkedParentPhone.replace(Regex("[^0-9]"), "")
            (currentParentPhone.isNotEmpty() && sibParent == currentParentPhone) ||
                    (student.parentEmail.isNotBlank() && sibling.parentEmail.equals(student.parentEmail, ignoreCase = true))
        }
        // Floored at 1, so a student with no match still counts as one child against
        // minSiblingsRequired.
        val siblingsCount = siblings.size.coerceAtLeast(1)

        // Inactive rules are skipped. A rule applies when its category is ALL or equals the fee
        // category name, ignoring case, and the percentages of all passing rules add up before the
        // cap.
        discountRules.filter { it.isActive }.forEach { rule ->
            // Check applicable category matches
            if (rule.applicableCategory.equals("ALL", ignoreCase = true) || rule.applicableCategory.equals(fee.category.name, ignoreCase = true)) {
                when (rule.type) {
                    DiscountType.SIBLING_DISCOUNT -> {
                        if (siblingsCount >= rule.minSiblingsRequired) {
                            totalDiscountPercentage += rule.percentage
                            labels.add("${rule.name} (-${rule.percentage.toInt()}%)")
                        }
                    }
                    DiscountType.SCHOLARSHIP, DiscountType.BURSARY -> {
                        // If bound explicitly to a student identifier
                        val matchesTarget = rule.targetStudentId.isBlank() || rule.targetStudentId.equals(student.studentIdNumber, ignoreCase = true)
                        // Avoid double compounding with UserAccount flat percent if it's already being added directly
                        val isAlreadyCoveredByFlat = labels.any { it.contains(rule.name, ignoreCase = true) }
                        
                        // A targeted rule needs the student's ID number to match, and an
                        // untargeted rule needs a non-zero personal scholarship. Either is skipped
                        // when an existing label already contains the rule name.
                        if (matchesTarget && !isAlreadyCoveredByFlat) {
                            // Untargeted rules only apply to students that already have a scholarship percentage
                            if (rule.targetStudentId.isNotBlank() || student.scholarshipPercent > 0.0) {
                                totalDiscountPercentage += rule.percentage
                                labels.add("${rule.name} (-${rule.percentage.toInt()}%)")
                            }
                        }
                    }
                }
            }
        }

        // Cap total discount at 80%
        val safeDiscountPercentage = totalDiscountPercentage.coerceIn(0.0, 80.0)
        // The discount is truncated, not rounded, to cents. For example, 50 + 10 + 25 = 85% is
        // clamped to 80, so a 50000 fee gives 40000 off and 10000 net, and 1234.567 would become
        // 1234.56.
        val computedDiscountAmount = (grossAmount * safeDiscountPercentage / 100.0).let { BigDecimal.valueOf(it).setScale(2, RoundingMode.DOWN).toDouble() }
        val net = (grossAmount - computedDiscountAmount).coerceAtLeast(0.0)

        // Labels are de-duplicated for display only, after every match has already been added to
        // the percentage.
        return NetFeeBreakdown(
            grossAmount = grossAmount,
            discountAmount = computedDiscountAmount,
            netAmount = net,
            appliedDiscountLabels = labels.distinct()
        )
    }

    /**
     * Calculates staff salary packet components based on tax and pension rates.
     */
    fun calculatePayroll(
        baseSalary: Double,
        allowances: Double,
        taxRatePercent: Double, // e.g. 5.0 or 10.0
        pensionRatePercent: Double, // e.g. 8.0
        otherDeductions: Double = 0.0
    ): PayrollCalculationResult {
        // Gross is floored at 0, and rates are clamped to 0–60 for tax and 0–30 for pension. Base
        // 100000 plus 20000 allowances at 10% and 8% gives tax 12000, pension 9600 and net 98400.
        // otherDeductions is subtracted as given, and net never drops below 0.
        val gross = (baseSalary + allowances).coerceAtLeast(0.0)
        val tax = round2((taxRatePercent.coerceIn(0.0, 60.0)) / 100.0 * gross)
        val pension = round2((pensionRatePercent.coerceIn(0.0, 30.0)) / 100.0 * gross)
        val net = round2((gross - tax - pension - otherDeductions).coerceAtLeast(0.0))

        return PayrollCalculationResult(
            grossPay = round2(gross),
            taxDeduction = tax,
            pensionDeduction = pension,
            netPay = net
        )
    }

    /**
     * Aggregates financial totals from non-voided, non-archived records.
     */
    fun buildFinancialSummary(
        payments: List<PaymentRecord>,
        payrollRecords: List<PayrollRecord>,
        expenses: List<ExpenseRecord>
    ): FinancialSummaryReport {
        // Payments drop out when voided or archived, while payroll and expenses drop out only when
        // archived.
        val activePayments = payments.filter { !it.isVoided && !it.isArchived }
        val activePayroll = payrollRecords.filter { !it.isArchived }
        val activeExpenses = expenses.filter { !it.isArchived }

        val feeCollections = activePayments.sumOf { it.amountPaid }
        val staffNetPayouts = activePayroll.sumOf { it.netPay }
        val staffTaxLiabilities = activePayroll.sumOf { it.taxDeduction }
        val staffPensionLiabilities = activePayroll.sumOf { it.pensionDeduction }
        val grossStaffCosts = activePayroll.sumOf { it.grossPay }
        val operatingExpenses = activeExpenses.sumOf { it.amount }

        // Gross payroll already includes tax and pension, so they are not subtracted twice. Each
        // total is summed unrounded and rounded once at the end.
        val netSurplus = feeCollections - (grossStaffCosts + operatingExpenses)

        return FinancialSummaryReport(
            totalFeeCollections = round2(feeCollections),
            totalPayrollNet = round2(staffNetPayouts),
            totalTaxRemittance = round2(staffTaxLiabilities),
            totalPensionContribution = round2(staffPensionLiabilities),
            totalPayrollGross = round2(grossStaffCosts),
            totalOperatingExpenses = round2(operatingExpenses),
            netSurplusOrDeficit = round2(netSurplus)
        )
    }

    /**
     * kotlin.math.round sends ties to the even neighbour, so 0.125 becomes 12.5 cents and then
     * 0.12.
     */
    private fun round2(v: Double): Double = kotlin.math.round(v * 100) / 100.0
}
