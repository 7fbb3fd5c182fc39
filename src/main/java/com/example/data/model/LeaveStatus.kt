/*
 * Gives the three states of a leave; declaration order sets each ordinal.
 */
package com.example.data.model

enum class LeaveStatus { PENDING, APPROVED, DECLINED }
