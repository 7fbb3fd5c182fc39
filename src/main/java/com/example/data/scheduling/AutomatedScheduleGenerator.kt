/*
 * Builds a class timetable or an exam schedule by walking the requirements in input order and
 * trying candidate entries by day, then time slot, then room, until the conflict detector accepts
 * one. Each accepted entry joins a growing placed list that every later candidate is checked
 * against. Earlier requirements therefore claim earlier times, and the output depends on input
 * order. Both generators share this loop shape and differ only in their day or date lists, slot
 * lists, room lists and entry type. Nothing is kept between calls.
 */
package com.example.data.scheduling

import com.example.data.model.ExamSchedule
import com.example.data.model.VClassTimetable

/**
 * Generates a collision-free class timetable or exam schedule for a bounded
 * input set, placing each requirement into the earliest slot (in a fixed
 * iteration order) that [ScheduleConflictDetector] reports no conflicts for.
 * Requirements that cannot be placed without a conflict are returned as
 * unplaced rather than silently force-placed.
 */
object AutomatedScheduleGenerator {

    /**
     * Placed entries keep the order of their requirements, and each failed requirement adds one
     * message instead of an entry.
     */
    data class ClassGenerationResult(
        val generated: List<VClassTimetable>,
        val unplacedReasons: List<String>
    )

    data class ExamGenerationResult(
        val generated: List<ExamSchedule>,
        val unplacedReasons: List<String>
    )

    /**
     * Five days by four slots give twenty class periods to search per requirement, always tried in
     * list order.
     */
    private val daysOfWeek = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday")
    private val classTimeSlots = listOf(
        "08:30 AM" to "09:45 AM",
        "10:00 AM" to "11:15 AM",
        "11:30 AM" to "12:45 PM",
        "01:45 PM" to "03:00 PM"
    )
    /**
     * Tried after the requirement's own preferred room.
     */
    private val fallbackRooms = listOf("Room 101", "Room 102", "Science Lab A", "Physics Lab", "Room 204")

    /**
     * Five dates by two slots give ten exam periods per requirement.
     */
    private val examDates = listOf("Dec 14, 2026", "Dec 15, 2026", "Dec 16, 2026", "Dec 17, 2026", "Dec 18, 2026")
    private val examTimeSlots = listOf(
        "09:00 AM" to "11:00 AM",
        "01:00 PM" to "03:00 PM"
    )
    private val examRooms = listOf("Main Exam Hall A", "Main Exam Hall B", "Room 102", "Science Hall")

    /**
     * An empty requirement list returns two empty lists.
     */
    fun generateConflictFreeClassSchedule(requirements: List<ClassSubjectRequirement>): ClassGenerationResult {
        val placed = mutableListOf<VClassTimetable>()
        val unplaced = mutableListOf<String>()

        for (req in requirements) {
            var placedSlot: VClassTimetable? = null
            for (day in daysOfWeek) {
                for ((start, end) in classTimeSlots) {
                    // A preferred "Room 102" gives five options: Room 102, Room 101, Science Lab
                    // A, Physics Lab and Room 204. A blank preference is dropped, leaving the five
                    // fallbacks.
                    val roomOptions = listOf(req.preferredRoom).plus(fallbackRooms).filter { it.isNotBlank() }.distinct()
                    for (room in roomOptions) {
                        val candidate = VClassTimetable(
                            classGrade = req.classGrade,
                            dayOfWeek = day,
                            startTime = start,
                            endTime = end,
                            subject = req.subject,
                            teacherName = req.teacherName,
                            roomOrLink = room,
                            classroom = room
                        )
                        // Only entries accepted so far are compared, never requirements still
                        // waiting.
                        if (ScheduleConflictDetector.checkClassSlotConflicts(candidate, placed).isEmpty()) {
                            placedSlot = candidate
                            break
                        }
                    }
                    // The room loop is innermost, so any room at an earlier time wins over the
                    // preferred room at a later time.
                    if (placedSlot != null) break
                }
                if (placedSlot != null) break
            }
            if (placedSlot != null) {
                placed.add(placedSlot)
            } else {
                // By this point every day, slot and room option was tried: up to five days, four
                // slots and six rooms, or 120 candidates.
                unplaced.add("Could not place ${req.classGrade} · ${req.subject} without conflict.")
            }
        }
        return ClassGenerationResult(placed, unplaced)
    }

    /**
     * The given term is copied into every generated exam entry.
     */
    fun generateConflictFreeExamSchedule(
        requirements: List<ClassSubjectRequirement>,
        term: String = "Term 1, 2026"
    ): ExamGenerationResult {
        val placed = mutableListOf<ExamSchedule>()
        val unplaced = mutableListOf<String>()

        for (req in requirements) {
            var placedSlot: ExamSchedule? = null
            for (date in examDates) {
                for ((start, end) in examTimeSlots) {
                    val roomOptions = listOf(req.preferredRoom).plus(examRooms).filter { it.isNotBlank() }.distinct()
                    for (room in roomOptions) {
                        // The requirement's teacher becomes the invigilator, so teacher clashes
                        // across exams are left to the detector.
                        val candidate = ExamSchedule(
                            classGrade = req.classGrade,
                            subject = req.subject,
                            examDate = date,
                            startTime = start,
                            endTime = end,
                            classroom = room,
                            invigilatorName = req.teacherName,
                            term = term
                        )
                        if (ScheduleConflictDetector.checkExamSlotConflicts(candidate, placed).isEmpty()) {
                            placedSlot = candidate
                            break
                        }
                    }
                    if (placedSlot != null) break
                }
                if (placedSlot != null) break
            }
            if (placedSlot != null) {
                placed.add(placedSlot)
            } else {
                unplaced.add("Could not schedule ${req.classGrade} · ${req.subject} exam without conflict.")
            }
        }
        // Each unplaced requirement contributes exactly one reason line.
        return ExamGenerationResult(placed, unplaced)
    }
}
