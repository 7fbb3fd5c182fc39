package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AttendanceRecord
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.ExamResult
import com.example.data.model.ExpenseRecord
import com.example.data.model.LessonNote
import com.example.data.model.SbaOperationOutcome
import com.example.data.model.StudentAdmission
import com.example.data.model.VClassAssignment
import com.example.data.model.VClassMaterial
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

// Handlers that update, delete and archive expenses, admissions, SBA results, lesson notes,
// attendance records, assignments and materials by running repository work in the view model scope.
class SchoolViewModel(val repository: SchoolRepository) : ViewModel() {

    /**
     * Each handler returns right away and runs its repository call in viewModelScope, so the work
     * is cancelled once the view model is cleared. Callers get no completion signal unless the
     * handler takes an onResult callback.
     */
    fun updateExpense(expense: ExpenseRecord) {
        // Edits go through recordExpense. This handler uses no separate update call.
        viewModelScope.launch { repository.recordExpense(expense) }
    }

    fun updateAdmission(admission: StudentAdmission) {
        viewModelScope.launch { repository.updateAdmission(admission) }
    }
    fun deleteAdmission(admission: StudentAdmission) {
        viewModelScope.launch { repository.deleteAdmission(admission) }
    }
    /**
     * keepApproved and operatorName pass through unchanged, and the repository alone decides the
     * outcome.
     */
    fun updateOrOverrideSba(
        result: ExamResult,
        operatorName: String,
        keepApproved: Boolean,
        onResult: (SbaOperationOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.updateOrOverrideSba(result, operatorName, keepApproved)
            // onResult runs only after the repository call returns, on the scope's main
            // dispatcher. If the call throws, the callback is skipped. The default callback is a
            // no-op.
            onResult(outcome)
        }
    }
    /**
     * With restore left false, the repository is asked to delete or archive. A true value is
     * handed over as is, so a caller can reuse this handler for the reverse action.
     */
    fun deleteOrArchiveSba(
        result: ExamResult,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveSba(result, restore)
            // This is the same pattern as the SBA update: the outcome is reported only when the
            // repository call finishes without throwing.
            onResult(outcome)
        }
    }
    fun updateLessonNote(note: LessonNote) {
        viewModelScope.launch { repository.updateLessonNote(note) }
    }
    /**
     * This handler works the same way as deleteOrArchiveSba, applied to a lesson note.
     */
    fun deleteOrArchiveLessonNote(
        note: LessonNote,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveLessonNote(note, restore)
            onResult(outcome)
        }
    }
    fun updateAttendanceRecord(record: AttendanceRecord) {
        viewModelScope.launch { repository.updateAttendanceRecord(record) }
    }
    /**
     * Attendance records are deleted directly and report no outcome, unlike the archive-capable
     * handlers.
     */
    fun deleteAttendanceRecord(record: AttendanceRecord) {
        viewModelScope.launch { repository.deleteAttendanceRecord(record) }
    }
    fun updateAssignment(assignment: VClassAssignment) {
        viewModelScope.launch { repository.updateAssignment(assignment) }
    }
    /**
     * This handler works the same way as deleteOrArchiveSba, applied to an assignment.
     */
    fun deleteOrArchiveAssignment(
        assignment: VClassAssignment,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit = {}
    ) {
        viewModelScope.launch {
            val outcome = repository.deleteOrArchiveAssignment(assignment, restore)
            onResult(outcome)
        }
    }
    fun updateMaterial(material: VClassMaterial) {
        viewModelScope.launch { repository.updateMaterial(material) }
    }
}
