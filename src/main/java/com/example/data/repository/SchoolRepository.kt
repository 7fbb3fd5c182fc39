package com.example.data.repository

import android.content.Context
import com.example.data.database.SchoolDatabase
import com.example.data.database.SqlserverConfigStore
import com.example.data.finance.FeeDiscountCalculator
import com.example.data.finance.PaystackConfigStore
import com.example.data.finance.PaystackGatewayService
import com.example.data.finance.PaystackInitResult
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExpenseRecord
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.InAppNotification
import com.example.data.model.LeaveStatus
import com.example.data.model.NotificationType
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffPerformanceReview
import com.example.data.model.StaffProfile
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.notifications.AbsencePushNotificationService
import com.example.data.notifications.PushConfigStore
import com.example.data.sync.CloudflareD1SyncClient
import java.lang.reflect.Modifier
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The one source of data for the view model: reads stream from the DAOs of [SchoolDatabase] and the
 * settings stores, and every write goes to the database and is queued for cloud sync through
 * [CloudflareD1SyncClient]'s outbox.
 */
class SchoolRepository(private val context: Context, private val database: SchoolDatabase) {
    private val userDao = database.userDao()
    private val feeDao = database.feeDao()
    private val paymentDao = database.paymentDao()
    private val announcementDao = database.announcementDao()
    private val examResultDao = database.examResultDao()
    private val vclassDao = database.vclassDao()
    private val admissionDao = database.admissionDao()
    private val lessonNoteDao = database.lessonNoteDao()
    private val attendanceDao = database.attendanceDao()
    private val examScheduleDao = database.examScheduleDao()
    private val discountRuleDao = database.discountRuleDao()
    private val payrollDao = database.payrollDao()
    private val expenseDao = database.expenseDao()
    private val hrDao = database.hrDao()
    private val calendarEventDao = database.calendarEventDao()
    private val bulkMessageDao = database.bulkMessageDao()
    private val schoolClassDao = database.schoolClassDao()
    private val notificationDao = database.notificationDao()
    private val chatDao = database.chatDao()
    private val passwordResetRequestDao = database.passwordResetRequestDao()
    private val academicConfigDao = database.academicConfigDao()

    private val paystackConfigStore = PaystackConfigStore(context)
    private val sqlserverConfigStore = SqlserverConfigStore(context)
    private val pushConfigStore = PushConfigStore(context)
    private val sbaSettingsStore = SbaSettingsStore(context)
    private val syncClient = CloudflareD1SyncClient(context)
    private val absencePushService = AbsencePushNotificationService(context)

    // ---- Part 1: streams, sign-in and accounts, password recovery, settings, backups, cloud sync ----

    /**
     * Queues one local write for cloud sync in [CloudflareD1SyncClient]'s outbox. [payload] is the
     * model row written (its fields become the JSON) or a ready JSONObject; [operation] is UPSERT
     * or DELETE. A row of a table is queued under its table's entity type (the model class's simple
     * name in upper snake case, FeeItem -> FEE_ITEM), so that pulled deltas find their table again;
     * [entityType] names any other payload (e.g. SBA_SETTINGS).
     */
    internal fun queueSync(entityType: String, entityId: String, payload: Any, operation: String = "UPSERT") {
        syncClient.enqueueMutation(entityType, entityId, operation, syncJson(payload).toString())
    }

    /** A model row as JSON by field name; enums as their names, nulls as JSON null. */
    private fun syncJson(payload: Any): JSONObject {
        if (payload is JSONObject) return payload
        val json = JSONObject()
        payload.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.forEach { field ->
            field.isAccessible = true
            json.put(field.name, jsonValue(field.get(payload)))
        }
        return json
    }

