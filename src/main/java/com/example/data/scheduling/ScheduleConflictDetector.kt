/*
 * Validates a proposed class timetable or exam entry against other entries and returns readable
 * conflicts, each tagged with a ConflictType. Both check methods first keep the entries on the
 * same day or date whose times overlap. They then test teacher or invigilator, room and class
 * against each of those entries, and finally add same-subject matches drawn from the wider list.
 * The scan methods reuse those checks pairwise over a whole list. All matching ignores case, and
 * times go through a minute parser so that "9:00" and "9:00 AM" compare as equal.
 */
package com.example.data.scheduling

import com.example.data.model.ExamSchedule
import com.example.data.model.VClassTimetable

/**
 * Detects scheduling conflicts before allowing timetable or exam saves.
 *
 * Checks performed for each overlapping entry:
 *  1. Teacher double-booking  – same teacher in two places at the same time slot
 *  2. Classroom/room conflict – same room used by two classes at the same time slot
 *  3. Class double-slot       – same class assigned two subjects at the same time slot
 * Then:
 *  4. Subject duplicate       – same subject assigned to same class on same day
 */
object ScheduleConflictDetector {

    // --- Class timetable conflict ---

    /**
     * Check if [candidate] class timetable entry conflicts with any entry in [existing].
     * Returns the conflicts found, without duplicate messages.
     */
    fun checkClassSlotConflicts(
        candidate: VClassTimetable,
        existing: List<VClassTimetable>,
    ): List<ScheduleConflict> {
        val conflicts = mutableListOf<ScheduleConflict>()
        // Excluding the candidate's own id lets an edited entry be checked against a list that
        // still holds its saved copy; only entries whose times overlap on the same day reach the
        // per-entry checks below.
        val sameSlot = existing.filter {
            it.id != candidate.id &&
            it.dayOfWeek.equals(candidate.dayOfWeek, ignoreCase = true) &&
            timesOverlap(it.startTime, it.endTime, candidate.startTime, candidate.endTime)
        }

        // An entry without a classroom is compared by roomOrLink instead; if both are blank the
        // room check below is skipped, so two unplaced entries never raise a room conflict.
        val room = candidate.classroom.ifBlank { candidate.roomOrLink }
        sameSlot.forEach { ex ->
            // Teacher conflict
            if (ex.teacherName.equals(candidate.teacherName, ignoreCase = true)) {
                conflicts += ScheduleConflict(
                    type = ConflictType.TEACHER_CONFLICT,
                    message = "Teacher conflict: ${candidate.teacherName} is already teaching ${ex.classGrade} (${ex.subject}) at ${ex.startTime}.",
                )
            }

            // Room conflict
            val exRoom = ex.classroom.ifBlank { ex.roomOrLink }
            if (room.isNotBlank() && exRoom.equals(room, ignoreCase = true)) {
                conflicts += ScheduleConflict(
                    type = ConflictType.CLASSROOM_CONFLICT,
                    message = "Classroom conflict: $room is already occupied by ${ex.classGrade} (${ex.subject}) at ${ex.startTime}.",
                )
            }

            // Class double-slot
            if (ex.classGrade.equals(candidate.classGrade, ignoreCase = true)) {
                conflicts += ScheduleConflict(
                    type = ConflictType.CLASS_SLOT_CONFLICT,
                    message = "Class conflict: ${candidate.classGrade} already has ${ex.subject} scheduled at ${ex.startTime}.",
                )
            }
        }

        // Subject duplicate
        val sameSubject = existing.filter {
            // Times are ignored here, unlike the slot checks: any other entry for this class with
            // the same subject on the same day counts.
            it.id != candidate.id &&
            it.classGrade.equals(candidate.classGrade, ignoreCase = true) &&
            it.dayOfWeek.equals(candidate.dayOfWeek, ignoreCase = true) &&
            it.subject.equals(candidate.subject, ignoreCase = true)
        }
        sameSubject.forEach {
            conflicts += ScheduleConflict(
                type = ConflictType.SUBJECT_DUPLICATE,
                message = "Subject conflict: ${candidate.subject} is already scheduled for ${candidate.classGrade} on ${candidate.dayOfWeek}.",
            )
        }

        // The subject message uses only candidate fields, so three same-day matches give three
        // identical messages that collapse to one here, while teacher or room messages naming
        // different entries all stay.
        return conflicts.distinctBy { it.message }
    }

    // --- Exam slot conflict ---

