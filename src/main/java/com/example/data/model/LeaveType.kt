/*
 * Names five kinds of leave; valueOf needs these exact upper-case names.
 */
package com.example.data.model

enum class LeaveType { ANNUAL, SICK, PERSONAL, TRAINING, EMERGENCY }
