/*
 * Maps each list of academic years to a single year name and emits it downstream.
 */
package com.example.ui.viewmodel

import com.example.data.model.AcademicYear
import kotlinx.coroutines.flow.FlowCollector

class CurrentYearNameCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<List<AcademicYear>> {
    override suspend fun emit(value: List<AcademicYear>) {
        // A year marked current but archived is skipped. An empty or fully archived list makes
        // both searches return null, so the default is emitted.
        val current = value.find { it.isCurrent && !it.isArchived }
        // Falls back to the first non-archived year, then to a fixed default
        val name = current?.name
            ?: value.find { !it.isArchived }?.name
            ?: "2026-2027"
        downstream.emit(name)
    }
}
