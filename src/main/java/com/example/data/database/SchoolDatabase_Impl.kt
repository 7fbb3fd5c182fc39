/*
 * Implements the school app's Room database. It keeps one lazily built object per DAO, supplies
 * the open delegate Room uses to create, drop and check the SQLite schema, and lists the tables
 * for change tracking and bulk clearing. When Room opens the file it calls createAllTables on an
 * empty database, runs onPreMigrate, any migrations and onValidateSchema when the stored version
 * differs, and calls onOpen last so the invalidation tracker starts on a finished schema. The same
 * thirty-one table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and all five must change together with the version
 * number. Each DAO getter hands out one shared object that holds a reference back to this
 * database.
 */
package com.example.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.example.data.dao.AcademicConfigDao
import com.example.data.dao.AcademicConfigDao_Impl
import com.example.data.dao.AdmissionDao
import com.example.data.dao.AdmissionDao_Impl
import com.example.data.dao.AnnouncementDao
import com.example.data.dao.AnnouncementDao_Impl
import com.example.data.dao.AttendanceDao
import com.example.data.dao.AttendanceDao_Impl
import com.example.data.dao.BulkMessageDao
import com.example.data.dao.BulkMessageDao_Impl
import com.example.data.dao.CalendarEventDao
import com.example.data.dao.CalendarEventDao_Impl
import com.example.data.dao.ChatDao
import com.example.data.dao.ChatDao_Impl
import com.example.data.dao.DiscountRuleDao
import com.example.data.dao.DiscountRuleDao_Impl
import com.example.data.dao.ExamResultDao
import com.example.data.dao.ExamResultDao_Impl
import com.example.data.dao.ExamScheduleDao
import com.example.data.dao.ExamScheduleDao_Impl
import com.example.data.dao.ExpenseDao
import com.example.data.dao.ExpenseDao_Impl
import com.example.data.dao.FeeDao
import com.example.data.dao.FeeDao_Impl
import com.example.data.dao.HrDao
import com.example.data.dao.HrDao_Impl
import com.example.data.dao.LessonNoteDao
import com.example.data.dao.LessonNoteDao_Impl
import com.example.data.dao.NotificationDao
import com.example.data.dao.NotificationDao_Impl
import com.example.data.dao.PasswordResetRequestDao
import com.example.data.dao.PasswordResetRequestDao_Impl
import com.example.data.dao.PaymentDao
import com.example.data.dao.PaymentDao_Impl
import com.example.data.dao.PayrollDao
import com.example.data.dao.PayrollDao_Impl
import com.example.data.dao.SchoolClassDao
import com.example.data.dao.SchoolClassDao_Impl
import com.example.data.dao.UserDao
import com.example.data.dao.UserDao_Impl
import com.example.data.dao.VClassDao
import com.example.data.dao.VClassDao_Impl

import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Subclass of SchoolDatabase that implements its abstract DAO getters at the bottom and the schema
 * hooks Room needs. On Android, Room's builder locates this class by the SchoolDatabase name plus
 * the _Impl suffix, so the class name has to stay as it is. All state is the set of Lazy DAO
 * holders below; everything else is built on demand when Room asks for the delegate or the
 * tracker.
 */
public class SchoolDatabase_Impl : SchoolDatabase() {
  /**
   * Kotlin's lazy builds UserDao_Impl on the first userDao() call and returns that same object
   * afterwards. lazy's default mode is synchronized, so two threads that ask at the same moment
   * still get one instance. Passing this gives the DAO the database it runs its queries through.
   * Every Lazy field below follows this pattern, so a DAO that is never requested is never
   * constructed.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  /**
   * FeeDao_Impl is created only when feeDao() is first called. From then on, every caller of
   * feeDao() shares the same object for as long as this database object lives.
   */
  private val _feeDao: Lazy<FeeDao> = lazy {
    FeeDao_Impl(this)
  }

