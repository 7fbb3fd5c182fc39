/*
 * The lower-case spellings of the colours in Color.kt, which part of the UI imports. They sit in
 * their own file because a getter such as getForestGreenPrimary() can exist once per file class.
 */
package com.example.ui.theme

val forestGreenPrimary = ForestGreenPrimary
val forestGreenContainer = ForestGreenContainer
val collegiateGold = CollegiateGold
val paidGreen = PaidGreen
val overdueRed = OverdueRed
val pendingAmber = PendingAmber
