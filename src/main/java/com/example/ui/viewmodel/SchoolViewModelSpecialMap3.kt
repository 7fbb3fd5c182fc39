/*
 * Presents a term-list flow as a label flow; the labels are computed lazily, with each collection
 * collecting the source once and passing every list through SchoolViewModelSpecialMap3Collector.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicTerm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the academic-term list into a label of the active term's name and the first part of its
 * academic year ("Term 1, 2026"). Falls back to "Term 1, 2026" when no active, non-archived term
 * is found.
 */
class SchoolViewModelSpecialMap3(
    private val source: Flow<List<AcademicTerm>>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SchoolViewModelSpecialMap3Collector(collector))
    }
}
