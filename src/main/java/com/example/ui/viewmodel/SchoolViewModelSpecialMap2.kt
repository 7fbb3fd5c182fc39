/*
 * Exposes a flow of untyped values as a string flow; each collection collects the source once and
 * routes every value through SchoolViewModelSpecialMap2Collector.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each value of [source] to a string through [SchoolViewModelSpecialMap2Collector].
 */
class SchoolViewModelSpecialMap2(
    private val source: Flow<Any?>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SchoolViewModelSpecialMap2Collector(collector))
    }
}
