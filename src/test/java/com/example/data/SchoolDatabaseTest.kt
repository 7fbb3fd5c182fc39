/*
 * Exercises SchoolDatabase under Robolectric against a real database file. Before each test the
 * cached instance is cleared and the file deleted, so getDatabase builds the schema anew. The DAO
 * test runs each listed DAO through the shared exercise routine. That routine collects the DAO's
 * Flow into an unbounded channel and waits on it after each insert, update and delete. Other tests
 * check duplicate-key handling on insert, role-aware read marking of notifications, and an upgrade
 * from a version-6 file that the test carves out of a freshly created one with raw SQL before
 * reopening it through getDatabase.
 */
package com.example.data

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SchoolDatabase
import com.example.data.model.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The database as MainActivity opens it, driven through the DAOs that SchoolDatabase_Impl hands out. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SchoolDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The migration test opens this file by path with raw SQLite, so the name has to be the one
     * getDatabase creates; otherwise fresh() would delete a file nobody uses.
     */
    private val dbName = "edupulse_school_database.db"
    /**
     * Handed to getDatabase on every open; SupervisorJob keeps one failing child coroutine from
     * cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun fresh() {
        // The cached instance is dropped before the file is deleted, so the next db() call builds
        // a new database over an empty file instead of returning the previous test's instance.
        SchoolDatabase.clearInstanceForTesting()
        context.deleteDatabase(dbName)
    }

    @After
    fun close() = SchoolDatabase.clearInstanceForTesting()

    /**
     * The migration test clears the cached instance between two calls, so the second call reopens
     * the rewritten file and runs the upgrade.
     */
    private fun db() = SchoolDatabase.getDatabase(context, scope)

    /** One DAO's rows, given in the order its Flow must list them; listOrder is null where the list read has no ORDER BY. */
    private class Case<T>(
        val rows: List<T>,
        val flow: Flow<List<T>>,
        val list: suspend () -> List<T>,
        val listOrder: ((List<T>) -> List<T>)?,
        val insertAll: suspend (List<T>) -> Unit,
        val insertOne: suspend (T) -> Unit,
        val update: suspend (T) -> Unit,
        val delete: suspend (T) -> Unit,
        val edit: (T) -> T,
    )

    /**
     * Receives lists until one satisfies done, discarding the earlier ones, since Room may emit
     * repeated or intermediate states between writes. The channel is unbounded, so nothing sent
     * before the call is lost. After 10 s withTimeout throws TimeoutCancellationException, failing
     * the test instead of hanging it.
     */
    private suspend fun <T> Channel<List<T>>.until(done: (List<T>) -> Boolean): List<T> =
        withTimeout(10_000) {
            var value = receive()
            while (!done(value)) value = receive()
            value
        }

    /**
     * Runs one DAO through insert-all, list, update, delete and single insert, checking each step
     * through its Flow. Case.rows must hold at least two rows in the order the Flow must emit
     * them. edit must change a field that the row's equality sees, or the wait after update never
     * ends and times out.
     */
    private fun <T> exercise(name: String, case: Case<T>) = runBlocking {
        // Unlimited capacity means send never suspends the collector, so every emission is queued
        // for until to inspect.
        val seen = Channel<List<T>>(Channel.UNLIMITED)
        // The collector runs on the IO pool so it keeps receiving while the runBlocking thread is
        // suspended in DAO calls and channel waits.
        val job = launch(Dispatchers.IO) { case.flow.collect { seen.send(it) } }
        try {
            // Waiting for an empty emission makes every later wait start from a known state of
            // this table.
            seen.until { it.isEmpty() }
            // Destructuring takes the first two rows; a one-row list throws
            // IndexOutOfBoundsException here.
            val (first, second) = case.rows
            // Rows go in reversed, so the exact-order check on the next line passes only if the
            // query sorts them rather than keeping insertion order.
            case.insertAll(case.rows.reversed())
            assertEquals("$name flow", case.rows, seen.until { it.size == 2 })
            val listed = case.list()
            val order = case.listOrder
            // When the list read has its own ORDER BY, listOrder maps the Flow order to it:
            // identity when both agree, reversed when they are opposite. With null, only
            // membership is compared.
            if (order != null) assertEquals("$name list", order(case.rows), listed)
            else assertEquals("$name list", case.rows.toSet(), listed.toSet())

            val edited = case.edit(first)
            case.update(edited)
            // The pair is compared as a set because an edit may move the row within the query's
            // order.
            seen.until { it.toSet() == setOf(edited, second) }
            case.delete(second)
            seen.until { it == listOf(edited) }
            // Re-inserting the deleted row brings the count back to two; it is compared as a set
            // for the same reason as after the update.
            case.insertOne(second)
            assertEquals("$name after insertOne", setOf(edited, second), seen.until { it.size == 2 }.toSet())
        } finally {
            // Cancelling in finally stops this DAO's collector even when an assertion fails,
            // before the next DAO starts its own.
            job.cancel()
        }
    }

    /**
     * Counts from the end of the list and wraps with %. For five entries, i=0 gives index 4 and
     * i=1 gives index 3, so the two rows get different enum values whenever the enum has two or
     * more entries.
     */
    private fun <E> pick(values: List<E>, i: Int) = values[(values.size - 1 - i) % values.size]

    @Test
    fun everyNewDaoWritesReadsUpdatesAndDeletesItsRows() {
        // Each DAO below writes its own table, so every exercise call starts from that table's own
        // contents, independent of the calls before it.
        val db = db()
        val ids = listOf(0, 1)
        // Each Case pairs a DAO's Flow and list read with its insert, update and delete functions.
        // The trailing lambda changes one field so the update is visible in the next Flow
        // emission.
        db.announcementDao().let { d ->
            exercise("announcements", Case(
                ids.map { Announcement("an$it", "Title $it", "Body", "Ama", "ADMIN", "Jan 0$it, 2026", pick(AnnouncementPriority.entries, it), "PARENTS", it == 0, 2000L - it) },
                d.getAllAnnouncements(), d::getAllAnnouncementsList, { it }, d::insertAnnouncements, d::insertAnnouncement,
                d::updateAnnouncement, d::deleteAnnouncement) { it.copy(title = "Edited") })
        }
        db.attendanceDao().let { d ->
            exercise("attendance", Case(
                ids.map { AttendanceRecord("at$it", "st$it", "Kofi", "JHS 1", "2026-03-0${2 - it}", pick(AttendanceMode.entries, it), "Maths", pick(AttendanceStatus.entries, it), "late bus", "Mr A", 5L + it, it == 0, 9L) },
                d.getAllAttendance(), d::getAllAttendanceList, { it }, d::insertAttendanceBatch, d::insertAttendance,
                d::updateAttendance, d::deleteAttendance) { it.copy(status = AttendanceStatus.EXCUSED) })
        }
        db.bulkMessageDao().let { d ->
            exercise("bulk messages", Case(
                ids.map { BulkMessageRecord("bm$it", "Subject $it", "Body", "PARENTS", 40 + it, "Ama", "ADMIN", "Mar 01", 2000L - it, it == 0, 7L) },
                d.getAllBulkMessages(), d::getAllBulkMessagesList, { it }, d::insertBulkMessages, d::insertBulkMessage,
                d::updateBulkMessage, d::deleteBulkMessage) { it.copy(recipientCount = 3) })
        }
        db.calendarEventDao().let { d ->
            exercise("calendar", Case(
                ids.map { SchoolCalendarEvent("ev$it", "Event $it", pick(CalendarEventCategory.entries, it), "2026-0${it + 1}-01", "9-11", "Hall", "ALL", "d", "Ama", 3L, it == 0, 4L) },
                d.getAllEvents(), d::getAllEventsList, { it }, d::insertEvents, d::insertEvent,
                d::updateEvent, d::deleteEvent) { it.copy(location = "Field") })
        }
        // listOrder is null here, so the list read is only compared with the rows as a set.
        db.discountRuleDao().let { d ->
            exercise("discount rules", Case(
                ids.map { FeeDiscountRule("dr$it", "Rule $it", pick(DiscountType.entries, it), 12.5 + it, "TUITION", 3 + it, "st$it", it == 1, "d", it == 0, 2000L - it) },
                d.getAllDiscountRules(), d::getAllDiscountRulesList, null, d::insertDiscountRules, d::insertDiscountRule,
                d::updateDiscountRule, d::deleteDiscountRule) { it.copy(percentage = 50.0) })
        }
        db.examScheduleDao().let { d ->
            exercise("exam schedules", Case(
                ids.map { ExamSchedule("ex$it", "JHS 1", "Maths", "2026-0${it + 1}-10", "09:00", "11:00", "Hall", "Mr B", "Term 2", it == 0, 8L) },
                d.getAllExamSchedules(), d::getAllExamSchedulesList, null, d::insertExamSchedules, d::insertExamSchedule,
                d::updateExamSchedule, d::deleteExamSchedule) { it.copy(classroom = "Lab") })
        }
        db.expenseDao().let { d ->
            exercise("expenses", Case(
                ids.map { ExpenseRecord("xp$it", "Paint $it", pick(ExpenseCategory.entries, it), 99.5, "Shop", "2026-01-01", "d", "Ama", 2000L - it, it == 0, 6L) },
                d.getAllExpenses(), d::getAllExpensesList, null, d::insertExpenses, d::insertExpense,
                d::updateExpense, d::deleteExpense) { it.copy(amount = 1.25) })
        }
        // pick gives each fee a different frequency, scope and category, so the two rows differ in
        // more than their ids.
        db.feeDao().let { d ->
            exercise("fees", Case(
                ids.map { FeeItem("fe$it", "Fee $it", "d", 300.75, pick(FeeFrequency.entries, it), pick(FeeTargetScope.entries, it), "JHS 1", "st1", "2026-0${2 - it}-15", "Term 2", pick(FeeCategory.entries, it), 1L, it == 0, 2L) },
                d.getAllFees(), d::getAllFeesList, null, d::insertFees, d::insertFee,
                d::updateFee, d::deleteFee) { it.copy(category = FeeCategory.MEALS) })
        }
        db.lessonNoteDao().let { d ->
            exercise("lesson notes", Case(
                ids.map { LessonNote("ln$it", "Note $it", "Maths", "JHS 1", "Week 2", "s", "n.pdf", "content://n", "Mr B", "b@x", "Mar 01", pick(LessonNoteStatus.entries, it), "ok", "Head", 2000L - it, it == 0, 3L) },
                d.getAllLessonNotes(), d::getAllLessonNotesList, null, d::insertLessonNotes, d::insertLessonNote,
                d::updateLessonNote, d::deleteLessonNote) { it.copy(status = LessonNoteStatus.APPROVED) })
        }
        // The list read is expected in the reverse of the Flow order: the Flow lists row 0 first,
        // the list must start with row 1.
        db.passwordResetRequestDao().let { d ->
            exercise("reset requests", Case(
                ids.map { PasswordResetRequest("pr$it", "u$it", "a@x", "Ama", "TEACHER", "n", pick(PasswordResetStatus.entries, it), "h", 2000L - it, 5L, 6L, 2 + it, "Admin", 7L, 8L) },
                d.getAllRequests(), d::getAllRequestsList, { it.reversed() }, d::insertRequests, d::insertRequest,
                d::updateRequest, d::deleteRequest) { it.copy(failedAttempts = 5) })
        }
        db.payrollDao().let { d ->
            exercise("payroll", Case(
                ids.map { PayrollRecord("py$it", "sf$it", "Ama", "TEACHER", "2026-03", 1000.0, 50.0, 12.0, 8.0, 126.0, 84.0, 10.0, 1050.0, 830.0, pick(PayrollStatus.entries, it), "Mar 30", "Acc", 1L, it == 0, 2L) },
                d.getAllPayroll(), d::getAllPayrollList, { it }, d::insertPayrollBatch, d::insertPayroll,
                d::updatePayroll, d::deletePayroll) { it.copy(netPay = 1.5) })
        }
        db.schoolClassDao().let { d ->
            exercise("classes", Case(
                ids.map { SchoolClass("sc$it", "JHS $it", "A", "2026", "Mr B", 30 + it, 1L, it == 0, 2L) },
                d.getAllClasses(), d::getAllClassesList, { it }, d::insertClasses, d::insertClass,
                d::updateClass, d::deleteClass) { it.copy(capacity = 12) })
        }
    }

    /**
     * Bulk message inserts are expected to fail on a duplicate id, while fee inserts overwrite the
     * existing row.
     */
    @Test
    fun bulkMessagesRefuseADuplicateKeyWhileOtherTablesReplace() = runBlocking {
        val db = db()
        val bulk = db.bulkMessageDao()
        val msg = BulkMessageRecord("bm", "Fees due", "Pay", "PARENTS", 5, "Ama", "ADMIN", "Mar 01")
        bulk.insertBulkMessage(msg)
        // assertThrows takes a plain lambda, so the suspending insert is wrapped in its own
        // runBlocking; the stored row must keep its first subject.
        assertThrows(SQLException::class.java) { runBlocking { bulk.insertBulkMessage(msg.copy(subject = "Again")) } }
        val fresh = msg.copy(id = "bm2")
        // A batch with one new id and one duplicate must fail as a whole: the read below finds
        // only the first message, so bm2 was not kept either.
        assertThrows(SQLException::class.java) { runBlocking { bulk.insertBulkMessages(listOf(fresh, msg.copy(body = "x"))) } }
        assertEquals(listOf(msg), bulk.getAllBulkMessagesList())

        val fees = db.feeDao()
        val fee = FeeItem("f", "Tuition", "d", 10.0, FeeFrequency.TERMLY, FeeTargetScope.ALL_STUDENTS, dueDate = "2026-01-01")
        fees.insertFee(fee)
        // Same id with a new amount: the read afterwards holds one row with 20.0, so the insert
        // replaced the row instead of failing.
        fees.insertFee(fee.copy(amount = 20.0))
        assertEquals(listOf(fee.copy(amount = 20.0)), fees.getAllFeesList())

        val resets = db.passwordResetRequestDao()
        val request = PasswordResetRequest("r1", "u1", "a@x", "Ama", "TEACHER")
        resets.insertRequest(request)
        assertEquals(request, resets.getById("r1"))
        // An id that is not stored yields null, not an exception.
        assertNull(resets.getById("missing"))
    }

    @Test
    fun markAllAsReadClearsTheUsersOwnAndRoleNotifications() = runBlocking {
        val dao = db().notificationDao()
        val own = InAppNotification(id = "n1", recipientEmail = "kofi@x.org", recipientRole = "", title = "Own", message = "m", timestamp = 2)
        val toRole = InAppNotification(id = "n2", recipientEmail = "ALL", recipientRole = "TEACHER", title = "Staff", message = "m", timestamp = 1)
        val other = InAppNotification(id = "n3", recipientEmail = "esi@x.org", recipientRole = "PARENT", title = "Other", message = "m", timestamp = 0)
        dao.insertNotifications(listOf(own, toRole, other))
        // n1 matches by the user's own email and n2 is sent to ALL with role TEACHER. n3 belongs
        // to another email and role, so it must stay unread.
        dao.markAllAsReadForUser("kofi@x.org", "TEACHER")
        // The expected flags follow timestamps 2, 1, 0, so the Flow is taken to list the highest
        // timestamp first; first() takes only its current emission.
        assertEquals(listOf(true, true, false), dao.getAllNotifications().first().map { it.isRead })
    }

    /** A version-6 file holds today's tables less what MIGRATION_6_7..8_9 add; it is made here from a fresh file. */
    @Test
    fun aVersion6FileMigratesToTheCurrentSchemaWithItsRowsAndTheStarterRows() = runBlocking {
        // Room opens the database lazily, so a query is needed to create the current-schema file
        // on disk before it is rewritten.
        db().schoolClassDao().getAllClassesList()
        // Dropping the instance lets the file be edited with raw SQL and then reopened, so the
        // upgrade runs.
        SchoolDatabase.clearInstanceForTesting()
        // Opens the file without Room and strips it to the version-6 shape: the tables added later
        // are dropped, and so are the later columns of the tables that have them.
        SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).path, null, SQLiteDatabase.OPEN_READWRITE).use { old ->
            listOf("academic_years", "academic_terms", "school_subjects", "class_subjects", "grading_scale_bands",
                "student_progressions", "password_reset_requests").forEach { old.execSQL("DROP TABLE $it") }
            // Finds the tables whose CREATE statement mentions updatedAtEpochMs by matching the
            // SQL text that sqlite_master stores.
            val cursor = old.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND sql LIKE '%updatedAtEpochMs%'", null)
            val tables = cursor.use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
            // Pins the number of such tables at 22; one more table carrying the column makes this
            // fail until the number changes.
            assertEquals(22, tables.size)
            // ALTER TABLE ... DROP COLUMN needs SQLite 3.35 or later in the test runtime.
            tables.forEach { old.execSQL("ALTER TABLE $it DROP COLUMN isArchived"); old.execSQL("ALTER TABLE $it DROP COLUMN updatedAtEpochMs") }
            listOf("payments" to "isVoided", "payments" to "voidReason", "payments" to "adjustedFromAmount",
                "users" to "recoveryKeyHash", "exam_results" to "componentScoresJson")
                .forEach { (t, c) -> old.execSQL("ALTER TABLE $t DROP COLUMN $c") }
            // With no column list, the values follow the table's remaining column order: seven
            // here, the nine SchoolClass fields less isArchived and updatedAtEpochMs.
            old.execSQL("INSERT INTO school_classes VALUES ('c6', 'JHS 3', 'B', '2025', 'Mrs C', 40, 11)")
            old.execSQL("INSERT INTO payments VALUES ('p6', 'f', 'Tuition', 's', 'Kofi', 'e', 'ph', 'Ama', 5.0, 10.0, 12, 'CARD', 'R1', 0, 5.0, 'Acc')")
            // Setting user_version to 6 makes the next Room open run the migrations from 6 up to
            // the current version.
            old.version = 6
        }

        // Opening through getDatabase performs the upgrade on the rewritten file.
        val db = db()
        // The kept row comes back with false and 0 in the two columns the upgrade re-adds.
        assertEquals(listOf(SchoolClass("c6", "JHS 3", "B", "2025", "Mrs C", 40, 11L, false, 0L)), db.schoolClassDao().getAllClassesList())
        val payment = db.paymentDao().getAllPaymentsList().single()
        // The re-added payment columns read false and null for a payment that existed before them.
        assertEquals(false to null, payment.isVoided to payment.adjustedFromAmount)
        val academic = db.academicConfigDao()
        // The upgrade also seeds starter academic rows: one year, three terms with the first one
        // active, six subjects and seven grading bands.
        assertEquals(listOf("ay-2026"), academic.getAllYearsList().map { it.id })
        assertEquals(setOf("term-1-2026", "term-2-2026", "term-3-2026"), academic.getAllTermsList().map { it.id }.toSet())
        assertEquals(TermStatus.ACTIVE, academic.getAllTermsList().single { it.id == "term-1-2026" }.status)
        assertEquals(6, academic.getAllSubjectsList().size)
        assertEquals(7, academic.getAllGradingScaleBandsList().size)
        // The upgrade recreates password_reset_requests empty.
        assertEquals(emptyList<PasswordResetRequest>(), db.passwordResetRequestDao().getAllRequestsList())
        assertEquals(9, db.openHelper.readableDatabase.version)
    }
}
