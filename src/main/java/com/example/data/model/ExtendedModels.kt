/*
 * Provides a list filter that returns a new list without ADMIN accounts, keeping the original
 * order.
 */
package com.example.data.model

fun List<UserAccount>.excludeAdminAccounts(): List<UserAccount> {
    return filter { it.role != UserRole.ADMIN }
}
