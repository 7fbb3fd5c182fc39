/*
 * Turns approved exam results into report card and transcript data for display.
 * buildClassReportCards does most of the work. It filters approved results by class and term and
 * groups them into per-student buckets keyed by student, class and term. It then ranks the buckets
 * within each class and term by average score and maps each bucket to a ReportCardData with GPA,
 * letter grade and attendance rate. buildStudentReportCard first looks for the student in that
 * class-wide output and builds a standalone card from the student's own results only when no card
 * matches, while buildStudentTranscript groups one student's approved results by term and class
 * without ranking.
 */
package com.example.ui.components

import com.example.data.model.AttendanceRecord
import com.example.data.model.AttendanceStatus
import com.example.data.model.ExamResult
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.StudentAdmission
import com.example.data.model.UserAccount
import com.example.data.repository.isRecordOf

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReportCardDataBuilder {

    /**
     * Thresholds are checked from the highest down, so the first match wins; for example 85 fails
     * the 90 check and returns "A", while anything below 60, including negative scores, falls to
     * "F".
     */
    fun letterForScore(score: Double): String = when {
        score >= 90 -> "A+"
        score >= 80 -> "A"
        score >= 70 -> "B"
        score >= 60 -> "C"
        else -> "F"
    }

    private fun ordinal(rank: Int): String {
        val suffix = when {
            // The 11 to 13 check must come before the last-digit checks, so 11 gives "11th" and
            // 112 gives "112th" rather than "11st" or "112nd", while 22 still gives "22nd".
            rank % 100 in 11..13 -> "th"
            rank % 10 == 1 -> "st"
            rank % 10 == 2 -> "nd"
            rank % 10 == 3 -> "rd"
            else -> "th"
        }
        return "$rank$suffix"
    }

    /**
     * A result belongs to the student by its studentId (the account's ID number, email or account
     * id), or, for a result stored without an ID, by its studentName; see isRecordOf.
     */
    private fun matchesStudent(result: ExamResult, student: UserAccount): Boolean =
        isRecordOf(result.studentId, result.studentName, student)

    private fun computeAttendanceRateText(
        studentId: String,
        studentName: String,
        attendanceRecords: List<AttendanceRecord>
    ): String {
        // A record needs only its ID or its name to agree, ignoring case, to count for this
        // student.
        val filtered = attendanceRecords.filter {
            it.studentId.equals(studentId, ignoreCase = true) ||
                    it.studentName.equals(studentName, ignoreCase = true)
        }
        // With no matching records the text is a dash rather than 0%, so missing data is not shown
        // as full absence.
        if (filtered.isEmpty()) return "—"
        // Late and excused records count as present; for example 8 such records out of 10 gives a
        // rate of 80.0 and the text "80.0%".
        val presentCount = filtered.count {
            it.status == AttendanceStatus.PRESENT ||
                    it.status == AttendanceStatus.LATE ||
                    it.status == AttendanceStatus.EXCUSED
        }
        val rate = (presentCount.toDouble() / filtered.size) * 100.0
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return "${"%.1f".format(Locale.US, rate)}%"
    }

    fun buildClassReportCards(
        students: List<UserAccount>,
        allResults: List<ExamResult>,
        gradeFilter: String? = null,
        termFilter: String? = null,
        attendanceRecords: List<AttendanceRecord> = emptyList()
    ): List<ReportCardData> {
        // Collects one student's results for a single class and term.
        data class StudentBucket(
            val studentId: String,
            val studentName: String,
            val gradeLevel: String,
            val term: String,
            val results: MutableList<ExamResult> = mutableListOf()
        )

        // Formatted once per call, so every card built together carries the same generation date.
        val dateFormatter = SimpleDateFormat("MMM dd, yyyy", Locale.US)
        val generatedOn = dateFormatter.format(Date())

        val approvedResults = allResults
            .filter { it.status == SbaApprovalStatus.APPROVED }
            .filter {
                // A null, blank or "All Classes" filter keeps every class; otherwise the result's
                // grade level must equal the filter, ignoring case.
                gradeFilter.isNullOrBlank() ||
                        gradeFilter == "All Classes" ||
                        it.gradeLevel.equals(gradeFilter, ignoreCase = true)
            }
            .filter {
                // Same rule for terms, with "All Terms" meaning no term restriction.
                termFilter.isNullOrBlank() ||
                        termFilter == "All Terms" ||
                        it.term.equals(termFilter, ignoreCase = true)
            }
        // No approved results after filtering means no cards, so the ranking and averaging below
        // never run on empty input.
        if (approvedResults.isEmpty()) return emptyList()

        // A linked map keeps buckets in the order their first result appeared, though the returned
        // list is re-sorted at the end.
        val studentBuckets = linkedMapOf<String, StudentBucket>()
        approvedResults.forEach { result ->
            val account = students.firstOrNull { matchesStudent(result, it) }
            // Non-blank account values win; otherwise the result's own ID, name and class are
            // used, so results with no matching account still get their own bucket.
            val resolvedStudentId = account?.studentIdNumber?.takeIf { it.isNotBlank() }
                ?: result.studentId
            val resolvedName = account?.fullName?.takeIf { it.isNotBlank() }
                ?: result.studentName
            val resolvedGrade = account?.gradeOrClass?.takeIf { it.isNotBlank() }
                ?: result.gradeLevel
            // With a specific term filter the filter text itself becomes the term, so results
            // whose term differs only in case share one bucket and show the filter's spelling.
            val resolvedTerm = if (!termFilter.isNullOrBlank() && termFilter != "All Terms") {
                termFilter
            } else {
                result.term
            }

            // Case-insensitive key of student, class and term
            val key = "${resolvedStudentId.lowercase(Locale.ROOT)}|${resolvedGrade.lowercase(Locale.ROOT)}|${resolvedTerm.lowercase(Locale.ROOT)}"
            // A bucket's display values come from the first result that created it; later results
            // for the same key are only appended.
            val bucket = studentBuckets.getOrPut(key) {
                StudentBucket(
                    studentId = resolvedStudentId,
                    studentName = resolvedName,
                    gradeLevel = resolvedGrade,
                    term = resolvedTerm
                )
            }
            bucket.results.add(result)
        }

        // Per class and term, buckets ordered by average score, best first
        val classRankings = studentBuckets.values.groupBy {
            "${it.gradeLevel.lowercase(Locale.ROOT)}|${it.term.lowercase(Locale.ROOT)}"
        }.mapValues { (_, bucketList) ->
            bucketList.map { bucket ->
                bucket to bucket.results.map { it.score }.average()
            }.sortedByDescending { it.second }
        }

        return studentBuckets.values.map { bucket ->
            val subjectResults = bucket.results.sortedBy { it.subject }
            val averageScore = subjectResults.map { it.score }.average()
            // Dividing the average by 25 maps a 0 to 100 scale onto 0 to 4; for example 82 gives
            // 3.28, and averages above 100 are held at 4.0.
            val gpa = (averageScore / 25.0).coerceIn(0.0, 4.0)

            val rankingKey = "${bucket.gradeLevel.lowercase(Locale.ROOT)}|${bucket.term.lowercase(Locale.ROOT)}"
            val ranking = classRankings[rankingKey].orEmpty()
            // Position is found by matching student ID, ignoring case, in the ranking list; equal
            // averages keep their bucket order because the descending sort is stable.
            val rankIndex = ranking.indexOfFirst { it.first.studentId.equals(bucket.studentId, ignoreCase = true) }
            // For example the second-highest of five buckets gives "2nd of 5"; if no entry
            // matches, the position is a dash.
            val classPosition = if (rankIndex >= 0 && ranking.isNotEmpty()) {
                "${ordinal(rankIndex + 1)} of ${ranking.size}"
            } else {
                "—"
            }

            // Cards are finally ordered by class and then by name, both compared as plain
            // case-sensitive strings.
            ReportCardData(
                studentId = bucket.studentId,
                studentName = bucket.studentName,
                gradeLevel = bucket.gradeLevel,
                term = bucket.term,
                classRankText = classPosition,
                results = subjectResults,
                overallAverage = averageScore,
                gpa = gpa,
                overallGradeLetter = letterForScore(averageScore),
                attendanceSummary = computeAttendanceRateText(bucket.studentId, bucket.studentName, attendanceRecords),
                headmasterName = subjectResults.firstOrNull { it.approvedBy.isNotBlank() }?.approvedBy ?: "Dr. Morgan Reed",
                issuedDate = generatedOn
            )
        }.sortedWith(compareBy({ it.gradeLevel }, { it.studentName }))
    }

    fun buildStudentReportCard(
        student: UserAccount?,
        fallbackId: String,
        fallbackName: String,
        fallbackGrade: String,
        allResults: List<ExamResult>,
        allStudents: List<UserAccount>,
        termFilter: String? = null,
        attendanceRecords: List<AttendanceRecord> = emptyList()
    ): ReportCardData? {
        val resolvedStudentId = student?.studentIdNumber?.takeIf { it.isNotBlank() } ?: fallbackId
        val resolvedGrade = student?.gradeOrClass?.takeIf { it.isNotBlank() } ?: fallbackGrade
        // Every class is built with no class filter and this student's card is picked from the
        // result, so its class position reflects the whole class.
        val classReportCards = buildClassReportCards(
            students = allStudents,
            allResults = allResults,
            gradeFilter = null,
            termFilter = termFilter,
            attendanceRecords = attendanceRecords
        )
        // A card matches on resolved ID, the account's email or id, or, without an ID, on name,
        // each ignoring case; the first match in class-then-name order is returned.
        val fromClass = classReportCards.firstOrNull { card ->
            card.studentId.equals(resolvedStudentId, ignoreCase = true) ||
                    (student != null && (card.studentId.equals(student.email, ignoreCase = true) || card.studentId == student.id)) ||
                    (card.studentId.isBlank() && card.studentName.equals(student?.fullName ?: fallbackName, ignoreCase = true))
        }
        if (fromClass != null) return fromClass

        // Reached only when no class card matched; results are gathered directly by ID, account
        // match or, for a result without an ID, fallback name.
        val approvedForStudent = allResults.filter { result ->
            result.status == SbaApprovalStatus.APPROVED && (
                    result.studentId.equals(resolvedStudentId, ignoreCase = true) ||
                            (student != null && matchesStudent(result, student)) ||
                            (result.studentId.isBlank() && result.studentName.equals(fallbackName, ignoreCase = true))
            ) && (termFilter.isNullOrBlank() || termFilter == "All Terms" ||
                    result.term.equals(termFilter, ignoreCase = true))
        }
        // Null tells the caller the student has no approved results for the requested term.
        if (approvedForStudent.isEmpty()) return null

        val averageScore = approvedForStudent.map { it.score }.average()
        val resolvedName = student?.fullName ?: fallbackName
        // Without a term filter the first result's term is shown, even though results from every
        // term are averaged together.
        val resolvedTerm = termFilter ?: approvedForStudent.first().term
        val subjectResults = approvedForStudent.sortedBy { it.subject }
        val gpa = (averageScore / 25.0).coerceIn(0.0, 4.0)
        val dateFormatter = SimpleDateFormat("MMM dd, yyyy", Locale.US)

        // Fields not passed here, such as the attendance rate, take the defaults ReportCardData
        // declares, and the position is fixed as a single-entry class.
        return ReportCardData(
            studentId = resolvedStudentId,
            studentName = resolvedName,
            gradeLevel = resolvedGrade,
            term = resolvedTerm,
            classRankText = "1st of 1",
            results = subjectResults,
            overallAverage = averageScore,
            gpa = gpa,
            overallGradeLetter = letterForScore(averageScore),
            issuedDate = dateFormatter.format(Date())
        )
    }

    fun buildStudentTranscript(
        student: UserAccount?,
        fallbackId: String,
        fallbackName: String,
        fallbackGrade: String,
        admission: StudentAdmission?,
        allResults: List<ExamResult>
    ): AcademicTranscriptData? {
        // Only approved results count, matched through the account when present or else by
        // fallback ID or, for a result without an ID, name.
        val studentResults = allResults.filter { result ->
            result.status == SbaApprovalStatus.APPROVED && (
                    (student != null && matchesStudent(result, student)) ||
                            result.studentId.equals(fallbackId, ignoreCase = true) ||
                            (result.studentId.isBlank() && result.studentName.equals(fallbackName, ignoreCase = true))
                    )
        }
        if (studentResults.isEmpty()) return null

        // Grouping by the term and class pair keeps the same term in two classes as separate
        // groups; the groups are then sorted alphabetically by term text.
        val termGroups = studentResults.groupBy { result ->
            result.term to result.gradeLevel
        }.map { (termKey, rows) ->
            val sortedRows = rows.sortedBy { it.subject }
            val avg = sortedRows.map { it.score }.average()
            TranscriptTermGroup(
                term = termKey.first,
                gradeLevel = termKey.second,
                results = sortedRows,
                termAverage = avg,
                termGpa = (avg / 25.0).coerceIn(0.0, 4.0)
            )
        }.sortedBy { it.term }

        // The overall average is taken over every result rather than over term averages, so terms
        // with more subjects weigh more.
        val overallAverage = studentResults.map { it.score }.average()
        val overallGpa = (overallAverage / 25.0).coerceIn(0.0, 4.0)

        // Each approved result counts as one credit in totalCredits.
        return AcademicTranscriptData(
            studentId = student?.studentIdNumber?.takeIf { it.isNotBlank() } ?: fallbackId,
            studentName = student?.fullName ?: fallbackName,
            currentGradeLevel = student?.gradeOrClass?.takeIf { it.isNotBlank() } ?: fallbackGrade,
            admissionDate = admission?.admissionDate ?: "Aug 24, 2026",
            termGroups = termGroups,
            cumulativeAverage = overallAverage,
            cumulativeGpa = overallGpa,
            totalSubjectsCompleted = studentResults.size,
            headmasterName = studentResults.firstOrNull { it.approvedBy.isNotBlank() }?.approvedBy ?: "Dr. Morgan Reed",
            issuedDate = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date())
        )
    }
}
