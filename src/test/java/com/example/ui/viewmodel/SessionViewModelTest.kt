/*
 * Checks sign-in, the per-session selections, the first admin claim, password recovery and account
 * management on the shared view model. The account, signIn and admin helpers create a user, log in
 * and claim the first admin, each waiting until the published state shows the result. A wait that
 * is never met fails the test, so several calls here act as assertions on their own. Tests that
 * change passwords end by signing in with the new one to prove it took effect.
 */
package com.example.ui.viewmodel

import com.example.data.model.PasswordResetStatus
import com.example.data.model.PaymentMethod
import com.example.data.model.PaymentRecord
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in, the session's selections, first-run admin, password recovery and accounts. */
class SessionViewModelTest : ViewModelTestBase() {
    private fun account(email: String, role: UserRole, phone: String = "", studentId: String = "", parentPhone: String = ""): UserAccount {
        vm.createAccount("Name $email", email, "", studentId, "pass123", role, phone, "Grade 7", parentPhone, "")
        // createAccount is expected to store the email trimmed and lower-cased, so the lookup uses
        // the same key.
        val key = email.trim().lowercase()
        return state(vm.allUsers) { l -> l.any { it.email == key } }.first { it.email == key }
    }

    private fun signIn(id: String, pass: String): UserAccount {
        vm.login(id, pass)
        // Waits until the signed-in user's email equals the lower-cased id; a rejected login never
        // gets there and times out.
        return state(vm.currentUser) { it?.email == id.lowercase() }!!
    }

    private fun admin(): Pair<UserAccount, String> {
        // The third callback argument is the recovery key, returned so a test can check that
        // rotating it gives a different one.
        val key = reply<String?> { done -> vm.claimInitialMasterAdmin("Ama Admin", "admin@school.org", "0200000000", "adminpass") { _, _, k -> done(k) } }!!
        return signIn("admin@school.org", "adminpass") to key
    }

    @Test
    fun signInPublishesTheUserAndSignOutClearsTheSession() {
        account("teacher@school.org", UserRole.TEACHER)
        vm.login("teacher@school.org", "wrong")
        assertTrue(state(vm.loginError) { it != null }!!.isNotBlank())
        vm.clearLoginError()
        // Checked at once without waiting, so clearLoginError must clear the value synchronously.
        assertNull(vm.loginError.value)
        assertEquals(UserRole.TEACHER, signIn("teacher@school.org", "pass123").role)
        vm.selectChild("ST-9")
        vm.viewReceipt(PaymentRecord(feeId = "f", feeTitle = "Fees", studentId = "s", studentName = "S", parentEmail = "",
            parentName = "P", amountPaid = 1.0, totalFeeAmount = 1.0, paymentMethod = PaymentMethod.CASH,
            receiptNumber = "R1", isFullPayment = true, remainingBalance = 0.0))
        assertEquals("ST-9", vm.selectedChildId.value)
        assertEquals("R1", vm.selectedReceipt.value?.receiptNumber)
        // Logging out must also reset the child selection to an empty string and the receipt to
        // null.
        vm.logout()
        assertNull(vm.currentUser.value)
        assertEquals("", vm.selectedChildId.value)
        assertNull(vm.selectedReceipt.value)
    }

    @Test
    fun parentSignInSelectsTheLinkedChild() {
        // The student's parent phone matches the parent's own phone; signing in as that parent
        // must select the child by the upper-cased id ST-01.
        account("kofi@school.org", UserRole.STUDENT, studentId = "st-01", parentPhone = "0244000000")
        account("parent@school.org", UserRole.PARENT, phone = "0244000000")
        signIn("parent@school.org", "pass123")
        assertEquals("ST-01", vm.selectedChildId.value)
    }

    @Test
    fun claimingTheFirstAdminCreatesItAndReportsTheOutcome() {
        // A predicate that always holds returns the current value at once, which must be false
        // before any admin is claimed.
        assertFalse(state(vm.hasAdminAccount) { true })
        val (ok, message) = reply2 { done -> vm.claimInitialMasterAdmin("Ama", "admin@school.org", "", "adminpass") { s, m, _ -> done(s, m) } }
        assertTrue(ok)
        assertTrue(state(vm.hasAdminAccount) { it })
        assertEquals(message, vm.cloudSyncStatus.value)
    }

    @Test
    fun passwordResetByOneTimeCode() {
        val user = account("pupil@school.org", UserRole.STUDENT)
        admin()
        // A second request from the same user is accepted too; one is completed by code and the
        // other dismissed, so none stay pending.
        assertTrue(reply2 { vm.submitPasswordResetRequest("pupil@school.org", "forgot", it) }.first)
        assertTrue(reply2 { vm.submitPasswordResetRequest("pupil@school.org", "again", it) }.first)
        val requests = state(vm.allPasswordResetRequests) { it.size == 2 }
        // The code arrives as the third callback argument; the admin is signed in before it is
        // issued.
        val code = reply<String> { done -> vm.issueResetCodeForRequest(requests[0].id) { _, _, c -> done(c) } }
        assertTrue(reply2 { vm.completePasswordResetWithCode("pupil@school.org", code, "newpass", it) }.first)
        assertTrue(reply2 { vm.dismissResetRequest(requests[1].id, it) }.first)
        val statuses = state(vm.allPasswordResetRequests) { l -> l.none { it.status == PasswordResetStatus.PENDING } }
        assertEquals(setOf(PasswordResetStatus.COMPLETED, PasswordResetStatus.DISMISSED), statuses.map { it.status }.toSet())
        vm.logout()
        assertEquals(user.id, signIn("pupil@school.org", "newpass").id)
    }

    @Test
    fun passwordsSetByAdminByOwnerAndByRecoveryKey() {
        val clerk = account("clerk@school.org", UserRole.SECRETARY)
        val (me, firstKey) = admin()
        assertTrue(reply2 { vm.resetPasswordByAdmin(clerk.id, "clerkpass", it) }.first)
        assertTrue(reply2 { vm.changeOwnPassword("adminpass", "adminpass2", it) }.first)
        // Waiting on currentUser picks up the change, and the stored password must then differ
        // from the one before.
        assertNotEquals(me.password, state(vm.currentUser) { it?.password != me.password }!!.password)
        // Rotation takes the admin's current password, which is the one set just above.
        val key = reply<String> { done -> vm.generateOrRotateAdminRecoveryKey("adminpass2") { _, _, k -> done(k) } }
        assertNotEquals(firstKey, key)
        assertTrue(reply<Boolean> { done -> vm.recoverAdminWithRecoveryKey("admin@school.org", key, "adminpass3") { s, _, _ -> done(s) } })
        vm.logout()
        signIn("admin@school.org", "adminpass3")
        vm.logout()
        signIn("clerk@school.org", "clerkpass")
    }

    @Test
    fun manageAccounts() {
        val user = account(" Ama@School.ORG ", UserRole.STUDENT, studentId = " st-07 ")
        assertEquals("ama@school.org" to "ST-07", user.email to user.studentIdNumber)
        vm.updateUser(user.copy(password = "pass123", gradeOrClass = "Grade 8"))
        state(vm.allUsers) { l -> l.any { it.id == user.id && it.gradeOrClass == "Grade 8" } }
        vm.deleteUser(user)
        state(vm.allUsers) { l -> l.none { it.id == user.id } }
    }
}
