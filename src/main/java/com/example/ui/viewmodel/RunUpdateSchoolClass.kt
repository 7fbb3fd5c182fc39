/*
 * Saves the changed class through the repository and hands the class it returns to onDone.
 */
package com.example.ui.viewmodel

import com.example.data.model.SchoolClass

internal suspend fun SchoolViewModel.runUpdateSchoolClass(
    onDone: (com.example.data.model.SchoolClass) -> Unit,
    schoolClass: SchoolClass,
) {
    onDone(repository.updateSchoolClass(schoolClass))
}
