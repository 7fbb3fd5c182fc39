/*
 * Drives MainActivity as a parent or a student, seeding data through the view model's
 * SchoolRepository and then reading what the screens show. The database singleton is cleared
 * before the Compose rule launches the activity. seed runs repository calls while blocking the
 * test thread, and signIn calls login and waits for the role's screen tag. Parent tests switch
 * between two wards linked in different ways and check fees, a sibling discount, a Paystack check
 * against a local process, receipts and the calendar. The last test follows a homework submission
 * from student to teacher.
 */
package com.example.ui

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.database.SchoolDatabase
import com.example.data.model.CalendarEventCategory
import com.example.data.model.DiscountType
import com.example.data.model.FeeDiscountRule
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.PaymentMethod
import com.example.data.model.PaystackConfig
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.model.VClassAssignment
import com.example.data.repository.SchoolRepository
import com.example.ui.viewmodel.SchoolViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket

/**
 * MainActivity signed in as a parent or a student: wards and their fees, Paystack, receipts, homework
 * submission. Only the height is set: with a width qualifier a dialog holding a text field never gets
 * idle under Robolectric (robolectric/robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "h891dp")
class FamilyScreensTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(object : ExternalResource() { override fun before() = SchoolDatabase.clearInstanceForTesting() })
        .around(compose)

    private val vm get() = ViewModelProvider(compose.activity)[SchoolViewModel::class.java]

    /**
     * Both students below link back to this parent, one through the phone only and one through the
     * phone and the email.
     */
    private val parent = UserAccount(email = "efua@home.test", phone = "0244000111", password = "Parent#1", fullName = "Efua Mensah", role = UserRole.PARENT)
    /**
     * The parent's phone is written here with spaces, yet Kofi is listed for the parent, so phone
     * matching ignores the spacing.
     */
    private val kofi = UserAccount(email = "kofi@school.test", studentIdNumber = "STU-1", password = "Kofi#1", fullName = "Kofi Mensah",
        role = UserRole.STUDENT, gradeOrClass = "JHS 1", linkedParentPhone = "0244 000 111")
    /**
     * The phone has dashes and the email is upper case, and Ama is still listed for the parent.
     */
    private val ama = UserAccount(email = "ama@school.test", studentIdNumber = "STU-2", password = "Ama#1", fullName = "Ama Mensah",
        role = UserRole.STUDENT, gradeOrClass = "JHS 2", linkedParentPhone = "024-400-0111", parentEmail = "EFUA@home.test")
    /**
     * Each fee targets one ward's class, so each ward should show only its own fee.
     */
    private val labFee = fee("Lab Fee", "JHS 1", 1000.0)
    private val busFee = fee("Bus Fee", "JHS 2", 300.0)

    private fun fee(title: String, grade: String, amount: Double) = FeeItem(title = title, description = "", amount = amount,
        frequency = FeeFrequency.TERMLY, targetScope = FeeTargetScope.CLASS, targetClass = grade, dueDate = "Jan 10, 2026")

    /**
     * The block runs with the repository as its receiver, blocking the test thread until every
     * seeded write has returned.
     */
    private fun seed(block: suspend SchoolRepository.() -> Unit) = runBlocking { vm.repository.block() }
    private fun exists(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls for up to 15 seconds and does not advance the looper itself.
     */
    private fun await(what: () -> Boolean) = compose.waitUntil(15_000) { what() }
    /**
     * Waits for the node to exist before clicking, because tabs and rows appear only after data
     * loads.
     */
    private fun tap(tag: String) { await { exists(tag) }; compose.onNodeWithTag(tag).performClick() }

    private fun signIn(user: UserAccount, screen: String) {
        vm.login(user.email, user.password)
        await { exists(screen) }
    }

    /**
     * extra runs in the same seed call before sign-in, so rules such as discounts exist before the
     * parent screen opens.
     */
    private fun parentWithTwoWards(extra: suspend SchoolRepository.() -> Unit = {}) {
        seed { createUser(parent); createUser(kofi); createUser(ama); createFee(labFee); createFee(busFee); extra() }
        signIn(parent, "parent_screen")
    }

    private fun pick(ward: UserAccount) {
        tap("parent_switch_child")
        tap("parent_child_${ward.studentIdNumber}")
        // The header shows the name and class joined by " · ", which confirms the switch took
        // effect.
        await { shows("${ward.fullName} · ${ward.gradeOrClass}") }
    }

    @Test
    fun parentSwitchesBetweenLinkedChildrenAndSeesEachOnesFees() {
        parentWithTwoWards()
        pick(kofi)
        await { shows("Lab Fee") }
        assertTrue(!shows("Bus Fee"))
        pick(ama)
        await { shows("Bus Fee") }
        assertTrue(!shows("Lab Fee"))
    }

    @Test
    fun netFeeReflectsTheSiblingDiscount() {
        // The parent has two wards, which meets minSiblingsRequired of 2. 10% off Kofi's 1000.00
        // Lab Fee leaves 1000 × 0.9 = 900.00.
        parentWithTwoWards { saveDiscountRule(FeeDiscountRule(name = "Sibling Rebate", type = DiscountType.SIBLING_DISCOUNT, percentage = 10.0, minSiblingsRequired = 2)) }
        pick(kofi)
        await { exists("fee_net_${labFee.id}") }
        compose.onNodeWithTag("fee_net_${labFee.id}").assertTextEquals("Net payable: 900.00")
        assertTrue(shows("Sibling Rebate (-10%)"))
    }

    @Test
    fun paystackCheckoutAgainstTheStandInRecordsNoPaymentAndSaysSo() {
        // A throwaway ServerSocket on port 0 reserves a free port. It closes at once, and the port
        // number goes to the child process.
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val stub = ProcessBuilder(java, "stubs/PaystackStandIn.java", "$port").redirectErrorStream(true).start()
        try {
            // Reads the process's first line to wait until it is running before the config points
            // at it.
            stub.inputStream.bufferedReader().readLine()
            // The config is saved before sign-in, so checkout sends requests to the local process
            // on this port.
            vm.savePaystackConfig(PaystackConfig(isEnabled = true, secretKey = "sk_test_1", apiBaseUrl = "http://127.0.0.1:$port"))
            parentWithTwoWards()
            pick(kofi)
            tap("fee_full_payment_${labFee.id}")
            tap("pay_paystack")
            tap("pay_verify")
            await { shows("No payment was recorded.") }
            assertTrue(shows("abandoned"))
            // The verify step must leave the payment table empty as well as say so.
            assertTrue(runBlocking { vm.repository.getAllPayments().first() }.isEmpty())
        } finally {
            stub.destroy()
        }
    }

    @Test
    fun receiptOfARecordedPaymentOpens() {
        parentWithTwoWards()
        // A 400.00 cash payment against the 1000.00 Lab Fee gives Kofi a receipt row to open.
        val payment = runBlocking { vm.repository.recordPayment(labFee, kofi, parent.email, parent.phone, parent.fullName, 400.0, PaymentMethod.CASH, "Bursar") }
        pick(kofi)
        tap("receipt_view_${payment.id}")
        // Opening a receipt sets selectedReceipt, and Done must clear it again.
        await { vm.selectedReceipt.value?.id == payment.id && shows("Done") }
        compose.onNode(hasText("Done")).performClick()
        await { vm.selectedReceipt.value == null }
    }

    @Test
    fun eventTheAdminPublishesIsListedOnTheCalendarOfAParentWithNoWardWithoutEditing() {
        seed { createUser(parent) }
        signIn(parent, "parent_screen")
        // The event is for ALL, so a parent with no linked ward still sees it.
        vm.createCalendarEvent("Speech Day", CalendarEventCategory.CAMPUS_EVENT, "2026-11-20", "", "", "ALL", "", "Ama Mensah")
        tap("parent_tab_calendar")
        await { shows("Speech Day") }
        // The parent gets neither the add button nor any edit or delete action on events.
        assertTrue(!exists("calendar_add_event_button") && compose.onAllNodes(hasContentDescription("Edit Event") or hasContentDescription("Delete Event")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun studentSubmitsAnAssignmentThatTheTeacherThenSeesAsSubmitted() {
        val teacher = UserAccount(email = "owusu@school.test", staffId = "STF-1", password = "Teach#1", fullName = "Kwame Owusu", role = UserRole.TEACHER)
        // The homework targets JHS 1, Kofi's class, so it appears in his task list.
        val homework = VClassAssignment(classGrade = "JHS 1", subject = "Maths", title = "Fractions", instructions = "Exercise 4", dueDate = "Feb 01, 2026", teacherName = teacher.fullName)
        seed { createUser(kofi); createUser(teacher); createAssignment(homework) }
        signIn(kofi, "student_screen")
        tap("student_tab_tasks")
        tap("student_submit_asg_${homework.id}")
        // The note contains a link, and the teacher's view shows that link again on its own
        // Attachment line.
        compose.onNodeWithTag("submission_note").performTextInput("Worked answers at https://drive.example/f4")
        tap("submission_submit")
        await { shows("Submitted: Worked answers") }

        // Logs out and signs in as the teacher in the same activity, so the teacher reads what the
        // student just wrote.
        vm.logout()
        signIn(teacher, "teacher_dashboard")
        tap("staff_tab_2")
        await { shows("Student Submission: Worked answers at https://drive.example/f4") }
        assertTrue(shows("Attachment: https://drive.example/f4"))
    }
}
