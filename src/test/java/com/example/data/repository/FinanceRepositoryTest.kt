/*
 * Checks SchoolRepository's money and staff flows against a fresh in-memory database for each
 * test. The areas covered are fee balances after discounts, payment edits and voids,
 * archive-or-delete of fees, and payment checkout and verification against a local HTTP process.
 * They also cover overdue fee reminders, payroll computation and leave review. Helpers build a
 * student, a fee that is already past due and a cash payment; each test then reads the DAOs to see
 * what the repository stored.
 */
package com.example.data.repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SchoolDatabase
import com.example.data.finance.FeeDiscountCalculator
import com.example.data.finance.PaystackConfigStore
import com.example.data.finance.PaystackInitResult
import com.example.data.finance.PaystackVerifyResult
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.DiscountType
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.LeaveStatus
import com.example.data.model.LeaveType
import com.example.data.model.PaymentMethod
import com.example.data.model.PayrollRecord
import com.example.data.model.PayrollStatus
import com.example.data.model.PaystackConfig
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FinanceRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Built directly instead of through getDatabase. JUnit creates a new test instance per method,
     * so each test gets its own empty database, which close() shuts.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, SchoolDatabase::class.java).build()
    private val repo = SchoolRepository(context, db)

    private fun student(id: String, parentPhone: String = "", parentEmail: String = "") = UserAccount(
        studentIdNumber = id, password = "x", fullName = "Student $id", role = UserRole.STUDENT,
        linkedParentPhone = parentPhone, parentEmail = parentEmail
    )

    /**
     * The default due date is in 2020, so fees built with it are already past due.
     */
    private fun fee(amount: Double, dueDate: String = "Jan 10, 2020") = FeeItem(
        title = "Tuition", description = "", amount = amount, frequency = FeeFrequency.TERMLY,
        targetScope = FeeTargetScope.ALL_STUDENTS, dueDate = dueDate
    )

    /**
     * Records a cash payment with fixed parent details; the repository works out totalFeeAmount
     * and remainingBalance itself.
     */
    private suspend fun pay(fee: FeeItem, s: UserAccount, amount: Double) =
        repo.recordPayment(fee, s, "p@x.org", "", "Parent", amount, PaymentMethod.CASH, "Bursar")

    @After
    fun close() = db.close()

    @Test
    fun paymentsLeaveTheCalculatorBalanceAndVoidedOnesStopCounting() = runBlocking {
        val s = student("S-1")
        db.userDao().insertUser(s)
        val rule = FeeDiscountRule(name = "Merit", type = DiscountType.SCHOLARSHIP, percentage = 20.0, targetStudentId = "S-1")
        repo.saveDiscountRule(rule)
        val tuition = fee(1000.0)
        repo.createFee(tuition)
        // A 20% scholarship aimed at S-1 takes 1000 down to 800.
        val net = FeeDiscountCalculator.calculateNetFee(tuition, s, listOf(s), listOf(rule)).netAmount
        assertEquals(800.0, net, 0.001)

        val first = pay(tuition, s, 300.0)
        // totalFeeAmount holds the discounted 800, and remainingBalance is 800 - 300 = 500.
        assertEquals(net - 300.0, first.remainingBalance, 0.001)
        assertEquals(net, first.totalFeeAmount, 0.001)
        repo.voidPayment(first, "Bounced cheque", "Bursar")
        val second = pay(tuition, s, 500.0)
        // After the first payment is voided, the second leaves 800 - 500 = 300, so the voided 300
        // no longer counts.
        assertEquals(net - 500.0, second.remainingBalance, 0.001)
        assertTrue(db.paymentDao().getAllPaymentsList().single { it.id == first.id }.isVoided)
    }

    @Test
    fun editOrVoidWorksOutTheLaterPaymentsBalancesAgain() = runBlocking {
        val s = student("S-1")
        db.userDao().insertUser(s)
        // 1200 fee: paying 500 and then 200 leaves the second payment with a balance of 500.
        val tuition = fee(1200.0)
        repo.createFee(tuition)
        val first = pay(tuition, s, 500.0)
        val second = pay(tuition, s, 200.0)
        suspend fun balance() = db.paymentDao().getAllPaymentsList().single { it.id == second.id }.remainingBalance
        // Raising the first payment to 600 recomputes the later one: 1200 - 600 - 200 = 400.
        repo.updatePaymentDetails(first, PaymentMethod.CASH, 600.0, "Bursar")
        assertEquals(400.0, balance(), 0.001)
        // The stored row is passed because it holds the edited amount; voiding it leaves only the
        // 200, so the balance is 1200 - 200 = 1000.
        repo.voidPayment(db.paymentDao().getAllPaymentsList().single { it.id == first.id }, "Bounced", "Bursar")
        assertEquals(1000.0, balance(), 0.001)
    }

    @Test
    fun feeWithPaymentsIsArchivedAndFeeWithoutIsDeleted() = runBlocking {
        val s = student("S-1")
        val paid = fee(500.0)
        val unused = fee(200.0)
        repo.createFee(paid)
        repo.createFee(unused)
        // The student is never inserted; the payment alone makes the first fee referenced.
        pay(paid, s, 100.0)

        assertTrue(repo.deleteOrArchiveFee(paid) is DeleteOrArchiveOutcome.ArchivedSafely)
        assertTrue(repo.deleteOrArchiveFee(unused) is DeleteOrArchiveOutcome.HardDeleted)
        assertEquals(listOf(paid.id to true), db.feeDao().getAllFeesList().map { it.id to it.isArchived })
    }

    @Test
    fun paystackVerifyThroughStandInRecordsNothingAndNetworkFailureIsReported() = runBlocking {
        // Binds port 0 to get a free port, then releases it for the child process.
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Launches the single-file Java source under stubs with the JVM running the tests; the
        // path is relative to the working directory.
        val stub = ProcessBuilder(java, "stubs/PaystackStandIn.java", "$port").redirectErrorStream(true).start()
        try {
            // Blocks until the process writes its first line, taken as the sign that it is ready.
            stub.inputStream.bufferedReader().readLine()
            val store = PaystackConfigStore(context)
            // Points the payment API base URL at the local process, so checkout and verify calls
            // stay on this machine.
            store.saveConfig(PaystackConfig(isEnabled = true, secretKey = "sk_test_1", apiBaseUrl = "http://127.0.0.1:$port"))
            val s = student("S-1")
            val tuition = fee(500.0)
            val init = repo.initializePaystackCheckout("p@x.org", 500.0, "S-1", "Tuition")
            assertTrue(init is PaystackInitResult.Success)
            init as PaystackInitResult.Success
            // The checkout URL must come from the local server.
            assertTrue(init.authorizationUrl.startsWith("http://127.0.0.1:$port/"))

            val verify = repo.verifyPaystackTransaction(init.reference, tuition, s, "p@x.org", "", "Parent", 500.0)
            // The local server reports the transaction as abandoned, and verification fails with
            // that word in its message.
            assertTrue((verify as PaystackVerifyResult.Failed).message.contains("abandoned"))

            // Once the process has exited, the same verify call fails with a network error
            // message.
            stub.destroy()
            stub.waitFor()
            val offline = repo.verifyPaystackTransaction(init.reference, tuition, s, "p@x.org", "", "Parent", 500.0)
            assertTrue((offline as PaystackVerifyResult.Failed).message.contains("network error"))
            // Neither failed verification stored a payment.
            assertTrue(db.paymentDao().getAllPaymentsList().isEmpty())
        } finally {
            stub.destroy()
        }
    }

    @Test
    fun remindersReachOnlyParentsOfStudentsWhoStillOwe() = runBlocking {
        // The student's parent phone has a space where the parent account's has a dash; the test
        // expects the two to match.
        val owing = student("S-1", parentPhone = "0801 234", parentEmail = "guardian@x.org")
        val settled = student("S-2", parentEmail = "two@x.org")
        db.userDao().insertUsers(listOf(
            owing, settled,
            UserAccount(phone = "0801-234", password = "x", fullName = "P1", role = UserRole.PARENT),
            UserAccount(email = "two@x.org", password = "x", fullName = "P2", role = UserRole.PARENT)
        ))
        val due = fee(400.0)
        repo.createFee(due)
        // A second fee due in 2099 is not yet due and adds nothing to the reminder.
        repo.createFee(fee(900.0, dueDate = "Dec 31, 2099"))
        pay(due, settled, 400.0)
        pay(due, owing, 100.0)

        // S-2 paid the 400 in full, so only S-1 gets a reminder for 400 - 100 = 300. It is
        // addressed to the matching parent account's phone and quotes 300.00.
        assertEquals(1, repo.dispatchAutomatedFeeReminders())
        val sent = db.notificationDao().getAllNotifications().first().single()
        assertEquals("0801-234", sent.recipientEmail)
        assertTrue(sent.message.contains("300.00"))
    }

    @Test
    fun payrollNetPayAndMarkAsPaid() = runBlocking {
        // The derived fields are passed as zero; savePayrollRecord fills them in.
        val record = PayrollRecord(
            staffId = "T-1", staffName = "Ama", staffRole = "Teacher", payPeriod = "May 2026", baseSalary = 100000.0,
            allowances = 20000.0, taxRatePercent = 10.0, pensionRatePercent = 8.0, otherDeductions = 1000.0,
            taxDeduction = 0.0, pensionDeduction = 0.0, grossPay = 0.0, netPay = 0.0
        )
        repo.savePayrollRecord(record)
        val saved = db.payrollDao().getAllPayrollList().single()
        // Gross is 100000 + 20000 = 120000. Tax at 10% is 12000, pension at 8% is 9600, and other
        // deductions are 1000, so net is 120000 - 12000 - 9600 - 1000 = 97400.
        assertEquals(97400.0, saved.netPay, 0.001)
        assertEquals(12000.0, saved.taxDeduction, 0.001)

        // Marking the record paid sets PAID, processedBy and a non-blank paidDate.
        repo.markPayrollAsPaid(saved, "Bursar")
        val paid = db.payrollDao().getAllPayrollList().single()
        assertEquals(PayrollStatus.PAID, paid.status)
        assertEquals("Bursar", paid.processedBy)
        assertTrue(paid.paidDate.isNotBlank())
    }

    @Test
    fun reviewedLeaveRequestCarriesDecisionAndSubstitute() = runBlocking {
        fun leave(id: String) = StaffLeaveRequest(
            id = id, staffId = "T-1", staffName = "Ama", staffRole = "Teacher", leaveType = LeaveType.SICK,
            startDate = "Jun 01, 2026", endDate = "Jun 05, 2026", reason = "Family"
        )
        repo.submitLeaveRequest(leave("a"))
        repo.submitLeaveRequest(leave("b"))
        // Approval keeps the substitute and the reviewer. The decline below clears the substitute
        // id even though one is passed, and keeps the review note.
        repo.reviewLeaveRequest(leave("a"), true, "T-2", "Kofi", "Head", "Cover Math")
        repo.reviewLeaveRequest(leave("b"), false, "T-2", "Kofi", "Head", "Exams week")

        val byId = db.hrDao().getAllLeaveRequestsList().associateBy { it.id }
        assertEquals(listOf(LeaveStatus.APPROVED, "T-2", "Kofi", "Head"),
            byId.getValue("a").let { listOf(it.status, it.substituteStaffId, it.substituteStaffName, it.reviewedBy) })
        assertEquals(listOf(LeaveStatus.DECLINED, "", "Exams week"),
            byId.getValue("b").let { listOf(it.status, it.substituteStaffId, it.reviewNote) })
    }
}
