package com.example.data.repository

import com.example.data.model.UserAccount
import com.example.data.model.UserRole

/** Orders accounts so that administrators come first. */
class LoginRoleComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues(if ((b as UserAccount).role == UserRole.ADMIN) 1 else 0, if ((a as UserAccount).role == UserRole.ADMIN) 1 else 0) }
