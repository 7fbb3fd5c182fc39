/*
 * Builds a UserAccount from the given fields, normalising each string, and stores it through the
 * repository's createUser.
 */
package com.example.ui.viewmodel

import com.example.data.model.UserAccount
import com.example.data.model.UserRole

suspend fun SchoolViewModel.createAccount(
    email: String,
    staffId: String,
    studentId: String,
    pass: String,
    fullName: String,
    phone: String,
    gradeOrClass: String,
    linkedParentPhone: String,
    parentEmail: String,
    role: UserRole
) {
    // Emails are trimmed and lowercased, and staff and student IDs are trimmed and uppercased, so
    // " ab1 " becomes "AB1"; all other fields, password included, are only trimmed.
    val m = UserAccount(
        email = email.trim().lowercase(),
        staffId = staffId.trim().uppercase(),
        studentIdNumber = studentId.trim().uppercase(),
        phone = phone.trim(),
        password = pass.trim(),
        fullName = fullName.trim(),
        role = role,
        gradeOrClass = gradeOrClass.trim(),
        linkedParentPhone = linkedParentPhone.trim(),
        parentEmail = parentEmail.trim().lowercase()
    )
    repository.createUser(m)
}