    private fun jsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Enum<*> -> value.name
        is String, is Number, is Boolean -> value
        is Collection<*> -> JSONArray(value.map { jsonValue(it) })
        else -> syncJson(value)
    }

    // ---- end of part 1 ----

    // ---- Part 2: fees, payments, discounts, Paystack, reminders, payroll, expenses, HR ----

    private val paystackGateway = PaystackGatewayService()

    suspend fun createFee(fee: FeeItem) {
        feeDao.insertFee(fee)
        queueSync("FEE_ITEM", fee.id, fee)
    }

    suspend fun updateFee(fee: FeeItem) {
        val updated = fee.copy(updatedAtEpochMs = System.currentTimeMillis())
        feeDao.updateFee(updated)
        queueSync("FEE_ITEM", fee.id, updated)
    }

    /** A fee that payments reference is archived, not deleted (the FEE_ITEM rule of [archiveOrDeleteEntity]). */
    suspend fun deleteOrArchiveFee(fee: FeeItem): DeleteOrArchiveOutcome = archiveOrDeleteEntity("FEE_ITEM", fee.id, false)

    suspend fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ): PaymentRecord = savePayment(
        fee, student, parentEmail, parentPhone, parentName, amountPaid, method, recordedBy,
        "RCP-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(4).uppercase(Locale.ROOT)}"
    )

    /** A changed amount keeps the first amount in adjustedFromAmount; the balance moves by the difference. */
    suspend fun updatePaymentDetails(payment: PaymentRecord, method: PaymentMethod, amountPaid: Double, recordedBy: String) {
        val remaining = (payment.remainingBalance + payment.amountPaid - amountPaid).coerceAtLeast(0.0)
        val updated = payment.copy(
            paymentMethod = method,
            amountPaid = amountPaid,
            recordedByAccountant = recordedBy,
            adjustedFromAmount = if (amountPaid == payment.amountPaid) payment.adjustedFromAmount
            else payment.adjustedFromAmount ?: payment.amountPaid,
            remainingBalance = remaining,
            isFullPayment = remaining <= 0.01,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        paymentDao.updatePayment(updated)
        queueSync("PAYMENT_RECORD", payment.id, updated)
    }

    suspend fun voidPayment(payment: PaymentRecord, reason: String, voidedBy: String) {
        val voided = payment.copy(
            isVoided = true,
            voidReason = if (voidedBy.isBlank()) reason.trim() else "${reason.trim()} (voided by ${voidedBy.trim()})",
            updatedAtEpochMs = System.currentTimeMillis()
        )
        paymentDao.updatePayment(voided)
        queueSync("PAYMENT_RECORD", payment.id, voided)
    }

    suspend fun saveDiscountRule(rule: FeeDiscountRule) {
        val saved = rule.copy(updatedAtEpochMs = System.currentTimeMillis())
        discountRuleDao.insertDiscountRule(saved)
        queueSync("FEE_DISCOUNT_RULE", rule.id, saved)
    }

    suspend fun deleteDiscountRule(rule: FeeDiscountRule) {
        discountRuleDao.deleteDiscountRule(rule)
        queueSync("FEE_DISCOUNT_RULE", rule.id, rule, "DELETE")
    }

    suspend fun initializePaystackCheckout(
        payerEmail: String,
        amountMajor: Double,
        studentId: String,
        feeTitle: String
    ): PaystackInitResult =
        paystackGateway.initializeTransaction(paystackConfigStore.loadConfig(), payerEmail, amountMajor, studentId, feeTitle)

    /**
     * Records a PAYSTACK payment (receipt number = the reference, once) only when the gateway
     * verifies it; any other answer, network failures included, is returned and records nothing.
     * The balance comes from the calculator as for any payment, so netPayableExpected is not needed.
     */
    suspend fun verifyPaystackTransaction(
        reference: String,
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        netPayableExpected: Double
    ): PaystackVerifyResult {
        val result = paystackGateway.verifyTransaction(paystackConfigStore.loadConfig(), reference)
        if (result is PaystackVerifyResult.Verified &&
            paymentDao.getAllPaymentsList().none { it.receiptNumber == result.reference }
        ) {
            savePayment(
                fee, student, parentEmail, parentPhone, parentName, result.amountPaidMajor,
                PaymentMethod.PAYSTACK, "Paystack (${result.gatewayResponse})", result.reference
            )
        }
        return result
    }

    /** One PAYMENT notification to the parent of each student who still owes on a fee already due. */
    suspend fun dispatchAutomatedFeeReminders(): Int {
        val users = userDao.getAllUsersList().filter { !it.isArchived }
        val students = users.filter { it.role == UserRole.STUDENT }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val payments = paymentDao.getAllPaymentsList()
        val dueFees = feeDao.getAllFeesList().filter { !it.isArchived && isFeeDue(it.dueDate) }
        val reminders = students.mapNotNull { student ->
            val owed = dueFees.filter { feeAppliesTo(it, student) }
                .sumOf { balanceOwed(it, student, students, rules, payments) }
            val parent = users.firstOrNull { it.role == UserRole.PARENT && isParentOf(it, student) }
            val target = parent?.email.orEmpty().ifBlank { student.parentEmail }
                .ifBlank { parent?.phone.orEmpty() }.ifBlank { student.linkedParentPhone }
            if (owed <= 0.01 || target.isBlank()) return@mapNotNull null
            InAppNotification(
                recipientEmail = target,
                recipientRole = "PARENT_WARD:${studentKey(student)}",
                title = "Fee reminder: ${student.fullName}",
                message = "${student.fullName} has an outstanding balance of ${String.format(Locale.US, "%.2f", owed)} on fees now due. Please pay at your earliest convenience.",
                type = NotificationType.PAYMENT
            )
        }
        notificationDao.insertNotifications(reminders)
        reminders.forEach { queueSync("IN_APP_NOTIFICATION", it.id, it) }
        return reminders.size
    }

    /** Gross, tax, pension and net are worked out again from the record's own figures. */
    suspend fun savePayrollRecord(record: PayrollRecord) {
        val pay = FeeDiscountCalculator.calculatePayroll(
            record.baseSalary, record.allowances, record.taxRatePercent, record.pensionRatePercent, record.otherDeductions
        )
        val saved = record.copy(
            grossPay = pay.grossPay,
            taxDeduction = pay.taxDeduction,
            pensionDeduction = pay.pensionDeduction,
            netPay = pay.netPay,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        payrollDao.insertPayroll(saved)
        queueSync("PAYROLL_RECORD", record.id, saved)
    }

    suspend fun markPayrollAsPaid(record: PayrollRecord, processedBy: String) {
        val paid = record.copy(
            status = PayrollStatus.PAID,
            paidDate = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date()),
            processedBy = processedBy,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        payrollDao.updatePayroll(paid)
        queueSync("PAYROLL_RECORD", record.id, paid)
    }

    suspend fun deletePayrollRecord(record: PayrollRecord) {
        payrollDao.deletePayroll(record)
        queueSync("PAYROLL_RECORD", record.id, record, "DELETE")
    }

    suspend fun recordExpense(expense: ExpenseRecord) {
        val saved = expense.copy(updatedAtEpochMs = System.currentTimeMillis())
        expenseDao.insertExpense(saved)
        queueSync("EXPENSE_RECORD", expense.id, saved)
    }

    suspend fun deleteExpense(expense: ExpenseRecord) {
        expenseDao.deleteExpense(expense)
        queueSync("EXPENSE_RECORD", expense.id, expense, "DELETE")
    }

    suspend fun saveStaffProfile(profile: StaffProfile) {
        val saved = profile.copy(updatedAtEpochMs = System.currentTimeMillis())
        hrDao.insertStaffProfile(saved)
        queueSync("STAFF_PROFILE", profile.id, saved)
    }

    /** Archived while payroll or HR records name the staff id, deleted otherwise (the STAFF_PROFILE rule of [archiveOrDeleteEntity]). */
    suspend fun archiveOrDeleteStaffProfile(profile: StaffProfile, restore: Boolean = false): DeleteOrArchiveOutcome =
        archiveOrDeleteEntity("STAFF_PROFILE", profile.id, restore)

    suspend fun unarchiveStaffProfile(profile: StaffProfile): DeleteOrArchiveOutcome =
        archiveOrDeleteStaffProfile(profile, restore = true)

    suspend fun submitLeaveRequest(request: StaffLeaveRequest) {
        hrDao.insertLeaveRequest(request)
        queueSync("STAFF_LEAVE_REQUEST", request.id, request)
    }

    suspend fun updateLeaveRequest(request: StaffLeaveRequest) {
        val updated = request.copy(updatedAtEpochMs = System.currentTimeMillis())
        hrDao.updateLeaveRequest(updated)
        queueSync("STAFF_LEAVE_REQUEST", request.id, updated)
    }

    /** A declined request keeps no substitute. */
    suspend fun reviewLeaveRequest(
        request: StaffLeaveRequest,
        approved: Boolean,
        substituteStaffId: String,
        substituteStaffName: String,
        reviewedBy: String,
        reviewNote: String
    ) {
        updateLeaveRequest(
            request.copy(
                status = if (approved) LeaveStatus.APPROVED else LeaveStatus.DECLINED,
                substituteStaffId = if (approved) substituteStaffId.trim() else "",
                substituteStaffName = if (approved) substituteStaffName.trim() else "",
                reviewedBy = reviewedBy,
                reviewNote = reviewNote.trim()
            )
        )
    }

    suspend fun deleteLeaveRequest(request: StaffLeaveRequest) {
        hrDao.deleteLeaveRequest(request)
        queueSync("STAFF_LEAVE_REQUEST", request.id, request, "DELETE")
    }

    suspend fun recordStaffAttendance(record: StaffAttendanceRecord) {
        hrDao.insertStaffAttendance(record)
        queueSync("STAFF_ATTENDANCE_RECORD", record.id, record)
    }

    suspend fun deleteStaffAttendance(record: StaffAttendanceRecord) {
        hrDao.deleteStaffAttendance(record)
        queueSync("STAFF_ATTENDANCE_RECORD", record.id, record, "DELETE")
    }

    suspend fun savePerformanceReview(review: StaffPerformanceReview) {
        hrDao.insertPerformanceReview(review)
        queueSync("STAFF_PERFORMANCE_REVIEW", review.id, review)
    }

    suspend fun deletePerformanceReview(review: StaffPerformanceReview) {
        hrDao.deletePerformanceReview(review)
        queueSync("STAFF_PERFORMANCE_REVIEW", review.id, review, "DELETE")
    }

    /** Receipt fields: the net fee from the calculator less every earlier, non-voided payment. */
    private suspend fun savePayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String,
        receiptNumber: String
    ): PaymentRecord {
        val students = userDao.getAllUsersList().filter { it.role == UserRole.STUDENT && !it.isArchived }
        val rules = discountRuleDao.getAllDiscountRulesList()
        val remaining = (balanceOwed(fee, student, students, rules, paymentDao.getAllPaymentsList()) - amountPaid).coerceAtLeast(0.0)
        val payment = PaymentRecord(
            feeId = fee.id,
            feeTitle = fee.title,
            studentId = studentKey(student),
            studentName = student.fullName,
            parentEmail = parentEmail.trim(),
            parentPhone = parentPhone.trim(),
            parentName = parentName.trim(),
            amountPaid = amountPaid,
            totalFeeAmount = FeeDiscountCalculator.calculateNetFee(fee, student, students, rules).netAmount,
            paymentMethod = method,
            receiptNumber = receiptNumber,
            isFullPayment = remaining <= 0.01,
            remainingBalance = remaining,
            recordedByAccountant = recordedBy
        )
        paymentDao.insertPayment(payment)
        queueSync("PAYMENT_RECORD", payment.id, payment)
        return payment
    }

    private fun balanceOwed(
        fee: FeeItem,
        student: UserAccount,
        students: List<UserAccount>,
        rules: List<FeeDiscountRule>,
        payments: List<PaymentRecord>
    ): Double {
        val net = FeeDiscountCalculator.calculateNetFee(fee, student, students, rules).netAmount
        val paid = payments.filter { it.feeId == fee.id && it.studentId == studentKey(student) && !it.isVoided && !it.isArchived }
            .sumOf { it.amountPaid }
        return (net - paid).coerceAtLeast(0.0)
    }

    private fun studentKey(student: UserAccount): String = student.studentIdNumber.ifBlank { student.email }.ifBlank { student.id }

    private fun feeAppliesTo(fee: FeeItem, student: UserAccount): Boolean = when (fee.targetScope) {
        FeeTargetScope.ALL_STUDENTS -> true
        FeeTargetScope.CLASS -> fee.targetClass.isNotBlank() && fee.targetClass.equals(student.gradeOrClass, ignoreCase = true)
        FeeTargetScope.STUDENT -> fee.targetStudentId.isNotBlank() &&
            (fee.targetStudentId.equals(student.studentIdNumber, ignoreCase = true) || fee.targetStudentId == student.id)
    }

    private fun isParentOf(parent: UserAccount, student: UserAccount): Boolean {
        val phone = student.linkedParentPhone.filter { it.isDigit() }
        return (phone.isNotEmpty() && parent.phone.filter { it.isDigit() } == phone) ||
            (student.parentEmail.isNotBlank() && parent.email.equals(student.parentEmail, ignoreCase = true))
    }

    /** Due dates are written "MMM dd, yyyy" (or ISO); one that can't be read counts as due. */
    private fun isFeeDue(dueDate: String): Boolean {
        val due = listOf("MMM dd, yyyy", "yyyy-MM-dd").firstNotNullOfOrNull { pattern ->
            runCatching { SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(dueDate.trim()) }.getOrNull()
        }
        return due == null || due.time <= System.currentTimeMillis()
    }

    // ---- end of part 2 ----

    // ---- Part 3: academics, SBA, lesson notes, classroom, timetables, attendance, admissions, communication ----

    // ---- end of part 3 ----
}
