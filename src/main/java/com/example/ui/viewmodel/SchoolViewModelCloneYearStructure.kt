/*
 * Has the repository clone the named source year's structure into targetYear and passes its Int
 * result to onDone.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicYear

suspend fun SchoolViewModel.cloneYearStructure(onDone: (Int) -> Unit, sourceYearName: String, targetYear: AcademicYear) {
    onDone(repository.cloneYearStructure(sourceYearName, targetYear))
}
