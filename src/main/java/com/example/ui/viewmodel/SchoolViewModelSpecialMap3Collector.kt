/*
 * Turns each emitted list of academic terms into a display label for the first active,
 * non-archived term and forwards it downstream, with a fixed label when none matches.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicTerm
import com.example.data.model.TermStatus
import kotlinx.coroutines.flow.FlowCollector

class SchoolViewModelSpecialMap3Collector<T>(private val downstream: FlowCollector<String>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        val terms = value as List<AcademicTerm>
        val activeTerm = terms.firstOrNull { t -> t.status == TermStatus.ACTIVE && !t.isArchived }
        // With name "Term 2" and academicYearName "2025-2026" the label is "Term 2, 2025"; a year
        // without "-" is used whole.
        val mapped =
            if (activeTerm == null) {
                "Term 1, 2026"
            } else {
                "${activeTerm.name}, ${activeTerm.academicYearName.substringBefore("-")}"
            }
        downstream.emit(mapped)
    }
}
