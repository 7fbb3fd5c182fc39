/*
 * Turns school-app UI actions into repository calls, each launched as a coroutine in
 * viewModelScope so the work is cancelled when the ViewModel is cleared. Backup, restore and SBA
 * saves report back through callbacks, while account, fee and payment actions return nothing to
 * the caller. The shorter recordPayment overload works out the parent phone from the student
 * record and passes it to the full overload, so both paths reach the repository the same way.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.BackupSnapshot
import com.example.data.model.FeeCategory
import com.example.data.model.FeeFrequency
import com.example.data.model.FeeItem
import com.example.data.model.FeeTargetScope
import com.example.data.model.PaymentMethod
import com.example.data.model.SbaSettings
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

class SchoolViewModel(
    private val repository: SchoolRepository
) : ViewModel() {

    // --- Backup & Cloud Sync Actions ---
    fun syncNowToGoogleDrive(onComplete: (String) -> Unit) {
        // onComplete is called only after triggerGoogleDriveSync has returned a snapshot, and its
        // message uses that snapshot's dateString.
        viewModelScope.launch {
            val snapshot = repository.triggerGoogleDriveSync()
            onComplete("Google Drive Cloud Backup created at ${snapshot.dateString}")
        }
    }

    fun createLocalBackup(onComplete: (String) -> Unit) {
        // This follows the same callback pattern as the Drive sync, with the message built from
        // the local snapshot's dateString.
        viewModelScope.launch {
            val snapshot = repository.createLocalBackup()
            onComplete("Local Backup created at ${snapshot.dateString}")
        }
    }

    fun restoreBackup(snapshot: BackupSnapshot, onComplete: () -> Unit) {
        viewModelScope.launch {
            // The restore call finishes before onComplete runs, so the callback sees the state
            // after the restore has returned.
            repository.restoreFromSnapshot(snapshot)
            onComplete()
        }
    }

    // --- Account/Access Staff Management Actions ---
    fun createAccount(
        fullName: String,
        email: String,
        staffId: String,
        studentId: String,
        pass: String,
        role: UserRole,
        phone: String,
        gradeOrClass: String,
        linkedParentPhone: String,
        parentEmail: String
    ) {
        viewModelScope.launch {
            // The account is built from the form values as given, with pass stored in the password
            // field, and addUser receives the whole object.
            val user = UserAccount(
                fullName = fullName,
                email = email,
                staffId = staffId,
                studentId = studentId,
                password = pass,
                role = role,
                phone = phone,
                gradeOrClass = gradeOrClass,
                linkedParentPhone = linkedParentPhone,
                parentEmail = parentEmail
            )
            repository.addUser(user)
        }
    }

    fun deleteUser(user: UserAccount) {
        viewModelScope.launch {
            repository.deleteUser(user)
        }
    }

    // --- Financial / Billing Actions ---
    fun createFee(
        title: String,
        description: String,
        amount: Double,
        frequency: FeeFrequency,
        targetScope: FeeTargetScope,
        targetClass: String,
        targetStudentId: String,
        dueDate: String,
        category: FeeCategory = FeeCategory.TUITION
    ) {
        // Every field goes to addFee by name, and category is TUITION when the caller leaves it
        // out.
        viewModelScope.launch {
            repository.addFee(
                title = title,
                description = description,
                amount = amount,
                frequency = frequency,
                targetScope = targetScope,
                targetClass = targetClass,
                targetStudentId = targetStudentId,
                dueDate = dueDate,
                category = category
            )
        }
    }

    /**
     * In this full form of payment recording, the caller supplies the parent phone directly, and
     * the shorter overload forwards to it.
     */
    fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentPhone: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ) {
        viewModelScope.launch {
            repository.recordPayment(
                fee = fee,
                student = student,
                parentEmail = parentEmail,
                parentPhone = parentPhone,
                parentName = parentName,
                amountPaid = amountPaid,
                method = method,
                recordedBy = recordedBy
            )
        }
    }

    fun recordPayment(
        fee: FeeItem,
        student: UserAccount,
        parentEmail: String,
        parentName: String,
        amountPaid: Double,
        method: PaymentMethod,
        recordedBy: String
    ) {
        // The parent phone falls back to student.phone when linkedParentPhone is empty or only
        // whitespace. For example, a linkedParentPhone of "  " sends student.phone to the
        // repository instead.
        recordPayment(
            fee = fee,
            student = student,
            parentEmail = parentEmail,
            parentPhone = student.linkedParentPhone.ifBlank { student.phone },
            parentName = parentName,
            amountPaid = amountPaid,
            method = method,
            recordedBy = recordedBy
        )
    }

    fun saveSbaSettings(
        settings: SbaSettings,
        operatorName: String,
        onResult: (Boolean, String) -> Unit = { _, _ -> }
    ) {
        viewModelScope.launch {
            // The repository returns a Result. Success calls onResult(true, fixed message), and
            // failure calls onResult(false, exception message), using a default text when that
            // message is null. The default onResult ignores both values, so callers may leave it
            // out.
            val result = repository.saveSbaSettings(settings, operatorName)
            result
                .onSuccess { onResult(true, "SBA configuration updated.") }
                .onFailure { onResult(false, it.message ?: "Unable to save SBA configuration.") }
        }
    }

}
