/*
 * Renders each parent account in a lazy list as a card with the parent's name and linked students.
 * For a row index, the content lambda picks the account, filters the student list for phone or
 * e-mail matches, and joins the matching names, or shows a placeholder when none match.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.model.UserAccount

class SecretaryAccountItem(
    private val items: List<UserAccount>,
    private val studentList: List<UserAccount>,
) {

    /**
     * Both phones lose every non-digit before comparing, so "+1 555-0100" and "15550100" match,
     * and a phone with no digits never matches.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val acc = items[index]

        val parentPhone = acc.phone.replace(Regex("[^0-9]"), "")

        // Students linked to this parent by phone digits or by e-mail
        val linkedWards = studentList.filter { student ->
            val phoneMatch = parentPhone.isNotEmpty() &&
                student.linkedParentPhone.replace(Regex("[^0-9]"), "") == parentPhone
            // E-mail compares ignoring case, so Ann@school and ann@school match, and a blank
            // account e-mail never matches.
            val emailMatch =
                acc.email.isNotBlank() && student.parentEmail.equals(acc.email, ignoreCase = true)
            // Either test is enough, and a student matching both still appears once.
            phoneMatch || emailMatch
        }

        val wardNames =
            if (linkedWards.isEmpty()) "No linked students yet" else linkedWards.joinToString(", ") { it.fullName }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            border = null,
            content = {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(text = acc.fullName)
                    Text(text = wardNames)
                }
            },
        )
    }
}
