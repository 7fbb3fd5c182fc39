/*
 * Exposes a flow of academic-year lists as a string flow; each collection collects the source once
 * and routes every list through CurrentYearNameCollector.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicYear
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each value of [source] to the current year's name through [CurrentYearNameCollector].
 */
class SchoolViewModelSpecialMap2(
    private val source: Flow<List<AcademicYear>>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(CurrentYearNameCollector(collector))
    }
}