  /**
   * PaymentDao_Impl is built on first use. Like the other DAOs, it gets this database and not a
   * raw connection, so it goes through Room's own connection handling.
   */
  private val _paymentDao: Lazy<PaymentDao> = lazy {
    PaymentDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _announcementDao: Lazy<AnnouncementDao> = lazy {
    AnnouncementDao_Impl(this)
  }

  private val _examResultDao: Lazy<ExamResultDao> = lazy {
    ExamResultDao_Impl(this)
  }

  /**
   * The field is spelled _vClassDao while its getter is vclassDao(). The getter near the end of
   * the class is the only code that reads this field.
   */
  private val _vClassDao: Lazy<VClassDao> = lazy {
    VClassDao_Impl(this)
  }

  private val _chatDao: Lazy<ChatDao> = lazy {
    ChatDao_Impl(this)
  }

  private val _admissionDao: Lazy<AdmissionDao> = lazy {
    AdmissionDao_Impl(this)
  }

  private val _lessonNoteDao: Lazy<LessonNoteDao> = lazy {
    LessonNoteDao_Impl(this)
  }

  private val _attendanceDao: Lazy<AttendanceDao> = lazy {
    AttendanceDao_Impl(this)
  }

  private val _examScheduleDao: Lazy<ExamScheduleDao> = lazy {
    ExamScheduleDao_Impl(this)
  }

  private val _discountRuleDao: Lazy<DiscountRuleDao> = lazy {
    DiscountRuleDao_Impl(this)
  }

  private val _payrollDao: Lazy<PayrollDao> = lazy {
    PayrollDao_Impl(this)
  }

  private val _expenseDao: Lazy<ExpenseDao> = lazy {
    ExpenseDao_Impl(this)
  }

  /**
   * HrDao_Impl, like every DAO here, is created at most once per database object. Closing the
   * database does not clear this holder, so a closed database keeps handing out the same DAO
   * object.
   */
  private val _hrDao: Lazy<HrDao> = lazy {
    HrDao_Impl(this)
  }

  private val _calendarEventDao: Lazy<CalendarEventDao> = lazy {
    CalendarEventDao_Impl(this)
  }

  private val _bulkMessageDao: Lazy<BulkMessageDao> = lazy {
    BulkMessageDao_Impl(this)
  }

  private val _schoolClassDao: Lazy<SchoolClassDao> = lazy {
    SchoolClassDao_Impl(this)
  }

  private val _academicConfigDao: Lazy<AcademicConfigDao> = lazy {
    AcademicConfigDao_Impl(this)
  }

  /**
   * Last DAO holder. A DAO added to SchoolDatabase needs a Lazy field like this one, a getter at
   * the end of the class and an entry in getRequiredTypeConverterClasses.
   */
  private val _passwordResetRequestDao: Lazy<PasswordResetRequestDao> = lazy {
    PasswordResetRequestDao_Impl(this)
  }

  /**
   * Builds the RoomOpenDelegate that Room consults whenever it opens the database file. The first
   * constructor argument, 9, is the schema version. Room compares it with the version stored in
   * the file to choose between creating the schema, running migrations or opening directly. The
   * second argument is the identity hash that createAllTables writes into room_master_table and
   * that Room checks on every open. The third is the legacy identity hash, which Room also accepts
   * during that check.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The identity hash passed here and the string inserted by createAllTables must be identical.
    // If they ever differ, a freshly created file fails Room's identity check on its next open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(9,
        "7895b7d3e9cafd5e14ea87038d074635", "121b2573518f0af7ae3e33a418a9b8d4") {
      // Runs on an empty database file to lay down the whole schema. Every statement uses IF NOT
      // EXISTS, so a table that already exists is left untouched even if its columns differ. Only
      // onValidateSchema catches such differences. Every app table keys on a TEXT id, which is not
      // an alias for SQLite's rowid, so ids must be supplied by whoever inserts a row. No table
      // declares a foreign key, index or CHECK constraint.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Holds every account, whatever its role, in one table that the role column tells apart.
        // All seventeen columns are NOT NULL, so fields that do not apply to a given role, such as
        // staffId, studentIdNumber or linkedParentPhone, must still hold a non-null value.
        // scholarshipPercent is a REAL, an 8-byte floating-point value in SQLite. isArchived and
        // updatedAtEpochMs are INTEGER columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `staffId` TEXT NOT NULL, `studentIdNumber` TEXT NOT NULL, `phone` TEXT NOT NULL, `password` TEXT NOT NULL, `fullName` TEXT NOT NULL, `role` TEXT NOT NULL, `gradeOrClass` TEXT NOT NULL, `linkedParentPhone` TEXT NOT NULL, `parentEmail` TEXT NOT NULL, `avatarColorHex` TEXT NOT NULL, `scholarshipName` TEXT NOT NULL, `scholarshipPercent` REAL NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, `recoveryKeyHash` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // All three target columns (targetScope, targetClass, targetStudentId) are required, so a
        // fee aimed at one scope still stores non-null values in the others. amount is REAL.
        // dueDate and academicTerm are TEXT, so any SQL comparison on dueDate is a string
        // comparison. createdAt and updatedAtEpochMs are INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fee_items` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `amount` REAL NOT NULL, `frequency` TEXT NOT NULL, `targetScope` TEXT NOT NULL, `targetClass` TEXT NOT NULL, `targetStudentId` TEXT NOT NULL, `dueDate` TEXT NOT NULL, `academicTerm` TEXT NOT NULL, `category` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // adjustedFromAmount is the only nullable column in payments, so null is a distinct state
        // from 0.0 for that field. feeId and studentId carry no foreign key, so SQLite never
        // checks them against fee_items or users. feeTitle, studentName and the parent columns
        // keep whatever text was written with the row, even if the source records change later.
        // Money columns are REAL; isFullPayment and isVoided are INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payments` (`id` TEXT NOT NULL, `feeId` TEXT NOT NULL, `feeTitle` TEXT NOT NULL, `studentId` TEXT NOT NULL, `studentName` TEXT NOT NULL, `parentEmail` TEXT NOT NULL, `parentPhone` TEXT NOT NULL, `parentName` TEXT NOT NULL, `amountPaid` REAL NOT NULL, `totalFeeAmount` REAL NOT NULL, `paymentDate` INTEGER NOT NULL, `paymentMethod` TEXT NOT NULL, `receiptNumber` TEXT NOT NULL, `isFullPayment` INTEGER NOT NULL, `remainingBalance` REAL NOT NULL, `recordedByAccountant` TEXT NOT NULL, `isVoided` INTEGER NOT NULL, `voidReason` TEXT NOT NULL, `adjustedFromAmount` REAL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Unlike most tables, notifications has neither isArchived nor updatedAtEpochMs. Rows are
        // tied to a reader only through the recipientEmail and recipientRole strings, so changing
        // a user's email does not move that user's existing notifications.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `recipientEmail` TEXT NOT NULL, `recipientRole` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Announcements store their date as TEXT and their priority and targetAudience as free
        // TEXT. The database itself does not limit which values those columns may hold.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `announcements` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `authorName` TEXT NOT NULL, `authorRole` TEXT NOT NULL, `date` TEXT NOT NULL, `priority` TEXT NOT NULL, `targetAudience` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Besides the four REAL score columns, exam_results keeps componentScoresJson as TEXT.
        // SQLite stores it as a plain string without checking that it parses. Column position does
        // not matter to onValidateSchema, which matches columns by name, so componentScoresJson
        // sitting after updatedAtEpochMs has no effect there.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exam_results` (`id` TEXT NOT NULL, `studentId` TEXT NOT NULL, `studentName` TEXT NOT NULL, `gradeLevel` TEXT NOT NULL, `term` TEXT NOT NULL, `subject` TEXT NOT NULL, `classworkScore` REAL NOT NULL, `midtermProjectScore` REAL NOT NULL, `examScore` REAL NOT NULL, `score` REAL NOT NULL, `gradeLetter` TEXT NOT NULL, `teacherRemark` TEXT NOT NULL, `publishedByTeacher` TEXT NOT NULL, `status` TEXT NOT NULL, `headteacherNote` TEXT NOT NULL, `approvedBy` TEXT NOT NULL, `publishedAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, `componentScoresJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Timetable rows hold dayOfWeek, startTime and endTime as TEXT, so sorting them in SQL
        // orders by characters, not by clock time. roomOrLink and classroom are separate required
        // columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vclass_timetable` (`id` TEXT NOT NULL, `classGrade` TEXT NOT NULL, `dayOfWeek` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `subject` TEXT NOT NULL, `teacherName` TEXT NOT NULL, `roomOrLink` TEXT NOT NULL, `classroom` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // score is the one nullable column in vclass_assignments, so a row can exist with no score
        // at all. isSubmitted is an INTEGER, and attachmentUri keeps only a URI string, not the
        // attached content.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vclass_assignments` (`id` TEXT NOT NULL, `classGrade` TEXT NOT NULL, `subject` TEXT NOT NULL, `title` TEXT NOT NULL, `instructions` TEXT NOT NULL, `dueDate` TEXT NOT NULL, `teacherName` TEXT NOT NULL, `isSubmitted` INTEGER NOT NULL, `submissionNote` TEXT NOT NULL, `attachmentUri` TEXT NOT NULL, `score` REAL, `teacherFeedback` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // uploadedAt here is TEXT, while most tables record creation time as an INTEGER createdAt.
        // Code that orders materials by upload time therefore compares strings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vclass_materials` (`id` TEXT NOT NULL, `classGrade` TEXT NOT NULL, `subject` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `fileType` TEXT NOT NULL, `linkOrContent` TEXT NOT NULL, `uploadedAt` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Like notifications, chat_messages has no isArchived or updatedAtEpochMs column. Sender
        // and recipient are identified by email strings plus copied names and a role, with no link
        // to users enforced by the database.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` TEXT NOT NULL, `senderEmail` TEXT NOT NULL, `senderName` TEXT NOT NULL, `senderRole` TEXT NOT NULL, `recipientEmail` TEXT NOT NULL, `recipientName` TEXT NOT NULL, `messageText` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // student_admissions has the widest table in the schema, at twenty-seven columns, all NOT
        // NULL. Optional details such as previousSchool or medicalNotes must therefore be written
        // as non-null values. studentIdNumber also appears in users, but nothing in the schema
        // ties the two together.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `student_admissions` (`id` TEXT NOT NULL, `admissionNumber` TEXT NOT NULL, `studentIdNumber` TEXT NOT NULL, `studentFullName` TEXT NOT NULL, `dateOfBirth` TEXT NOT NULL, `gender` TEXT NOT NULL, `homeAddress` TEXT NOT NULL, `assignedGrade` TEXT NOT NULL, `academicTerm` TEXT NOT NULL, `admissionDate` TEXT NOT NULL, `reportingDate` TEXT NOT NULL, `previousSchool` TEXT NOT NULL, `previousGrade` TEXT NOT NULL, `bloodGroup` TEXT NOT NULL, `medicalNotes` TEXT NOT NULL, `emergencyContactName` TEXT NOT NULL, `emergencyContactPhone` TEXT NOT NULL, `guardianName` TEXT NOT NULL, `guardianRelationship` TEXT NOT NULL, `guardianPhone` TEXT NOT NULL, `guardianEmail` TEXT NOT NULL, `admittedBy` TEXT NOT NULL, `admittedByRole` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Lesson notes keep pdfFileName and pdfUri as TEXT, so the database holds only a reference
        // to the PDF. The file itself lives wherever that URI points.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lesson_notes` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `subject` TEXT NOT NULL, `gradeLevel` TEXT NOT NULL, `weekOrTopic` TEXT NOT NULL, `summary` TEXT NOT NULL, `pdfFileName` TEXT NOT NULL, `pdfUri` TEXT NOT NULL, `teacherName` TEXT NOT NULL, `teacherEmail` TEXT NOT NULL, `submittedDate` TEXT NOT NULL, `status` TEXT NOT NULL, `headmasterComment` TEXT NOT NULL, `reviewedBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Nothing in this table makes studentId, date and periodOrSubject unique together. The
        // database therefore accepts two rows for the same student, date and period, and any
        // one-row-per-slot rule has to be kept by the code that inserts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `attendance_records` (`id` TEXT NOT NULL, `studentId` TEXT NOT NULL, `studentName` TEXT NOT NULL, `gradeLevel` TEXT NOT NULL, `date` TEXT NOT NULL, `mode` TEXT NOT NULL, `periodOrSubject` TEXT NOT NULL, `status` TEXT NOT NULL, `note` TEXT NOT NULL, `recordedBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Exam schedule rows keep examDate, startTime and endTime as TEXT. The database does not
        // detect two exams booked into the same classroom and time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exam_schedules` (`id` TEXT NOT NULL, `classGrade` TEXT NOT NULL, `subject` TEXT NOT NULL, `examDate` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `classroom` TEXT NOT NULL, `invigilatorName` TEXT NOT NULL, `term` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Discount rules store percentage as REAL and minSiblingsRequired as INTEGER. isActive and
        // isArchived are separate INTEGER flags, so a rule can be inactive without being archived,
        // or the reverse.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fee_discount_rules` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `percentage` REAL NOT NULL, `applicableCategory` TEXT NOT NULL, `minSiblingsRequired` INTEGER NOT NULL, `targetStudentId` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `description` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Payroll rows store both the inputs (baseSalary, allowances, the two rate percentages)
        // and the results (the deductions, grossPay, netPay) as independent REAL columns. Changing
        // an input in SQL does not recompute the stored results.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payroll_records` (`id` TEXT NOT NULL, `staffId` TEXT NOT NULL, `staffName` TEXT NOT NULL, `staffRole` TEXT NOT NULL, `payPeriod` TEXT NOT NULL, `baseSalary` REAL NOT NULL, `allowances` REAL NOT NULL, `taxRatePercent` REAL NOT NULL, `pensionRatePercent` REAL NOT NULL, `taxDeduction` REAL NOT NULL, `pensionDeduction` REAL NOT NULL, `otherDeductions` REAL NOT NULL, `grossPay` REAL NOT NULL, `netPay` REAL NOT NULL, `status` TEXT NOT NULL, `paidDate` TEXT NOT NULL, `processedBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Expense rows mirror fee_items in layout: a REAL amount, a TEXT expenseDate, an INTEGER
        // createdAt and the usual archive and update columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_records` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `amount` REAL NOT NULL, `vendor` TEXT NOT NULL, `expenseDate` TEXT NOT NULL, `description` TEXT NOT NULL, `recordedBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Staff profiles link to accounts only through the userEmail and staffId strings.
        // taxIdMasked and pensionIdMasked are stored exactly as given, and baseMonthlySalary is
        // REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `staff_profiles` (`id` TEXT NOT NULL, `staffId` TEXT NOT NULL, `userEmail` TEXT NOT NULL, `fullName` TEXT NOT NULL, `roleTitle` TEXT NOT NULL, `department` TEXT NOT NULL, `contractType` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `baseMonthlySalary` REAL NOT NULL, `qualification` TEXT NOT NULL, `taxIdMasked` TEXT NOT NULL, `pensionIdMasked` TEXT NOT NULL, `contractStatus` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The substitute columns are NOT NULL, so a leave request with no substitute must still
        // store non-null values there. Status and dates are TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `staff_leave_requests` (`id` TEXT NOT NULL, `staffId` TEXT NOT NULL, `staffName` TEXT NOT NULL, `staffRole` TEXT NOT NULL, `leaveType` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `reason` TEXT NOT NULL, `status` TEXT NOT NULL, `substituteStaffId` TEXT NOT NULL, `substituteStaffName` TEXT NOT NULL, `reviewedBy` TEXT NOT NULL, `reviewNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // staff_attendance has no createdAt column. Its only INTEGER timestamp is
        // updatedAtEpochMs, and date and checkInTime are TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `staff_attendance` (`id` TEXT NOT NULL, `staffId` TEXT NOT NULL, `staffName` TEXT NOT NULL, `date` TEXT NOT NULL, `status` TEXT NOT NULL, `checkInTime` TEXT NOT NULL, `note` TEXT NOT NULL, `recordedBy` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // ratingOutOfFive is a REAL with no CHECK constraint, so the database accepts any
        // floating-point value there, including ones outside zero to five.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `staff_performance_reviews` (`id` TEXT NOT NULL, `staffId` TEXT NOT NULL, `staffName` TEXT NOT NULL, `reviewPeriod` TEXT NOT NULL, `ratingOutOfFive` REAL NOT NULL, `strengths` TEXT NOT NULL, `growthGoals` TEXT NOT NULL, `evaluatorName` TEXT NOT NULL, `reviewDate` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Calendar events keep the whole time span in a single TEXT timeRange column, so SQL
        // cannot filter on the start or end time separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `school_calendar_events` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `eventDate` TEXT NOT NULL, `timeRange` TEXT NOT NULL, `location` TEXT NOT NULL, `targetAudience` TEXT NOT NULL, `description` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // recipientCount is an INTEGER stored with the message. No table here lists the individual
        // recipients, so the count cannot be recomputed from the database.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bulk_messages` (`id` TEXT NOT NULL, `subject` TEXT NOT NULL, `body` TEXT NOT NULL, `audienceFilter` TEXT NOT NULL, `recipientCount` INTEGER NOT NULL, `senderName` TEXT NOT NULL, `senderRole` TEXT NOT NULL, `sentDate` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // capacity is an INTEGER with no CHECK. The schema does not compare it with how many
        // students are placed in the class.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `school_classes` (`id` TEXT NOT NULL, `className` TEXT NOT NULL, `section` TEXT NOT NULL, `academicYear` TEXT NOT NULL, `homeroomTeacher` TEXT NOT NULL, `capacity` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // isCurrent is an INTEGER flag on each year row. The schema does not limit how many rows
        // may have it set at once.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `academic_years` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `isCurrent` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Terms store both academicYearId and a copied academicYearName. Renaming a year in
        // academic_years leaves the copied name in existing terms unchanged.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `academic_terms` (`id` TEXT NOT NULL, `academicYearId` TEXT NOT NULL, `academicYearName` TEXT NOT NULL, `name` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `status` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Subject code is plain TEXT with no unique constraint, so two subjects may share a code.
        // defaultPassMark is REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `school_subjects` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `department` TEXT NOT NULL, `category` TEXT NOT NULL, `defaultPassMark` REAL NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Each row assigns a subject and teacher to a class by id and also keeps copied names and
        // a subject code. periodsPerWeek is an INTEGER with no range check.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `class_subjects` (`id` TEXT NOT NULL, `classId` TEXT NOT NULL, `className` TEXT NOT NULL, `subjectId` TEXT NOT NULL, `subjectName` TEXT NOT NULL, `subjectCode` TEXT NOT NULL, `teacherId` TEXT NOT NULL, `teacherName` TEXT NOT NULL, `academicYearName` TEXT NOT NULL, `periodsPerWeek` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Each grading band has REAL minPercent and maxPercent bounds. Nothing in the schema stops
        // bands from overlapping or from having min above max, so whatever maps a percentage to a
        // band must cope with that.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `grading_scale_bands` (`id` TEXT NOT NULL, `gradeLetter` TEXT NOT NULL, `minPercent` REAL NOT NULL, `maxPercent` REAL NOT NULL, `gradePoint` REAL NOT NULL, `remark` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Progression rows record fromClass, toClass and the decision as TEXT. decidedAtEpochMs is
        // stored alongside updatedAtEpochMs as an INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `student_progressions` (`id` TEXT NOT NULL, `studentId` TEXT NOT NULL, `studentName` TEXT NOT NULL, `fromClass` TEXT NOT NULL, `toClass` TEXT NOT NULL, `academicYearName` TEXT NOT NULL, `academicTerm` TEXT NOT NULL, `decisionType` TEXT NOT NULL, `reasonOrNote` TEXT NOT NULL, `decidedBy` TEXT NOT NULL, `decidedAtEpochMs` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // password_reset_requests has no isArchived column. All five epoch-millisecond columns are
        // INTEGER NOT NULL, so a request not yet resolved still carries some integer in
        // resolvedAtEpochMs. failedAttempts is an INTEGER counter with no upper limit in the
        // schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `password_reset_requests` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `requesterIdentifier` TEXT NOT NULL, `requesterName` TEXT NOT NULL, `requesterRole` TEXT NOT NULL, `requestNote` TEXT NOT NULL, `status` TEXT NOT NULL, `resetCodeHash` TEXT NOT NULL, `requestedAtEpochMs` INTEGER NOT NULL, `codeIssuedAtEpochMs` INTEGER NOT NULL, `expiresAtEpochMs` INTEGER NOT NULL, `failedAttempts` INTEGER NOT NULL, `issuedByAdmin` TEXT NOT NULL, `resolvedAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's own bookkeeping table. It is absent from dropAllTables, createInvalidationTracker
        // and clearAllTables, so it survives drops and clears and is never observed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so rebuilding the schema
        // overwrites the stored hash instead of adding a second row. The string written here must
        // equal the identity hash given to the delegate's constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7895b7d3e9cafd5e14ea87038d074635')")
      }

      // Drops every app table but leaves room_master_table. Room calls this when it rebuilds the
      // database destructively, then calls createAllTables, so every row in these tables is lost.
      // No table declares a foreign key, so the drop order does not matter. IF EXISTS lets the
      // sequence continue past a table that was never created.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `fee_items`")
        connection.execSQL("DROP TABLE IF EXISTS `payments`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `exam_results`")
        connection.execSQL("DROP TABLE IF EXISTS `vclass_timetable`")
        connection.execSQL("DROP TABLE IF EXISTS `vclass_assignments`")
        connection.execSQL("DROP TABLE IF EXISTS `vclass_materials`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `student_admissions`")
        connection.execSQL("DROP TABLE IF EXISTS `lesson_notes`")
        connection.execSQL("DROP TABLE IF EXISTS `attendance_records`")
        connection.execSQL("DROP TABLE IF EXISTS `exam_schedules`")
        connection.execSQL("DROP TABLE IF EXISTS `fee_discount_rules`")
        connection.execSQL("DROP TABLE IF EXISTS `payroll_records`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_records`")
        connection.execSQL("DROP TABLE IF EXISTS `staff_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `staff_leave_requests`")
        connection.execSQL("DROP TABLE IF EXISTS `staff_attendance`")
        connection.execSQL("DROP TABLE IF EXISTS `staff_performance_reviews`")
        connection.execSQL("DROP TABLE IF EXISTS `school_calendar_events`")
        connection.execSQL("DROP TABLE IF EXISTS `bulk_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `school_classes`")
        connection.execSQL("DROP TABLE IF EXISTS `academic_years`")
        connection.execSQL("DROP TABLE IF EXISTS `academic_terms`")
        connection.execSQL("DROP TABLE IF EXISTS `school_subjects`")
        connection.execSQL("DROP TABLE IF EXISTS `class_subjects`")
        connection.execSQL("DROP TABLE IF EXISTS `grading_scale_bands`")
        connection.execSQL("DROP TABLE IF EXISTS `student_progressions`")
        connection.execSQL("DROP TABLE IF EXISTS `password_reset_requests`")
      }

      // Intentionally empty. Nothing is inserted or adjusted at this level right after the tables
      // are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts Room's invalidation tracker on the opened connection, using the table list from
      // createInvalidationTracker. Until this runs, writes do not notify observable queries. It
      // runs on every open, after any creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, removes the triggers Room keeps for full-text tables, so
      // migration SQL can alter tables without them firing. No table here is a full-text table, as
      // the empty shadow-table map in createInvalidationTracker shows.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit =
          dropFtsSyncTriggers(connection)

      // Empty because onPreMigrate removed no triggers that need to be put back in this schema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares each table's live structure with the structure expected here, in the same order
      // as createAllTables. At the first mismatch it returns an invalid result whose message names
      // the table and entity class and prints both structures. If all thirty-one tables match, it
      // returns a valid result with no message. Room treats an invalid result as a failed open, so
      // a migration that leaves a wrong column type, nullability or key position stops the
      // database from being used.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // The expected columns go into a map keyed by column name. The comparison is therefore by
        // name and set, not by the column order in the CREATE statement.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // TableInfo.Column takes the name, the declared SQL type, whether the column is NOT NULL,
        // its primary-key position (1 for the first and only key column, 0 for columns outside the
        // key), the expected default (null here, meaning none is declared) and a marker saying the
        // expectation comes from the entity.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("studentIdNumber", TableInfo.Column("studentIdNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("password", TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("gradeOrClass", TableInfo.Column("gradeOrClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("linkedParentPhone", TableInfo.Column("linkedParentPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("parentEmail", TableInfo.Column("parentEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("avatarColorHex", TableInfo.Column("avatarColorHex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("scholarshipName", TableInfo.Column("scholarshipName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("scholarshipPercent", TableInfo.Column("scholarshipPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // recoveryKeyHash is expected as TEXT NOT NULL like every other users column except the
        // REAL scholarshipPercent and the two INTEGER flags. A live table missing this column
        // fails validation.
        _columnsUsers.put("recoveryKeyHash", TableInfo.Column("recoveryKeyHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // An empty foreign-key set means the expected users table has none. A foreign key added to
        // the live table by a migration makes the comparison fail.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // An empty index set likewise expects no index on users, so an index created only in the
        // live database is enough to fail validation.
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        // Bundles the table name, the seventeen expected columns and the two empty sets into the
        // structure that the live table is compared against.
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        // TableInfo.read asks SQLite for the live structure of users on this same connection. If
        // the table does not exist, the result has no columns and cannot equal the expected
        // structure, so that case also fails here.
        val _existingUsers: TableInfo = TableInfo.read(connection, "users")
        // Columns are compared by name, type affinity, nullability and key position, so declared
        // types only need the same affinity. For example, VARCHAR(40) and TEXT both have TEXT
        // affinity and match, while a scholarshipPercent declared INTEGER has INTEGER affinity and
        // fails against REAL.
        if (!_infoUsers.equals(_existingUsers)) {
          // trimMargin drops the blank first line and the margins, so the message reads
          // "users(com.example.data.model.UserAccount).", then a line " Expected:", the expected
          // structure, a line " Found:" and the live structure. Later tables build the same shape
          // with their own names.
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.data.model.UserAccount).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        // fee_items must have exactly these fourteen columns. A live table with a fifteenth
        // column, even a nullable one, gives a differently sized column map and fails. Because the
        // loop returns at the first mismatch, this table is only checked once users has passed.
        val _columnsFeeItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeeItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("frequency", TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("targetScope", TableInfo.Column("targetScope", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("targetClass", TableInfo.Column("targetClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("targetStudentId", TableInfo.Column("targetStudentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("dueDate", TableInfo.Column("dueDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("academicTerm", TableInfo.Column("academicTerm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeItems.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeeItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeeItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeeItems: TableInfo = TableInfo("fee_items", _columnsFeeItems, _foreignKeysFeeItems,
            _indicesFeeItems)
        val _existingFeeItems: TableInfo = TableInfo.read(connection, "fee_items")
        if (!_infoFeeItems.equals(_existingFeeItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |fee_items(com.example.data.model.FeeItem).
              | Expected:
              |""".trimMargin() + _infoFeeItems + """
              |
              | Found:
              |""".trimMargin() + _existingFeeItems)
        }
        // payments is checked against twenty-one expected columns. A mismatch here also means none
        // of the tables after it are examined on this run, so the message only ever reports one
        // table.
        val _columnsPayments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPayments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("feeId", TableInfo.Column("feeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("feeTitle", TableInfo.Column("feeTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("studentId", TableInfo.Column("studentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("studentName", TableInfo.Column("studentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("parentEmail", TableInfo.Column("parentEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("parentPhone", TableInfo.Column("parentPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("parentName", TableInfo.Column("parentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("amountPaid", TableInfo.Column("amountPaid", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("totalFeeAmount", TableInfo.Column("totalFeeAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("paymentDate", TableInfo.Column("paymentDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("receiptNumber", TableInfo.Column("receiptNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("isFullPayment", TableInfo.Column("isFullPayment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("remainingBalance", TableInfo.Column("remainingBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("recordedByAccountant", TableInfo.Column("recordedByAccountant", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("isVoided", TableInfo.Column("isVoided", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // adjustedFromAmount is the one payments column expected with notNull false. If a
        // migration creates it as REAL NOT NULL, the live structure reports it as not-null and the
        // payments check fails.
        _columnsPayments.put("adjustedFromAmount", TableInfo.Column("adjustedFromAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPayments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPayments: TableInfo = TableInfo("payments", _columnsPayments, _foreignKeysPayments,
            _indicesPayments)
        val _existingPayments: TableInfo = TableInfo.read(connection, "payments")
        if (!_infoPayments.equals(_existingPayments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |payments(com.example.data.model.PaymentRecord).
              | Expected:
              |""".trimMargin() + _infoPayments + """
              |
              | Found:
              |""".trimMargin() + _existingPayments)
        }
        // notifications is expected with eight columns and no isArchived or updatedAtEpochMs. A
        // migration that added those columns to match the other tables would fail validation
        // unless this map and the CREATE statement gained them too.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("recipientEmail", TableInfo.Column("recipientEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("recipientRole", TableInfo.Column("recipientRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications,
            _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = TableInfo.read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notifications(com.example.data.model.InAppNotification).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        // announcements must match ten columns. date, priority and targetAudience are all expected
        // as TEXT NOT NULL.
        val _columnsAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAnnouncements.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("authorName", TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("authorRole", TableInfo.Column("authorRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("targetAudience", TableInfo.Column("targetAudience", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAnnouncements: TableInfo = TableInfo("announcements", _columnsAnnouncements,
            _foreignKeysAnnouncements, _indicesAnnouncements)
        val _existingAnnouncements: TableInfo = TableInfo.read(connection, "announcements")
        if (!_infoAnnouncements.equals(_existingAnnouncements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |announcements(com.example.data.model.Announcement).
              | Expected:
              |""".trimMargin() + _infoAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingAnnouncements)
        }
        // exam_results is checked against twenty columns: the four score columns as REAL,
        // publishedAt and the flag columns as INTEGER, and the rest as TEXT.
        val _columnsExamResults: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExamResults.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("studentId", TableInfo.Column("studentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("studentName", TableInfo.Column("studentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("gradeLevel", TableInfo.Column("gradeLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("term", TableInfo.Column("term", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("classworkScore", TableInfo.Column("classworkScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("midtermProjectScore", TableInfo.Column("midtermProjectScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("examScore", TableInfo.Column("examScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("score", TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("gradeLetter", TableInfo.Column("gradeLetter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("teacherRemark", TableInfo.Column("teacherRemark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("publishedByTeacher", TableInfo.Column("publishedByTeacher", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("headteacherNote", TableInfo.Column("headteacherNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("approvedBy", TableInfo.Column("approvedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("publishedAt", TableInfo.Column("publishedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamResults.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // componentScoresJson is expected as TEXT NOT NULL. A migration that added it as nullable
        // TEXT would leave a live structure whose notNull is false, and the exam_results check
        // would fail.
        _columnsExamResults.put("componentScoresJson", TableInfo.Column("componentScoresJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExamResults: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExamResults: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExamResults: TableInfo = TableInfo("exam_results", _columnsExamResults, _foreignKeysExamResults,
            _indicesExamResults)
        val _existingExamResults: TableInfo = TableInfo.read(connection, "exam_results")
        if (!_infoExamResults.equals(_existingExamResults)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exam_results(com.example.data.model.ExamResult).
              | Expected:
              |""".trimMargin() + _infoExamResults + """
              |
              | Found:
              |""".trimMargin() + _existingExamResults)
        }
        // vclass_timetable is expected with eleven columns, where every time and day field is
        // TEXT. Declaring startTime as INTEGER in a migration would change its affinity and fail
        // here.
        val _columnsVclassTimetable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVclassTimetable.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("classGrade", TableInfo.Column("classGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("dayOfWeek", TableInfo.Column("dayOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("startTime", TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("endTime", TableInfo.Column("endTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("teacherName", TableInfo.Column("teacherName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("roomOrLink", TableInfo.Column("roomOrLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("classroom", TableInfo.Column("classroom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassTimetable.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVclassTimetable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVclassTimetable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVclassTimetable: TableInfo = TableInfo("vclass_timetable", _columnsVclassTimetable,
            _foreignKeysVclassTimetable, _indicesVclassTimetable)
        val _existingVclassTimetable: TableInfo = TableInfo.read(connection, "vclass_timetable")
        if (!_infoVclassTimetable.equals(_existingVclassTimetable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |vclass_timetable(com.example.data.model.VClassTimetable).
              | Expected:
              |""".trimMargin() + _infoVclassTimetable + """
              |
              | Found:
              |""".trimMargin() + _existingVclassTimetable)
        }
        // vclass_assignments must match fourteen columns. Only score is allowed to be nullable.
        val _columnsVclassAssignments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVclassAssignments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("classGrade", TableInfo.Column("classGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("instructions", TableInfo.Column("instructions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("dueDate", TableInfo.Column("dueDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("teacherName", TableInfo.Column("teacherName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("isSubmitted", TableInfo.Column("isSubmitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("submissionNote", TableInfo.Column("submissionNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("attachmentUri", TableInfo.Column("attachmentUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // score is expected as REAL with notNull false, matching the CREATE statement. A NOT NULL
        // score in the live table would fail validation.
        _columnsVclassAssignments.put("score", TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("teacherFeedback", TableInfo.Column("teacherFeedback", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassAssignments.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVclassAssignments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVclassAssignments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVclassAssignments: TableInfo = TableInfo("vclass_assignments", _columnsVclassAssignments,
            _foreignKeysVclassAssignments, _indicesVclassAssignments)
        val _existingVclassAssignments: TableInfo = TableInfo.read(connection, "vclass_assignments")
        if (!_infoVclassAssignments.equals(_existingVclassAssignments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |vclass_assignments(com.example.data.model.VClassAssignment).
              | Expected:
              |""".trimMargin() + _infoVclassAssignments + """
              |
              | Found:
              |""".trimMargin() + _existingVclassAssignments)
        }
        // vclass_materials is expected with ten columns. uploadedAt is checked as TEXT affinity,
        // so a migration that turned it into an INTEGER timestamp fails here.
        val _columnsVclassMaterials: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVclassMaterials.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("classGrade", TableInfo.Column("classGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("fileType", TableInfo.Column("fileType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("linkOrContent", TableInfo.Column("linkOrContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("uploadedAt", TableInfo.Column("uploadedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVclassMaterials.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVclassMaterials: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVclassMaterials: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVclassMaterials: TableInfo = TableInfo("vclass_materials", _columnsVclassMaterials,
            _foreignKeysVclassMaterials, _indicesVclassMaterials)
        val _existingVclassMaterials: TableInfo = TableInfo.read(connection, "vclass_materials")
        if (!_infoVclassMaterials.equals(_existingVclassMaterials)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |vclass_materials(com.example.data.model.VClassMaterial).
              | Expected:
              |""".trimMargin() + _infoVclassMaterials + """
              |
              | Found:
              |""".trimMargin() + _existingVclassMaterials)
        }
        // chat_messages is checked against nine columns with no archive or update-time columns.
        // timestamp and isRead are the only INTEGER entries.
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderEmail", TableInfo.Column("senderEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderRole", TableInfo.Column("senderRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("recipientEmail", TableInfo.Column("recipientEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("recipientName", TableInfo.Column("recipientName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("messageText", TableInfo.Column("messageText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages,
            _foreignKeysChatMessages, _indicesChatMessages)
        val _existingChatMessages: TableInfo = TableInfo.read(connection, "chat_messages")
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_messages(com.example.data.model.ChatMessage).
              | Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessages)
        }
        // student_admissions carries twenty-seven expected columns, the most of any table. Every
        // entry except createdAt, isArchived and updatedAtEpochMs is TEXT NOT NULL.
        val _columnsStudentAdmissions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStudentAdmissions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("admissionNumber", TableInfo.Column("admissionNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("studentIdNumber", TableInfo.Column("studentIdNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("studentFullName", TableInfo.Column("studentFullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("dateOfBirth", TableInfo.Column("dateOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("homeAddress", TableInfo.Column("homeAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("assignedGrade", TableInfo.Column("assignedGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("academicTerm", TableInfo.Column("academicTerm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("admissionDate", TableInfo.Column("admissionDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("reportingDate", TableInfo.Column("reportingDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("previousSchool", TableInfo.Column("previousSchool", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("previousGrade", TableInfo.Column("previousGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("bloodGroup", TableInfo.Column("bloodGroup", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("medicalNotes", TableInfo.Column("medicalNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("emergencyContactName", TableInfo.Column("emergencyContactName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("emergencyContactPhone", TableInfo.Column("emergencyContactPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("guardianName", TableInfo.Column("guardianName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("guardianRelationship", TableInfo.Column("guardianRelationship", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("guardianPhone", TableInfo.Column("guardianPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("guardianEmail", TableInfo.Column("guardianEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("admittedBy", TableInfo.Column("admittedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("admittedByRole", TableInfo.Column("admittedByRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentAdmissions.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStudentAdmissions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStudentAdmissions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStudentAdmissions: TableInfo = TableInfo("student_admissions", _columnsStudentAdmissions,
            _foreignKeysStudentAdmissions, _indicesStudentAdmissions)
        val _existingStudentAdmissions: TableInfo = TableInfo.read(connection, "student_admissions")
        if (!_infoStudentAdmissions.equals(_existingStudentAdmissions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |student_admissions(com.example.data.model.StudentAdmission).
              | Expected:
              |""".trimMargin() + _infoStudentAdmissions + """
              |
              | Found:
              |""".trimMargin() + _existingStudentAdmissions)
        }
        // lesson_notes must match seventeen columns. The PDF name and URI are expected as TEXT NOT
        // NULL, so an empty reference still has to be stored as a non-null value.
        val _columnsLessonNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLessonNotes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("gradeLevel", TableInfo.Column("gradeLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("weekOrTopic", TableInfo.Column("weekOrTopic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("summary", TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("pdfFileName", TableInfo.Column("pdfFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("pdfUri", TableInfo.Column("pdfUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("teacherName", TableInfo.Column("teacherName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("teacherEmail", TableInfo.Column("teacherEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("submittedDate", TableInfo.Column("submittedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("headmasterComment", TableInfo.Column("headmasterComment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("reviewedBy", TableInfo.Column("reviewedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLessonNotes.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLessonNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLessonNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLessonNotes: TableInfo = TableInfo("lesson_notes", _columnsLessonNotes,
            _foreignKeysLessonNotes, _indicesLessonNotes)
        val _existingLessonNotes: TableInfo = TableInfo.read(connection, "lesson_notes")
        if (!_infoLessonNotes.equals(_existingLessonNotes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lesson_notes(com.example.data.model.LessonNote).
              | Expected:
              |""".trimMargin() + _infoLessonNotes + """
              |
              | Found:
              |""".trimMargin() + _existingLessonNotes)
        }
        // attendance_records is expected with thirteen columns and an empty index set. A unique
        // index over student, date and period created only in the live database would therefore
        // fail validation.
        val _columnsAttendanceRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAttendanceRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("studentId", TableInfo.Column("studentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("studentName", TableInfo.Column("studentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("gradeLevel", TableInfo.Column("gradeLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("mode", TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("periodOrSubject", TableInfo.Column("periodOrSubject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("recordedBy", TableInfo.Column("recordedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceRecords.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAttendanceRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAttendanceRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAttendanceRecords: TableInfo = TableInfo("attendance_records",
            _columnsAttendanceRecords, _foreignKeysAttendanceRecords, _indicesAttendanceRecords)
        val _existingAttendanceRecords: TableInfo = TableInfo.read(connection, "attendance_records")
        if (!_infoAttendanceRecords.equals(_existingAttendanceRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |attendance_records(com.example.data.model.AttendanceRecord).
              | Expected:
              |""".trimMargin() + _infoAttendanceRecords + """
              |
              | Found:
              |""".trimMargin() + _existingAttendanceRecords)
        }
        // exam_schedules is checked against eleven columns. Every field other than the two INTEGER
        // columns is TEXT, including examDate and the times.
        val _columnsExamSchedules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExamSchedules.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("classGrade", TableInfo.Column("classGrade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("examDate", TableInfo.Column("examDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("startTime", TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("endTime", TableInfo.Column("endTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("classroom", TableInfo.Column("classroom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("invigilatorName", TableInfo.Column("invigilatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("term", TableInfo.Column("term", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSchedules.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExamSchedules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExamSchedules: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExamSchedules: TableInfo = TableInfo("exam_schedules", _columnsExamSchedules,
            _foreignKeysExamSchedules, _indicesExamSchedules)
        val _existingExamSchedules: TableInfo = TableInfo.read(connection, "exam_schedules")
        if (!_infoExamSchedules.equals(_existingExamSchedules)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exam_schedules(com.example.data.model.ExamSchedule).
              | Expected:
              |""".trimMargin() + _infoExamSchedules + """
              |
              | Found:
              |""".trimMargin() + _existingExamSchedules)
        }
        // fee_discount_rules must match eleven columns. percentage is checked as REAL, and
        // minSiblingsRequired and isActive as INTEGER.
        val _columnsFeeDiscountRules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeeDiscountRules.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("percentage", TableInfo.Column("percentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("applicableCategory", TableInfo.Column("applicableCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("minSiblingsRequired", TableInfo.Column("minSiblingsRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("targetStudentId", TableInfo.Column("targetStudentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeeDiscountRules.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeeDiscountRules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeeDiscountRules: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeeDiscountRules: TableInfo = TableInfo("fee_discount_rules", _columnsFeeDiscountRules,
            _foreignKeysFeeDiscountRules, _indicesFeeDiscountRules)
        val _existingFeeDiscountRules: TableInfo = TableInfo.read(connection, "fee_discount_rules")
        if (!_infoFeeDiscountRules.equals(_existingFeeDiscountRules)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |fee_discount_rules(com.example.data.model.FeeDiscountRule).
              | Expected:
              |""".trimMargin() + _infoFeeDiscountRules + """
              |
              | Found:
              |""".trimMargin() + _existingFeeDiscountRules)
        }
        // payroll_records is expected with twenty columns, eleven of them REAL. A migration
        // declaring one as DECIMAL would give it NUMERIC affinity and fail against REAL.
        val _columnsPayrollRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPayrollRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("staffName", TableInfo.Column("staffName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("staffRole", TableInfo.Column("staffRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("payPeriod", TableInfo.Column("payPeriod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("baseSalary", TableInfo.Column("baseSalary", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("allowances", TableInfo.Column("allowances", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("taxRatePercent", TableInfo.Column("taxRatePercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("pensionRatePercent", TableInfo.Column("pensionRatePercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("taxDeduction", TableInfo.Column("taxDeduction", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("pensionDeduction", TableInfo.Column("pensionDeduction", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("otherDeductions", TableInfo.Column("otherDeductions", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("grossPay", TableInfo.Column("grossPay", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("netPay", TableInfo.Column("netPay", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("paidDate", TableInfo.Column("paidDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("processedBy", TableInfo.Column("processedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayrollRecords.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPayrollRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPayrollRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPayrollRecords: TableInfo = TableInfo("payroll_records", _columnsPayrollRecords,
            _foreignKeysPayrollRecords, _indicesPayrollRecords)
        val _existingPayrollRecords: TableInfo = TableInfo.read(connection, "payroll_records")
        if (!_infoPayrollRecords.equals(_existingPayrollRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |payroll_records(com.example.data.model.PayrollRecord).
              | Expected:
              |""".trimMargin() + _infoPayrollRecords + """
              |
              | Found:
              |""".trimMargin() + _existingPayrollRecords)
        }
        // expense_records must match eleven columns. amount is REAL, createdAt and the flag
        // columns are INTEGER, and the rest are TEXT.
        val _columnsExpenseRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExpenseRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("vendor", TableInfo.Column("vendor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("expenseDate", TableInfo.Column("expenseDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("recordedBy", TableInfo.Column("recordedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseRecords.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpenseRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExpenseRecords: TableInfo = TableInfo("expense_records", _columnsExpenseRecords,
            _foreignKeysExpenseRecords, _indicesExpenseRecords)
        val _existingExpenseRecords: TableInfo = TableInfo.read(connection, "expense_records")
        if (!_infoExpenseRecords.equals(_existingExpenseRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_records(com.example.data.model.ExpenseRecord).
              | Expected:
              |""".trimMargin() + _infoExpenseRecords + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseRecords)
        }
        // staff_profiles is checked against sixteen columns. baseMonthlySalary is the only REAL,
        // and the masked id columns are expected as TEXT NOT NULL.
        val _columnsStaffProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStaffProfiles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("userEmail", TableInfo.Column("userEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("roleTitle", TableInfo.Column("roleTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("department", TableInfo.Column("department", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("contractType", TableInfo.Column("contractType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("endDate", TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("baseMonthlySalary", TableInfo.Column("baseMonthlySalary", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("qualification", TableInfo.Column("qualification", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("taxIdMasked", TableInfo.Column("taxIdMasked", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("pensionIdMasked", TableInfo.Column("pensionIdMasked", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("contractStatus", TableInfo.Column("contractStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffProfiles.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStaffProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStaffProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStaffProfiles: TableInfo = TableInfo("staff_profiles", _columnsStaffProfiles,
            _foreignKeysStaffProfiles, _indicesStaffProfiles)
        val _existingStaffProfiles: TableInfo = TableInfo.read(connection, "staff_profiles")
        if (!_infoStaffProfiles.equals(_existingStaffProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |staff_profiles(com.example.data.model.StaffProfile).
              | Expected:
              |""".trimMargin() + _infoStaffProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingStaffProfiles)
        }
        // staff_leave_requests must match sixteen columns, including the two non-null substitute
        // columns.
        val _columnsStaffLeaveRequests: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStaffLeaveRequests.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("staffName", TableInfo.Column("staffName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("staffRole", TableInfo.Column("staffRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("leaveType", TableInfo.Column("leaveType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("endDate", TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("substituteStaffId", TableInfo.Column("substituteStaffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("substituteStaffName", TableInfo.Column("substituteStaffName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("reviewedBy", TableInfo.Column("reviewedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("reviewNote", TableInfo.Column("reviewNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffLeaveRequests.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStaffLeaveRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStaffLeaveRequests: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStaffLeaveRequests: TableInfo = TableInfo("staff_leave_requests",
            _columnsStaffLeaveRequests, _foreignKeysStaffLeaveRequests, _indicesStaffLeaveRequests)
        // The table name string here must equal the one in the expected TableInfo and in
        // createAllTables. A misspelling would read a table that does not exist, so the check
        // would always fail.
        val _existingStaffLeaveRequests: TableInfo = TableInfo.read(connection,
            "staff_leave_requests")
        if (!_infoStaffLeaveRequests.equals(_existingStaffLeaveRequests)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |staff_leave_requests(com.example.data.model.StaffLeaveRequest).
              | Expected:
              |""".trimMargin() + _infoStaffLeaveRequests + """
              |
              | Found:
              |""".trimMargin() + _existingStaffLeaveRequests)
        }
        // staff_attendance is expected with ten columns and no createdAt. Adding one in a
        // migration would need a matching entry here.
        val _columnsStaffAttendance: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStaffAttendance.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("staffName", TableInfo.Column("staffName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("checkInTime", TableInfo.Column("checkInTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("recordedBy", TableInfo.Column("recordedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffAttendance.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStaffAttendance: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStaffAttendance: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStaffAttendance: TableInfo = TableInfo("staff_attendance", _columnsStaffAttendance,
            _foreignKeysStaffAttendance, _indicesStaffAttendance)
        val _existingStaffAttendance: TableInfo = TableInfo.read(connection, "staff_attendance")
        if (!_infoStaffAttendance.equals(_existingStaffAttendance)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |staff_attendance(com.example.data.model.StaffAttendanceRecord).
              | Expected:
              |""".trimMargin() + _infoStaffAttendance + """
              |
              | Found:
              |""".trimMargin() + _existingStaffAttendance)
        }
        // staff_performance_reviews must match twelve columns. ratingOutOfFive is checked only as
        // REAL NOT NULL, not against any range.
        val _columnsStaffPerformanceReviews: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStaffPerformanceReviews.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("staffId", TableInfo.Column("staffId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("staffName", TableInfo.Column("staffName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("reviewPeriod", TableInfo.Column("reviewPeriod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("ratingOutOfFive", TableInfo.Column("ratingOutOfFive", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("strengths", TableInfo.Column("strengths", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("growthGoals", TableInfo.Column("growthGoals", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("evaluatorName", TableInfo.Column("evaluatorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("reviewDate", TableInfo.Column("reviewDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStaffPerformanceReviews.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStaffPerformanceReviews: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStaffPerformanceReviews: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStaffPerformanceReviews: TableInfo = TableInfo("staff_performance_reviews",
            _columnsStaffPerformanceReviews, _foreignKeysStaffPerformanceReviews,
            _indicesStaffPerformanceReviews)
        val _existingStaffPerformanceReviews: TableInfo = TableInfo.read(connection,
            "staff_performance_reviews")
        if (!_infoStaffPerformanceReviews.equals(_existingStaffPerformanceReviews)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |staff_performance_reviews(com.example.data.model.StaffPerformanceReview).
              | Expected:
              |""".trimMargin() + _infoStaffPerformanceReviews + """
              |
              | Found:
              |""".trimMargin() + _existingStaffPerformanceReviews)
        }
        // school_calendar_events is expected with twelve columns. timeRange is a single TEXT
        // column in both the schema and this check.
        val _columnsSchoolCalendarEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSchoolCalendarEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("eventDate", TableInfo.Column("eventDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("timeRange", TableInfo.Column("timeRange", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("location", TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("targetAudience", TableInfo.Column("targetAudience", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolCalendarEvents.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolCalendarEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSchoolCalendarEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSchoolCalendarEvents: TableInfo = TableInfo("school_calendar_events",
            _columnsSchoolCalendarEvents, _foreignKeysSchoolCalendarEvents,
            _indicesSchoolCalendarEvents)
        val _existingSchoolCalendarEvents: TableInfo = TableInfo.read(connection,
            "school_calendar_events")
        if (!_infoSchoolCalendarEvents.equals(_existingSchoolCalendarEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |school_calendar_events(com.example.data.model.SchoolCalendarEvent).
              | Expected:
              |""".trimMargin() + _infoSchoolCalendarEvents + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolCalendarEvents)
        }
        // bulk_messages must match eleven columns. recipientCount is expected as INTEGER.
        val _columnsBulkMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBulkMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("audienceFilter", TableInfo.Column("audienceFilter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("recipientCount", TableInfo.Column("recipientCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("senderRole", TableInfo.Column("senderRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("sentDate", TableInfo.Column("sentDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBulkMessages.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBulkMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBulkMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBulkMessages: TableInfo = TableInfo("bulk_messages", _columnsBulkMessages,
            _foreignKeysBulkMessages, _indicesBulkMessages)
        val _existingBulkMessages: TableInfo = TableInfo.read(connection, "bulk_messages")
        if (!_infoBulkMessages.equals(_existingBulkMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bulk_messages(com.example.data.model.BulkMessageRecord).
              | Expected:
              |""".trimMargin() + _infoBulkMessages + """
              |
              | Found:
              |""".trimMargin() + _existingBulkMessages)
        }
        // school_classes is checked against nine columns, with capacity and createdAt as INTEGER.
        val _columnsSchoolClasses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSchoolClasses.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("className", TableInfo.Column("className", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("section", TableInfo.Column("section", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("academicYear", TableInfo.Column("academicYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("homeroomTeacher", TableInfo.Column("homeroomTeacher", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("capacity", TableInfo.Column("capacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolClasses.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolClasses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSchoolClasses: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSchoolClasses: TableInfo = TableInfo("school_classes", _columnsSchoolClasses,
            _foreignKeysSchoolClasses, _indicesSchoolClasses)
        val _existingSchoolClasses: TableInfo = TableInfo.read(connection, "school_classes")
        if (!_infoSchoolClasses.equals(_existingSchoolClasses)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |school_classes(com.example.data.model.SchoolClass).
              | Expected:
              |""".trimMargin() + _infoSchoolClasses + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolClasses)
        }
        // academic_years has the smallest expected layout, seven columns, with isCurrent as an
        // INTEGER flag.
        val _columnsAcademicYears: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAcademicYears.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("endDate", TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("isCurrent", TableInfo.Column("isCurrent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicYears.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAcademicYears: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAcademicYears: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAcademicYears: TableInfo = TableInfo("academic_years", _columnsAcademicYears,
            _foreignKeysAcademicYears, _indicesAcademicYears)
        val _existingAcademicYears: TableInfo = TableInfo.read(connection, "academic_years")
        if (!_infoAcademicYears.equals(_existingAcademicYears)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |academic_years(com.example.data.model.AcademicYear).
              | Expected:
              |""".trimMargin() + _infoAcademicYears + """
              |
              | Found:
              |""".trimMargin() + _existingAcademicYears)
        }
        // academic_terms must match nine columns, including both academicYearId and
        // academicYearName as TEXT NOT NULL.
        val _columnsAcademicTerms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAcademicTerms.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("academicYearId", TableInfo.Column("academicYearId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("academicYearName", TableInfo.Column("academicYearName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("endDate", TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicTerms.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAcademicTerms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAcademicTerms: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAcademicTerms: TableInfo = TableInfo("academic_terms", _columnsAcademicTerms,
            _foreignKeysAcademicTerms, _indicesAcademicTerms)
        val _existingAcademicTerms: TableInfo = TableInfo.read(connection, "academic_terms")
        if (!_infoAcademicTerms.equals(_existingAcademicTerms)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |academic_terms(com.example.data.model.AcademicTerm).
              | Expected:
              |""".trimMargin() + _infoAcademicTerms + """
              |
              | Found:
              |""".trimMargin() + _existingAcademicTerms)
        }
        // school_subjects is expected with eight columns. defaultPassMark is REAL, and code
        // carries no unique index.
        val _columnsSchoolSubjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSchoolSubjects.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("department", TableInfo.Column("department", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("defaultPassMark", TableInfo.Column("defaultPassMark", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolSubjects.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolSubjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSchoolSubjects: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSchoolSubjects: TableInfo = TableInfo("school_subjects", _columnsSchoolSubjects,
            _foreignKeysSchoolSubjects, _indicesSchoolSubjects)
        val _existingSchoolSubjects: TableInfo = TableInfo.read(connection, "school_subjects")
        if (!_infoSchoolSubjects.equals(_existingSchoolSubjects)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |school_subjects(com.example.data.model.SchoolSubject).
              | Expected:
              |""".trimMargin() + _infoSchoolSubjects + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolSubjects)
        }
        // class_subjects must match twelve columns. periodsPerWeek is the only INTEGER outside the
        // shared flag and timestamp columns.
        val _columnsClassSubjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClassSubjects.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("classId", TableInfo.Column("classId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("className", TableInfo.Column("className", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("subjectId", TableInfo.Column("subjectId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("subjectName", TableInfo.Column("subjectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("subjectCode", TableInfo.Column("subjectCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("teacherId", TableInfo.Column("teacherId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("teacherName", TableInfo.Column("teacherName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("academicYearName", TableInfo.Column("academicYearName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("periodsPerWeek", TableInfo.Column("periodsPerWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClassSubjects.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClassSubjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClassSubjects: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClassSubjects: TableInfo = TableInfo("class_subjects", _columnsClassSubjects,
            _foreignKeysClassSubjects, _indicesClassSubjects)
        val _existingClassSubjects: TableInfo = TableInfo.read(connection, "class_subjects")
        if (!_infoClassSubjects.equals(_existingClassSubjects)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |class_subjects(com.example.data.model.ClassSubjectAssignment).
              | Expected:
              |""".trimMargin() + _infoClassSubjects + """
              |
              | Found:
              |""".trimMargin() + _existingClassSubjects)
        }
        // grading_scale_bands is checked against eight columns. The three band numbers,
        // minPercent, maxPercent and gradePoint, are expected as REAL.
        val _columnsGradingScaleBands: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGradingScaleBands.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("gradeLetter", TableInfo.Column("gradeLetter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("minPercent", TableInfo.Column("minPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("maxPercent", TableInfo.Column("maxPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("gradePoint", TableInfo.Column("gradePoint", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("remark", TableInfo.Column("remark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGradingScaleBands.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGradingScaleBands: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGradingScaleBands: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGradingScaleBands: TableInfo = TableInfo("grading_scale_bands",
            _columnsGradingScaleBands, _foreignKeysGradingScaleBands, _indicesGradingScaleBands)
        val _existingGradingScaleBands: TableInfo = TableInfo.read(connection,
            "grading_scale_bands")
        if (!_infoGradingScaleBands.equals(_existingGradingScaleBands)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |grading_scale_bands(com.example.data.model.GradingScaleBand).
              | Expected:
              |""".trimMargin() + _infoGradingScaleBands + """
              |
              | Found:
              |""".trimMargin() + _existingGradingScaleBands)
        }
        // student_progressions must match thirteen columns, with decidedAtEpochMs and
        // updatedAtEpochMs both as INTEGER.
        val _columnsStudentProgressions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStudentProgressions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("studentId", TableInfo.Column("studentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("studentName", TableInfo.Column("studentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("fromClass", TableInfo.Column("fromClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("toClass", TableInfo.Column("toClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("academicYearName", TableInfo.Column("academicYearName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("academicTerm", TableInfo.Column("academicTerm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("decisionType", TableInfo.Column("decisionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("reasonOrNote", TableInfo.Column("reasonOrNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("decidedBy", TableInfo.Column("decidedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("decidedAtEpochMs", TableInfo.Column("decidedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudentProgressions.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStudentProgressions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStudentProgressions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStudentProgressions: TableInfo = TableInfo("student_progressions",
            _columnsStudentProgressions, _foreignKeysStudentProgressions, _indicesStudentProgressions)
        val _existingStudentProgressions: TableInfo = TableInfo.read(connection,
            "student_progressions")
        if (!_infoStudentProgressions.equals(_existingStudentProgressions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |student_progressions(com.example.data.model.StudentProgressionRecord).
              | Expected:
              |""".trimMargin() + _infoStudentProgressions + """
              |
              | Found:
              |""".trimMargin() + _existingStudentProgressions)
        }
        // password_reset_requests is the last table checked, so reaching it means the other thirty
        // matched. It expects fifteen columns, with no isArchived.
        val _columnsPasswordResetRequests: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPasswordResetRequests.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("requesterIdentifier", TableInfo.Column("requesterIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("requesterName", TableInfo.Column("requesterName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("requesterRole", TableInfo.Column("requesterRole", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("requestNote", TableInfo.Column("requestNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("resetCodeHash", TableInfo.Column("resetCodeHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("requestedAtEpochMs", TableInfo.Column("requestedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("codeIssuedAtEpochMs", TableInfo.Column("codeIssuedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("expiresAtEpochMs", TableInfo.Column("expiresAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("failedAttempts", TableInfo.Column("failedAttempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("issuedByAdmin", TableInfo.Column("issuedByAdmin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // resolvedAtEpochMs is expected as INTEGER NOT NULL, in line with its CREATE statement. A
        // nullable live column would fail this final check.
        _columnsPasswordResetRequests.put("resolvedAtEpochMs", TableInfo.Column("resolvedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPasswordResetRequests.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPasswordResetRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPasswordResetRequests: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPasswordResetRequests: TableInfo = TableInfo("password_reset_requests",
            _columnsPasswordResetRequests, _foreignKeysPasswordResetRequests,
            _indicesPasswordResetRequests)
        val _existingPasswordResetRequests: TableInfo = TableInfo.read(connection,
            "password_reset_requests")
        if (!_infoPasswordResetRequests.equals(_existingPasswordResetRequests)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |password_reset_requests(com.example.data.model.PasswordResetRequest).
              | Expected:
              |""".trimMargin() + _infoPasswordResetRequests + """
              |
              | Found:
              |""".trimMargin() + _existingPasswordResetRequests)
        }
        // Reached only when all thirty-one live tables equal their expected structures. Room then
        // treats the schema as valid and continues opening.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate object holds no state of its own, so the same object can serve every open Room
    // performs with it.
    return _openDelegate
  }

  /**
   * Gives Room's InvalidationTracker the tables to watch for writes. The shadow-table map is empty
   * because no table is a full-text table, and the view map is empty because the schema declares
   * no views. A table left out of this list would not notify observable queries that read from it.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The names must match those in createAllTables exactly. Here they appear in the same order,
    // which makes it easier to confirm that all thirty-one are present.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "fee_items", "payments",
        "notifications", "announcements", "exam_results", "vclass_timetable",
        "vclass_assignments", "vclass_materials", "chat_messages", "student_admissions",
        "lesson_notes", "attendance_records", "exam_schedules", "fee_discount_rules",
        "payroll_records", "expense_records", "staff_profiles", "staff_leave_requests",
        "staff_attendance", "staff_performance_reviews", "school_calendar_events",
        "bulk_messages", "school_classes", "academic_years", "academic_terms",
        "school_subjects", "class_subjects", "grading_scale_bands", "student_progressions",
        "password_reset_requests")
  }

  /**
   * Deletes every row from every app table but keeps the tables themselves and room_master_table,
   * so the schema and its identity hash survive. Room rejects this call on the main thread. The
   * false argument tells performClear that no table has foreign keys, so it does not arrange
   * deferred foreign-key checking while deleting.
   */
  public override fun clearAllTables() {
    // This list must name the same thirty-one tables as createAllTables. A table left out would
    // keep its rows after a clear.
    super.performClear(false, "users", "fee_items", "payments", "notifications", "announcements",
        "exam_results", "vclass_timetable", "vclass_assignments", "vclass_materials", "chat_messages",
        "student_admissions", "lesson_notes", "attendance_records", "exam_schedules",
        "fee_discount_rules", "payroll_records", "expense_records", "staff_profiles",
        "staff_leave_requests", "staff_attendance", "staff_performance_reviews",
        "school_calendar_events", "bulk_messages", "school_classes", "academic_years",
        "academic_terms", "school_subjects", "class_subjects", "grading_scale_bands",
        "student_progressions", "password_reset_requests")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports through
   * getRequiredConverters. When the database is built, Room uses this map to check the converter
   * instances handed to its builder. A DAO added to this class needs an entry here, or its
   * converters are not checked.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FeeDao::class, FeeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PaymentDao::class, PaymentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AnnouncementDao::class, AnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamResultDao::class, ExamResultDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VClassDao::class, VClassDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatDao::class, ChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AdmissionDao::class, AdmissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LessonNoteDao::class, LessonNoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AttendanceDao::class, AttendanceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamScheduleDao::class, ExamScheduleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DiscountRuleDao::class, DiscountRuleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PayrollDao::class, PayrollDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExpenseDao::class, ExpenseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HrDao::class, HrDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CalendarEventDao::class, CalendarEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BulkMessageDao::class, BulkMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SchoolClassDao::class, SchoolClassDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AcademicConfigDao::class, AcademicConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PasswordResetRequestDao::class,
        PasswordResetRequestDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the set is empty. Room compares any specs passed to
   * its builder against this set.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrations: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrations
  }

  /**
   * Returns no migrations. Upgrading an existing file to version 9 therefore relies entirely on
   * the Migration objects or fallback settings given to Room's builder.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the value of its Lazy holder. The first call constructs the DAO, and every
   * later call returns that same object.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun feeDao(): FeeDao = _feeDao.value

  public override fun paymentDao(): PaymentDao = _paymentDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun announcementDao(): AnnouncementDao = _announcementDao.value

  public override fun examResultDao(): ExamResultDao = _examResultDao.value

  /**
   * Reads _vClassDao, so every vclassDao() call shares one VClassDao_Impl.
   */
  public override fun vclassDao(): VClassDao = _vClassDao.value

  public override fun chatDao(): ChatDao = _chatDao.value

  public override fun admissionDao(): AdmissionDao = _admissionDao.value

  public override fun lessonNoteDao(): LessonNoteDao = _lessonNoteDao.value

  public override fun attendanceDao(): AttendanceDao = _attendanceDao.value

  public override fun examScheduleDao(): ExamScheduleDao = _examScheduleDao.value

  public override fun discountRuleDao(): DiscountRuleDao = _discountRuleDao.value

  public override fun payrollDao(): PayrollDao = _payrollDao.value

  public override fun expenseDao(): ExpenseDao = _expenseDao.value

  /**
   * hrDao() follows the same pattern: built on the first call and reused afterwards.
   */
  public override fun hrDao(): HrDao = _hrDao.value

  public override fun calendarEventDao(): CalendarEventDao = _calendarEventDao.value

  public override fun bulkMessageDao(): BulkMessageDao = _bulkMessageDao.value

  public override fun schoolClassDao(): SchoolClassDao = _schoolClassDao.value

  public override fun academicConfigDao(): AcademicConfigDao = _academicConfigDao.value

  /**
   * Last DAO getter. Like the others, it returns a single shared instance for the life of this
   * database object.
   */
  public override fun passwordResetRequestDao(): PasswordResetRequestDao =
      _passwordResetRequestDao.value
}
