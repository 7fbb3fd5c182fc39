/*
 * Holds fixed pieces of Compose UI for the parent-facing screens, each kept as a top-level lambda
 * so a caller can pass it straight to a slot parameter. Lambdas with a RowScope receiver are
 * button contents whose children are laid out side by side. Those with a LazyItemScope receiver
 * are meant for item {} in a lazy list. Plain lambdas fit slots such as a text field placeholder.
 * None takes parameters or reads state, so each draws the same thing wherever it is used.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.paidGreen
import com.example.ui.theme.forestGreenPrimary

/**
 * The white text and tint assume the caller gives the button a dark background, and maxLines = 1
 * keeps the label on a single line beside the arrow.
 */
internal val switchChildButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Switch Child", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null, tint = Color.White)
}

/**
 * Carries no condition of its own, so the list that adds this item decides when fees count as
 * settled.
 */
internal val feesSettledItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "All fees currently settled in full!", modifier = Modifier.padding(vertical = 8.dp), color = paidGreen, fontSize = 13.sp)
}

internal val noPaymentRecordsItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "No payment records found yet.", modifier = Modifier.padding(vertical = 8.dp), color = Color.Gray, fontSize = 13.sp)
}

/**
 * A 20.dp gap at the end of the list keeps the last entry off the bottom edge.
 */
internal val feesBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * No colour is set here, so the icon and text take the content colour of the enclosing button. A
 * one-line label with an ellipsis shortens on a narrow button instead of wrapping under the icon.
 */
internal val printReportCardButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Print, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Print Report Card", fontSize = 11.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
}

/**
 * Uses the same 16.dp icon, 4.dp gap and ellipsized label as the report card button, so the two
 * look matched when placed together.
 */
internal val officialTranscriptButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Description, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Official Transcript", fontSize = 11.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
}

internal val noSbaScoresItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "No Headmaster-approved SBA scores published for this ward yet.", modifier = Modifier.padding(vertical = 8.dp), color = Color.Gray, fontSize = 13.sp)
}

/**
 * The 8.dp spacer comes before the title, which separates the header from the entries above it.
 */
internal val homeworkHeaderItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
    Text(text = "Homework & Assignments", color = forestGreenPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

internal val homeworkBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * Has no receiver, which matches a text field placeholder slot.
 */
internal val askTeacherPlaceholder: @Composable () -> Unit = {
    Text("Ask teacher a question...")
}

/**
 * Here the icon is the only content, so it carries "Send" as its description for screen readers.
 * The labelled buttons pass null because their text already names the action.
 */
internal val sendIconContent: @Composable () -> Unit = {
    Icon(Icons.Default.Send, "Send", tint = Color.White)
}

internal val messagesBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val noBulletinsItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "No targeted school bulletins dispatched yet.", color = Color.Gray, fontSize = 13.sp)
}

internal val bulletinsBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * These payment buttons use 14.dp icons and no line limit, so a long label may wrap.
 */
internal val payPartialButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Payments, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Pay / Partial", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

internal val fullPaymentButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.CreditCard, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Full Payment", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

/**
 * This icon also has a description, so accessibility services read "Receipt" as well as the label.
 */
internal val viewReceiptButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Receipt, contentDescription = "Receipt", modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "View Digital Receipt", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
