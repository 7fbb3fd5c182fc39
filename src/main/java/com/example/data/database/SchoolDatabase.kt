/*
 * Defines the app's Room database: it lists every entity table, exposes one DAO accessor per
 * feature area, and keeps a single shared instance per process. Callers go through getDatabase,
 * which builds the database once, registers the 6→7, 7→8 and 8→9 migrations, and attaches a
 * creation callback that receives the caller's coroutine scope. When an older file is opened, Room
 * runs the migrations in version order to bring it to version 9. The companion's INSTANCE field is
 * the shared state: getDatabase fills it, clearInstanceForTesting closes and empties it, and the
 * callback reads it when a fresh file is created.
 */
package com.example.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.dao.AcademicConfigDao
import com.example.data.dao.AdmissionDao
import com.example.data.dao.AnnouncementDao
import com.example.data.dao.AttendanceDao
import com.example.data.dao.BulkMessageDao
import com.example.data.dao.CalendarEventDao
import com.example.data.dao.ChatDao
import com.example.data.dao.DiscountRuleDao
import com.example.data.dao.ExamResultDao
import com.example.data.dao.ExamScheduleDao
import com.example.data.dao.ExpenseDao
import com.example.data.dao.FeeDao
import com.example.data.dao.HrDao
import com.example.data.dao.LessonNoteDao
import com.example.data.dao.NotificationDao
import com.example.data.dao.PasswordResetRequestDao
import com.example.data.dao.PaymentDao
import com.example.data.dao.PayrollDao
import com.example.data.dao.SchoolClassDao
import com.example.data.dao.UserDao
import com.example.data.dao.VClassDao
import com.example.data.model.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Room checks at open time that each listed entity matches the tables the migrations leave behind.
 * Adding or changing an entity therefore needs a version bump above 9 and a matching migration.
 * With exportSchema false, no schema JSON is written for later comparison.
 */
@Database(
    entities = [
        UserAccount::class,
        FeeItem::class,
        PaymentRecord::class,
        Announcement::class,
        ExamResult::class,
        VClassTimetable::class,
        VClassAssignment::class,
        VClassMaterial::class,
        StudentAdmission::class,
        PasswordResetRequest::class,
        LessonNote::class,
        AttendanceRecord::class,
        ExamSchedule::class,
        FeeDiscountRule::class,
        PayrollRecord::class,
        ExpenseRecord::class,
        StaffProfile::class,
        StaffLeaveRequest::class,
        StaffAttendanceRecord::class,
        StaffPerformanceReview::class,
        SchoolCalendarEvent::class,
        BulkMessageRecord::class,
        SchoolClass::class,
        InAppNotification::class,
        ChatMessage::class,
        AcademicYear::class,
        AcademicTerm::class,
        SchoolSubject::class,
        ClassSubjectAssignment::class,
        GradingScaleBand::class,
        StudentProgressionRecord::class
    ],
    version = 9,
    exportSchema = false
)
/**
 * Room generates the concrete subclass, so every DAO method here must stay abstract and take no
 * arguments.
 */
abstract class SchoolDatabase : RoomDatabase() {
    /**
     * Each accessor returns the generated DAO bound to this database, so all DAOs share one
     * connection pool.
     */
    abstract fun userDao(): UserDao
    abstract fun feeDao(): FeeDao
    abstract fun paymentDao(): PaymentDao
    abstract fun announcementDao(): AnnouncementDao
    abstract fun examResultDao(): ExamResultDao
    abstract fun vclassDao(): VClassDao
    abstract fun admissionDao(): AdmissionDao
    abstract fun lessonNoteDao(): LessonNoteDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun examScheduleDao(): ExamScheduleDao
    abstract fun discountRuleDao(): DiscountRuleDao
    abstract fun payrollDao(): PayrollDao
    abstract fun expenseDao(): ExpenseDao
    abstract fun hrDao(): HrDao
    abstract fun calendarEventDao(): CalendarEventDao
    abstract fun bulkMessageDao(): BulkMessageDao
    abstract fun schoolClassDao(): SchoolClassDao
    abstract fun notificationDao(): NotificationDao
    abstract fun chatDao(): ChatDao
    abstract fun passwordResetRequestDao(): PasswordResetRequestDao
    abstract fun academicConfigDao(): AcademicConfigDao