    /**
     * Check if [candidate] exam entry conflicts with any entry in [existing].
     */
    fun checkExamSlotConflicts(
        candidate: ExamSchedule,
        existing: List<ExamSchedule>,
    ): List<ScheduleConflict> {
        val conflicts = mutableListOf<ScheduleConflict>()
        val sameSlot = existing.filter {
            it.id != candidate.id &&
            it.examDate.equals(candidate.examDate, ignoreCase = true) &&
            timesOverlap(it.startTime, it.endTime, candidate.startTime, candidate.endTime)
        }

        sameSlot.forEach { ex ->
            // Invigilator conflict
            if (ex.invigilatorName.equals(candidate.invigilatorName, ignoreCase = true)) {
                conflicts += ScheduleConflict(
                    type = ConflictType.TEACHER_CONFLICT,
                    message = "Invigilator conflict: ${candidate.invigilatorName} is already supervising ${ex.classGrade} (${ex.subject}) on ${ex.examDate}.",
                )
            }

            // Room conflict
            if (candidate.classroom.isNotBlank() && ex.classroom.equals(candidate.classroom, ignoreCase = true)) {
                // Only the exam classroom field is compared, with no roomOrLink fallback; a blank
                // candidate classroom skips this check.
                conflicts += ScheduleConflict(
                    type = ConflictType.CLASSROOM_CONFLICT,
                    message = "Room conflict: ${candidate.classroom} is booked for ${ex.classGrade} (${ex.subject}) at ${ex.startTime}.",
                )
            }

            // Two exams at same time for the same class
            if (ex.classGrade.equals(candidate.classGrade, ignoreCase = true)) {
                conflicts += ScheduleConflict(
                    type = ConflictType.CLASS_SLOT_CONFLICT,
                    message = "Class conflict: ${candidate.classGrade} already has ${ex.subject} exam at ${ex.startTime}.",
                )
            }
        }

        // Same subject already scheduled for the same class on any date
        val sameSubject = existing.filter {
            // There is no date filter, so an existing exam in the same subject for this class on
            // any date is reported; the message carries each match's examDate, so one message
            // remains per distinct date after the final distinctBy.
            it.id != candidate.id &&
            it.classGrade.equals(candidate.classGrade, ignoreCase = true) &&
            it.subject.equals(candidate.subject, ignoreCase = true)
        }
        sameSubject.forEach {
            conflicts += ScheduleConflict(
                type = ConflictType.SUBJECT_DUPLICATE,
                message = "Duplicate exam: ${candidate.subject} is already scheduled for ${candidate.classGrade} on ${it.examDate}.",
            )
        }

        return conflicts.distinctBy { it.message }
    }

    // --- Full-scan conflict detector ---

    fun scanAllClassConflicts(items: List<VClassTimetable>): List<ScheduleConflict> {
        val all = mutableListOf<ScheduleConflict>()
        for ((i, candidate) in items.withIndex()) {
            // Each entry is checked only against the entries after it, so every pair is compared
            // once, with the earlier item worded as the new booking and the later one as the
            // existing entry.
            val others = items.drop(i + 1)
            all += checkClassSlotConflicts(candidate, others)
        }
        // With three overlapping entries for one teacher, the first-against-third and
        // second-against-third comparisons produce the same message, which is kept once here.
        return all.distinctBy { it.message }
    }

    fun scanAllExamConflicts(items: List<ExamSchedule>): List<ScheduleConflict> {
        val all = mutableListOf<ScheduleConflict>()
        for ((i, candidate) in items.withIndex()) {
            val others = items.drop(i + 1)
            all += checkExamSlotConflicts(candidate, others)
        }
        return all.distinctBy { it.message }
    }

    // --- Time parsing helpers ---

    /**
     * Returns true if two time slots overlap.
     * Handles "HH:MM" and "H:MM AM/PM" formats.
     */
    private fun timesOverlap(s1: String, e1: String, s2: String, e2: String): Boolean {
        val t1start = parseTimeMinutes(s1)
        val t1end   = parseTimeMinutes(e1)
        val t2start = parseTimeMinutes(s2)
        val t2end   = parseTimeMinutes(e2)
        // When any of the four values lacks an H:MM pattern, only the start strings are compared,
        // so such slots conflict just when their starts read the same ignoring case.
        if (t1start == null || t1end == null || t2start == null || t2end == null) {
            // If we cannot parse, fall back to exact string equality
            return s1.equals(s2, ignoreCase = true)
        }
        // The comparison is half-open: 9:00–10:00 against 10:00–11:00 gives 540 < 660 but 600 <
        // 600 is false, so back-to-back slots do not overlap.
        return t1start < t2end && t2start < t1end
    }

    private fun parseTimeMinutes(timeStr: String): Int? {
        val normalized = timeStr.trim().uppercase()
        // find searches anywhere in the string, so text around the time is ignored; for 24-hour
        // input the AM/PM group is empty and the hour passes through unchanged.
        val regex = Regex("""(\d{1,2}):(\d{2})\s*(AM|PM)?""")
        val match = regex.find(normalized) ?: return null
        val rawHour   = match.groupValues[1].toIntOrNull() ?: return null
        val minute    = match.groupValues[2].toIntOrNull() ?: return null
        val ampm      = match.groupValues[3]
        // "1:30 PM" becomes 13*60+30 = 810, "12:15 AM" becomes 15, and "12:05 PM" keeps hour 12
        // for 725.
        val hour = when {
            ampm == "PM" && rawHour < 12 -> rawHour + 12
            ampm == "AM" && rawHour == 12 -> 0
            else -> rawHour
        }
        return hour * 60 + minute
    }
}
