/*
 * Connects the school admin screens to SchoolRepository. Timetable, exam and discount-rule lists
 * are the repository's own StateFlows, passed through unchanged. Most write actions run in
 * viewModelScope and report back through an onResult callback once the repository call finishes.
 * Automated generation takes a snapshot of the current schedule, parses each requirement's
 * structure string, runs AutomatedScheduleGenerator, stores every generated slot and only then
 * calls back. The D1 sync state is held here and changes only when a sync run completes, while
 * config saves and the connection test call the repository directly on the caller's thread.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.database.SqlserverConfig
import com.example.data.finance.PaystackInitResult
import com.example.data.model.DiscountType
import com.example.data.model.ExamSchedule
import com.example.data.model.FeeDiscountRule
import com.example.data.model.PaystackConfig
import com.example.data.model.VClassTimetable
import com.example.data.repository.SchoolRepository
import com.example.data.scheduling.AutomatedScheduleGenerator
import com.example.data.scheduling.ClassSubjectRequirement
import com.example.data.scheduling.ScheduleConflict
import com.example.data.sync.D1SyncOutcome
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    // Class Timetable
    val classTimetables: StateFlow<List<VClassTimetable>> = repository.classTimetables
    /**
     * onResult receives the conflict list exactly as the repository returns it, after the suspend
     * call completes; if the ViewModel is cleared first, the coroutine is cancelled and the
     * callback never runs.
     */
    fun addClassTimetableSlot(slot: VClassTimetable, onResult: (List<ScheduleConflict>) -> Unit) {
        viewModelScope.launch {
            val conflicts = repository.addClassTimetableSlotWithCheck(slot)
            onResult(conflicts)
        }
    }
    fun deleteClassTimetableSlot(slot: VClassTimetable) {
        viewModelScope.launch {
            repository.deleteClassTimetableSlot(slot)
        }
    }

    fun generateAutomatedClassTimetable(
        requirements: List<ClassSubjectRequirement>,
        onResult: (AutomatedScheduleGenerator.ClassGenerationResult) -> Unit
    ) {
        viewModelScope.launch {
            // This is a one-time snapshot taken when the coroutine starts, so the generator cannot
            // see slots added while it is running.
            val existingSchedules = classTimetables.value
            // parsedStructure is always rebuilt from structureString, so any parsedStructure the
            // caller set is overwritten before generation.
            val structuredRequirements = requirements.map { req ->
                req.copy(parsedStructure = AutomatedScheduleGenerator.parseRequirement(req.structureString))
            }
            
            val result = AutomatedScheduleGenerator.generateClassTimetable(
                requirements = structuredRequirements,
                existingSchedules = existingSchedules
            )
            
            // Push generated slots into database
            result.generatedSlots.forEach { slot ->
                repository.addClassTimetableSlot(slot)
            }
            
            // The callback runs only after every generated slot has been inserted one at a time
            // through the plain add call, not the conflict-checking variant.
            onResult(result)
        }
    }

    // Exam Schedule
    val examSchedules: StateFlow<List<ExamSchedule>> = repository.examSchedules
    fun addExamScheduleSlot(exam: ExamSchedule, onResult: (List<ScheduleConflict>) -> Unit) {
        viewModelScope.launch {
            val conflicts = repository.addExamScheduleWithCheck(exam)
            onResult(conflicts)
        }
    }
    fun deleteExamScheduleSlot(exam: ExamSchedule) {
        viewModelScope.launch {
            repository.deleteExamScheduleSlot(exam)
        }
    }

    /**
     * The term label has a fixed default when the caller leaves it out; it is forwarded unchanged
     * to the exam generator.
     */
    fun generateAutomatedExamSchedule(
        requirements: List<ClassSubjectRequirement>,
        term: String = "Term 1, 2026",
        onResult: (AutomatedScheduleGenerator.ExamGenerationResult) -> Unit
    ) {
        viewModelScope.launch {
            // This is a snapshot of the current exam list, and requirements are parsed the same
            // way as in the class timetable path.
            val existingSchedules = examSchedules.value
            val structuredRequirements = requirements.map { req ->
                req.copy(parsedStructure = AutomatedScheduleGenerator.parseRequirement(req.structureString))
            }
            
            val result = AutomatedScheduleGenerator.generateExamSchedule(
                requirements = structuredRequirements,
                existingSchedules = existingSchedules,
                term = term
            )
            
            // Push generated slots into database
            result.generatedExams.forEach { exam ->
                repository.addExamSchedule(exam)
            }
            
            // onResult fires after every generated exam has been inserted, so the examSchedules
            // flow may already show them by then.
            onResult(result)
        }
    }

    // ----------------------------------------------------------------------------------------
    // FEE DISCOUNT RULES & STUDENT ONLINE PAYMENTS
    // ----------------------------------------------------------------------------------------

    val feeDiscountRules: StateFlow<List<FeeDiscountRule>> = repository.feeDiscountRules

    fun saveDiscountRule(
        name: String,
        type: DiscountType,
        percentage: Double,
        applicableCategory: String,
        minSiblingsRequired: Int,
        targetStudentId: String,
        description: String
    ) {
        viewModelScope.launch {
            // Percentage is clamped to 0–80, so 95.0 becomes 80.0 and -5.0 becomes 0.0.
            // minSiblingsRequired of 0 becomes 1. Name, target id and description are trimmed but
            // applicableCategory is not, and new rules are always active.
            val rule = FeeDiscountRule(
                ruleName = name.trim(),
                discountType = type,
                percentage = percentage.coerceIn(0.0, 80.0), // Capped at 80%
                applicableCategory = applicableCategory,
                minSiblingsRequired = minSiblingsRequired.coerceAtLeast(1),
                targetStudentId = targetStudentId.trim(),
                description = description.trim(),
                isActive = true
            )
            repository.saveDiscountRule(rule)
        }
    }

    fun deleteDiscountRule(rule: FeeDiscountRule) {
        viewModelScope.launch {
            repository.deleteDiscountRule(rule)
        }
    }

    /**
     * This call is not launched in a coroutine, so it runs synchronously on the calling thread.
     */
    fun savePaystackConfig(config: PaystackConfig) {
        repository.savePaystackConfig(config)
    }

    fun saveSqlserverConfig(config: SqlserverConfig) {
        repository.saveSqlserverConfig(config)
    }

    /**
     * The repository decides when onResult is called and on which thread; this method only
     * forwards it.
     */
    fun testSqlserverConnection(config: SqlserverConfig, onResult: (Boolean, String) -> Unit) {
        repository.testSqlserverConnection(config, onResult)
    }

    /**
     * This text stays until the first sync finishes, after which it holds that outcome's message.
     */
    private val _cloudSyncStatus = MutableStateFlow("Idle / Database Ready")
    val cloudSyncStatus: StateFlow<String> = _cloudSyncStatus.asStateFlow()

    private val _pendingOutboxCount = MutableStateFlow(0)
    val pendingOutboxCount: StateFlow<Int> = _pendingOutboxCount.asStateFlow()

    /**
     * The cursor starts at 0 and is refreshed only after a sync run.
     */
    private val _currentD1Cursor = MutableStateFlow(0L)
    val currentD1Cursor: StateFlow<Long> = _currentD1Cursor.asStateFlow()

    /**
     * The status, outbox count and cursor are updated from post-sync repository reads before
     * onResult fires, so observers see current values by the time the callback runs.
     */
    fun triggerCloudflareD1Sync(config: SqlserverConfig, onResult: (D1SyncOutcome) -> Unit) {
        viewModelScope.launch {
            val outcome = repository.triggerCloudflareD1Sync(config)
            _cloudSyncStatus.value = outcome.message
            _pendingOutboxCount.value = repository.getD1PendingOutboxCount()
            _currentD1Cursor.value = repository.getD1CurrentCursor()
            onResult(outcome)
        }
    }

    /**
     * This reads the repository directly and does not update pendingOutboxCount.
     */
    fun getD1PendingOutboxCount(): Int {
        return repository.getD1PendingOutboxCount()
    }

    fun getD1CurrentCursor(): Long {
        return repository.getD1CurrentCursor()
    }

    /**
     * The arguments and the nullable result pass through untouched; this method does not validate
     * the email or the amount.
     */
    fun initializePaystackCheckout(
        payerEmail: String,
        amountMajor: Double,
        studentId: String,
        feeTitle: String,
        onResult: (PaystackInitResult?) -> Unit
    ) {
        viewModelScope.launch {
            repository.initializePaystackCheckout(payerEmail, amountMajor, studentId, feeTitle, onResult)
        }
    }

}