    companion object {
        /**
         * Brings a version-6 file to version 7 by adding soft-delete and timestamp columns to the
         * existing tables, void fields to payments, and six academic configuration tables seeded
         * with starter rows.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Every table named here must already exist at version 6, because ALTER TABLE
                // fails on a missing table and aborts the migration.
                listOf(
                    "users",
                    "fee_items",
                    "payments",
                    "announcements",
                    "exam_results",
                    "vclass_timetable",
                    "vclass_assignments",
                    "vclass_materials",
                    "student_admissions",
                    "lesson_notes",
                    "attendance_records",
                    "exam_schedules",
                    "fee_discount_rules",
                    "payroll_records",
                    "expense_records",
                    "staff_profiles",
                    "staff_leave_requests",
                    "staff_attendance",
                    "staff_performance_reviews",
                    "school_calendar_events",
                    "bulk_messages",
                    "school_classes"
                ).forEach { table ->
                    db.execSQL("ALTER TABLE $table ADD COLUMN isArchived INTEGER NOT NULL DEFAULT 0")
                    // SQLite needs a DEFAULT on a NOT NULL column added by ALTER, so existing rows
                    // get isArchived 0 and updatedAtEpochMs 0.
                    db.execSQL("ALTER TABLE $table ADD COLUMN updatedAtEpochMs INTEGER NOT NULL DEFAULT 0")
                }
                // These columns are added only to payments, not to the other tables in the list
                // above.
                db.execSQL("ALTER TABLE payments ADD COLUMN isVoided INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE payments ADD COLUMN voidReason TEXT NOT NULL DEFAULT ''")
                // adjustedFromAmount is the only new column without NOT NULL, so existing payment
                // rows get NULL here.
                db.execSQL("ALTER TABLE payments ADD COLUMN adjustedFromAmount REAL")

                // Each CREATE must match its entity's columns, types and nullability exactly, or
                // Room's schema validation throws after the migration. IF NOT EXISTS makes a rerun
                // skip tables that are already there.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS academic_years (
                        id TEXT NOT NULL PRIMARY KEY,
                        name TEXT NOT NULL,
                        startDate TEXT NOT NULL,
                        endDate TEXT NOT NULL,
                        isCurrent INTEGER NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS academic_terms (
                        id TEXT NOT NULL PRIMARY KEY,
                        academicYearId TEXT NOT NULL,
                        academicYearName TEXT NOT NULL,
                        name TEXT NOT NULL,
                        startDate TEXT NOT NULL,
                        endDate TEXT NOT NULL,
                        status TEXT NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS school_subjects (
                        id TEXT NOT NULL PRIMARY KEY,
                        code TEXT NOT NULL,
                        name TEXT NOT NULL,
                        department TEXT NOT NULL,
                        category TEXT NOT NULL,
                        defaultPassMark REAL NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS class_subjects (
                        id TEXT NOT NULL PRIMARY KEY,
                        classId TEXT NOT NULL,
                        className TEXT NOT NULL,
                        subjectId TEXT NOT NULL,
                        subjectName TEXT NOT NULL,
                        subjectCode TEXT NOT NULL,
                        teacherId TEXT NOT NULL,
                        teacherName TEXT NOT NULL,
                        academicYearName TEXT NOT NULL,
                        periodsPerWeek INTEGER NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS grading_scale_bands (
                        id TEXT NOT NULL PRIMARY KEY,
                        gradeLetter TEXT NOT NULL,
                        minPercent REAL NOT NULL,
                        maxPercent REAL NOT NULL,
                        gradePoint REAL NOT NULL,
                        remark TEXT NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                // student_progressions is created empty; the migration seeds no rows for it.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS student_progressions (
                        id TEXT NOT NULL PRIMARY KEY,
                        studentId TEXT NOT NULL,
                        studentName TEXT NOT NULL,
                        fromClass TEXT NOT NULL,
                        toClass TEXT NOT NULL,
                        academicYearName TEXT NOT NULL,
                        academicTerm TEXT NOT NULL,
                        decisionType TEXT NOT NULL,
                        reasonOrNote TEXT NOT NULL,
                        decidedBy TEXT NOT NULL,
                        decidedAtEpochMs INTEGER NOT NULL,
                        isArchived INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )

                // One timestamp is taken once and shared by every seeded row, so all of them carry
                // the same updatedAtEpochMs.
                val now = System.currentTimeMillis()
                // These INSERTs give no column list, so the values must follow the CREATE column
                // order. INSERT OR IGNORE skips any row whose id already exists instead of
                // failing. The year row is marked isCurrent 1 and isArchived 0.
                db.execSQL("INSERT OR IGNORE INTO academic_years VALUES ('ay-2026', '2026-2027', 'Sep 01, 2026', 'Jul 15, 2027', 1, 0, $now)")
                // The three term rows all point at the seeded year id through academicYearId. The
                // first term is marked ACTIVE and the other two UPCOMING.
                db.execSQL("INSERT OR IGNORE INTO academic_terms VALUES ('term-1-2026', 'ay-2026', '2026-2027', 'Term 1, 2026', 'Sep 01, 2026', 'Dec 18, 2026', 'ACTIVE', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO academic_terms VALUES ('term-2-2026', 'ay-2026', '2026-2027', 'Term 2, 2026', 'Jan 11, 2027', 'Apr 02, 2027', 'UPCOMING', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO academic_terms VALUES ('term-3-2026', 'ay-2026', '2026-2027', 'Term 3, 2026', 'Apr 26, 2027', 'Jul 15, 2027', 'UPCOMING', 0, $now)")

                // Every seeded subject gets a defaultPassMark of 50.0 and isArchived 0. The
                // category value is CORE for every subject except the last.
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-math-adv', 'MTH-10', 'Advanced Mathematics', 'STEM Faculty', 'CORE', 50.0, 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-math-fnd', 'MTH-07', 'Foundational Mathematics', 'STEM Faculty', 'CORE', 50.0, 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-phys', 'PHY-10', 'General Physics', 'STEM Faculty', 'CORE', 50.0, 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-sci', 'SCI-07', 'General Science', 'STEM Faculty', 'CORE', 50.0, 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-eng', 'ENG-01', 'English Language & Literature', 'Humanities', 'CORE', 50.0, 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO school_subjects VALUES ('sub-mont', 'MNT-01', 'Montessori Practical Life & Sensorial', 'Montessori Core', 'MONTESSORI_PRACTICAL', 50.0, 0, $now)")

                // The seven bands together cover 0.0 to 100.0 in descending order. As a worked
                // case, a score of 85.0 falls within the A band (80.0 to 89.99), which has grade
                // point 3.8.
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-aplus', 'A+', 90.0, 100.0, 4.0, 'Distinction', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-a', 'A', 80.0, 89.99, 3.8, 'Excellent', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-bplus', 'B+', 75.0, 79.99, 3.5, 'Very Good', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-b', 'B', 70.0, 74.99, 3.0, 'Good', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-c', 'C', 60.0, 69.99, 2.5, 'Credit', 0, $now)")
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-d', 'D', 50.0, 59.99, 1.5, 'Pass', 0, $now)")
                // The F band spans 0.0 to 49.99, with a grade point of 0.0.
                db.execSQL("INSERT OR IGNORE INTO grading_scale_bands VALUES ('gs-f', 'F', 0.0, 49.99, 0.0, 'Needs Improvement', 0, $now)")
            }
        }
        /**
         * Adds password-recovery storage: a hash column on users and a new table for reset
         * requests.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing users get an empty recoveryKeyHash from the column default.
                db.execSQL("ALTER TABLE users ADD COLUMN recoveryKeyHash TEXT NOT NULL DEFAULT ''")
                // Every column in this table is NOT NULL with no default, so any insert must
                // supply all of them.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS password_reset_requests (
                        id TEXT NOT NULL PRIMARY KEY,
                        userId TEXT NOT NULL,
                        requesterIdentifier TEXT NOT NULL,
                        requesterName TEXT NOT NULL,
                        requesterRole TEXT NOT NULL,
                        requestNote TEXT NOT NULL,
                        status TEXT NOT NULL,
                        resetCodeHash TEXT NOT NULL,
                        requestedAtEpochMs INTEGER NOT NULL,
                        codeIssuedAtEpochMs INTEGER NOT NULL,
                        expiresAtEpochMs INTEGER NOT NULL,
                        failedAttempts INTEGER NOT NULL,
                        issuedByAdmin TEXT NOT NULL,
                        resolvedAtEpochMs INTEGER NOT NULL,
                        updatedAtEpochMs INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
            }
        }
        /**
         * Adds a component-scores column to exam results; existing rows get an empty string.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE exam_results ADD COLUMN componentScoresJson TEXT NOT NULL DEFAULT ''")
            }
        }

        @Volatile
        private var INSTANCE: SchoolDatabase? = null

        /**
         * Returns the shared instance, building it on first use. As a worked case, a version-6
         * file runs 6→7, 7→8 and 8→9 in turn. A file at a version with no migration path is
         * dropped and recreated by fallbackToDestructiveMigration, which loses its data. The
         * application context is used so the database does not keep an Activity alive.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): SchoolDatabase {
            // The lock is the companion object, and clearInstanceForTesting takes the same lock.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    SchoolDatabase::class.java,
                    "edupulse_school_database.db"
                )
                .addMigrations(MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback(scope))
                .build()
                // Publishing the instance before returning lets later calls take the fast path
                // without locking.
                INSTANCE = instance
                instance
            }
        }

        /**
         * Closes and forgets the shared instance, so the next getDatabase call builds a new one.
         */
        internal fun clearInstanceForTesting() {
            synchronized(this) {
                // runCatching swallows any failure from close, so INSTANCE is always reset to null
                // on the next line.
                runCatching { INSTANCE?.close() }
                INSTANCE = null
            }
        }
    }

    /**
     * Holds the scope handed to getDatabase, and runs its work there rather than on the thread
     * that is opening the database.
     */
    private class DatabaseCallback(
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {
        /**
         * Room calls this only when the database file is first created, not when migrations
         * upgrade an existing file.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // If INSTANCE is still null at this point, no work is launched. Seeding is moved to
            // Dispatchers.IO so the opening thread is not blocked.
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    populateInitialData(database)
                }
            }
        }

        /**
         * Receives the built database, so seeding code added here must go through its DAOs and not
         * through the raw SupportSQLiteDatabase.
         */
        private suspend fun populateInitialData(db: SchoolDatabase) {
            // No pre-seeded users or default data is inserted.
        }
    }
}
