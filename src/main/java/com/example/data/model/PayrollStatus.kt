/*
 * Payroll record states; a new PayrollRecord defaults to DRAFT.
 */
package com.example.data.model

enum class PayrollStatus { DRAFT, APPROVED, PAID }
