/*
 * Forwards school-administration actions from the UI to SchoolRepository, launching each one as
 * its own coroutine in viewModelScope. Plain saves are fire-and-forget. Checked saves, year
 * cloning, dependency checks, archive/delete, class updates and progression decisions pass the
 * repository's return value to a callback supplied by the caller. The view model keeps no state of
 * its own, so calls never wait on one another and may finish in any order. viewModelScope is
 * cancelled when the view model is cleared, so a callback may never run if the screen goes away
 * first.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AcademicTerm
import com.example.data.model.AcademicYear
import com.example.data.model.ClassSubjectAssignment
import com.example.data.model.DeleteOrArchiveOutcome
import com.example.data.model.EntityDependencyCheck
import com.example.data.model.GradingScaleBand
import com.example.data.model.ProgressionDecision
import com.example.data.model.SaveClassSubjectOutcome
import com.example.data.model.SchoolClass
import com.example.data.model.SchoolSubject
import com.example.data.repository.SchoolRepository
import kotlinx.coroutines.launch

/**
 * The repository is the only dependency and comes in through the constructor, so creating this
 * view model needs a factory or injection that supplies it.
 */
class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {

    // ── Academic Terms ──────────────────────────────────────────────────────
    fun saveAcademicTerm(term: AcademicTerm, setActive: Boolean) {
        // The caller gets no result and no completion signal; use a checked or callback variant
        // when the outcome matters.
        viewModelScope.launch {
            repository.saveAcademicTerm(term, setActive)
        }
    }

    // ── School Subjects ────────────────────────────────────────────────────
    fun saveSchoolSubject(subject: SchoolSubject) {
        viewModelScope.launch {
            repository.saveSchoolSubject(subject)
        }
    }

    // ── Class-Subject Assignments ──────────────────────────────────────────
    fun saveClassSubjectAssignment(assignment: ClassSubjectAssignment) {
        viewModelScope.launch {
            repository.saveClassSubjectAssignment(assignment)
        }
    }

    /**
     * Conflict-checked save of a class-subject assignment.  `onResult`
     * receives the outcome and is invoked on the main thread.
     */
    fun saveClassSubjectAssignmentChecked(
        assignment: ClassSubjectAssignment,
        onResult: (SaveClassSubjectOutcome) -> Unit = {},
    ) {
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, which is why onResult runs there as
            // the doc comment states.
            onResult(repository.saveClassSubjectAssignmentChecked(assignment))
        }
    }

    // ── Grading Bands ──────────────────────────────────────────────────────
    fun saveGradingScaleBand(band: GradingScaleBand) {
        viewModelScope.launch {
            repository.saveGradingScaleBand(band)
        }
    }

    // ── Advanced features ──────────────────────────────────────────────────

    /**
     * Clones the year structure from [sourceYearName] into [targetYear].
     * `onDone` receives the count returned by the repository.
     */
    fun cloneYearStructure(
        sourceYearName: String,
        targetYear: AcademicYear,
        onDone: (Int) -> Unit,
    ) {
        viewModelScope.launch {
            // onDone runs only after the repository call returns, and every call launches an
            // independent coroutine, so two quick calls start two clones.
            onDone(repository.cloneYearStructure(sourceYearName, targetYear))
        }
    }

    /** Delete/archive preflight check — see SchoolRepository. */
    fun checkEntityDependencies(
        entityType: String,
        entityId: String,
        onResult: (EntityDependencyCheck) -> Unit,
    ) {
        viewModelScope.launch {
            // This call only reads, and the check comes back through onResult so the UI can decide
            // whether to go on to archiveOrDeleteEntity.
            onResult(repository.checkEntityDependencies(entityType, entityId))
        }
    }

    /**
     * Deletes or archives the entity — see
     * SchoolRepository.archiveOrDeleteEntity.  [restore] = true un-archives.
     */
    fun archiveOrDeleteEntity(
        entityType: String,
        entityId: String,
        restore: Boolean = false,
        onResult: (DeleteOrArchiveOutcome) -> Unit,
    ) {
        viewModelScope.launch {
            // restore defaults to false, so a call that leaves it out archives or deletes. Passing
            // true with the same type and id asks the repository to undo the archive.
            onResult(repository.archiveOrDeleteEntity(entityType, entityId, restore))
        }
    }

    /**
     * Updates an existing class — see SchoolRepository.updateSchoolClass.
     * `onDone` receives the saved class.
     */
    fun updateSchoolClass(
        schoolClass: SchoolClass,
        onDone: (SchoolClass) -> Unit = {},
    ) {
        viewModelScope.launch {
            // onDone receives the class returned by the repository, not the argument, so any
            // values set during the save reach the caller.
            onDone(repository.updateSchoolClass(schoolClass))
        }
    }

    /**
     * Records promote/repeat decisions for [studentIds].  `onDone`
     * receives the count returned by the repository.
     */
    fun promoteOrRepeatStudents(
        studentIds: List<String>,
        decisionType: ProgressionDecision,
        targetClass: String,
        academicYearName: String,
        academicTerm: String,
        reasonOrNote: String,
        decidedBy: String,
        onDone: (Int) -> Unit = {},
    ) {
        viewModelScope.launch {
            // All seven arguments pass through unchanged and in order, and the repository's count
            // reaches onDone as is.
            onDone(
                repository.promoteOrRepeatStudents(
                    studentIds,
                    decisionType,
                    targetClass,
                    academicYearName,
                    academicTerm,
                    reasonOrNote,
                    decidedBy,
                )
            )
        }
    }
}
