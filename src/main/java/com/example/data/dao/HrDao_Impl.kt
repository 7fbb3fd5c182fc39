/*
 * Keeps four kinds of staff records (profiles, leave requests, attendance records and performance
 * reviews) in four SQLite tables through Room, implementing HrDao. The constructor builds one
 * insert, one delete and one update adapter per table. Each adapter pairs a fixed SQL string with
 * a bind function that copies entity fields into numbered placeholders, and each suspend write
 * method hands a connection and an entity to the matching adapter inside a transaction. Each table
 * also has two reads: a Flow that re-runs its SELECT whenever that table changes, and a one-shot
 * suspend list. Enum fields are stored as their constant names through private converter pairs,
 * and Booleans as 1 or 0. Every member shares the single RoomDatabase passed to the constructor,
 * and no method has to be called before another.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.AttendanceStatus
import com.example.data.model.ContractType
import com.example.data.model.LeaveStatus
import com.example.data.model.LeaveType
import com.example.data.model.StaffAttendanceRecord
import com.example.data.model.StaffLeaveRequest
import com.example.data.model.StaffPerformanceReview
import com.example.data.model.StaffProfile
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site")
public class HrDao_Impl(
  __db: RoomDatabase,
) : HrDao {
  /**
   * The database that every statement in this class runs against. It is assigned once in init and
   * never replaced, so all adapters, flows and one-shot reads share the same connections and the
   * same change tracking that drives the flows.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insertStaffProfile and insertStaffProfiles, so both follow
   * the same replace-on-conflict rule and the same column order.
   */
  private val __insertAdapterOfStaffProfile: EntityInsertAdapter<StaffProfile>

  /**
   * Shared by the single and the batch leave-request inserts; any change to its column list
   * affects both.
   */
  private val __insertAdapterOfStaffLeaveRequest: EntityInsertAdapter<StaffLeaveRequest>

  /**
   * Shared by insertStaffAttendance and insertStaffAttendanceBatch.
   */
  private val __insertAdapterOfStaffAttendanceRecord: EntityInsertAdapter<StaffAttendanceRecord>

  /**
   * Shared by insertPerformanceReview and insertPerformanceReviews.
   */
  private val __insertAdapterOfStaffPerformanceReview: EntityInsertAdapter<StaffPerformanceReview>

  /**
   * Delete and update adapters have the same type, EntityDeleteOrUpdateAdapter, and differ only in
   * their SQL and bind function. The field name is the only thing that tells a delete adapter from
   * an update adapter, so swapping these fields would compile and then run the wrong statement.
   */
  private val __deleteAdapterOfStaffProfile: EntityDeleteOrUpdateAdapter<StaffProfile>

  /**
   * Used only by deleteLeaveRequest; it matches on id alone.
   */
  private val __deleteAdapterOfStaffLeaveRequest: EntityDeleteOrUpdateAdapter<StaffLeaveRequest>

  /**
   * Used only by deleteStaffAttendance; it matches on id alone.
   */
  private val __deleteAdapterOfStaffAttendanceRecord: EntityDeleteOrUpdateAdapter<StaffAttendanceRecord>

  /**
   * Used only by deletePerformanceReview; it matches on id alone.
   */
  private val __deleteAdapterOfStaffPerformanceReview: EntityDeleteOrUpdateAdapter<StaffPerformanceReview>

  /**
   * Used only by updateStaffProfile. It finds the row by the entity's id, so an entity whose id is
   * not stored changes nothing.
   */
  private val __updateAdapterOfStaffProfile: EntityDeleteOrUpdateAdapter<StaffProfile>

  /**
   * Used only by updateLeaveRequest. It rewrites every column of the matched row, status and
   * reviewer fields included.
   */
  private val __updateAdapterOfStaffLeaveRequest: EntityDeleteOrUpdateAdapter<StaffLeaveRequest>

  /**
   * Used only by updateStaffAttendance.
   */
  private val __updateAdapterOfStaffAttendanceRecord: EntityDeleteOrUpdateAdapter<StaffAttendanceRecord>

  /**
   * Used only by updatePerformanceReview.
   */
  private val __updateAdapterOfStaffPerformanceReview: EntityDeleteOrUpdateAdapter<StaffPerformanceReview>

  /**
   * Assigns __db first and then builds the twelve adapters. Each adapter is an anonymous object
   * holding a reference to this instance, which lets its bind function call the private enum
   * converters further down.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStaffProfile = object : EntityInsertAdapter<StaffProfile>() {
      // OR REPLACE means an insert whose id, or any other unique column, clashes with an existing
      // row deletes that row and writes this one, so this insert also works as an upsert. The
      // sixteen placeholders must stay in the same order as the column list, because bind fills
      // them by position.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `staff_profiles` (`id`,`staffId`,`userEmail`,`fullName`,`roleTitle`,`department`,`contractType`,`startDate`,`endDate`,`baseMonthlySalary`,`qualification`,`taxIdMasked`,`pensionIdMasked`,`contractStatus`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indices start at 1 and follow the column list above. To add a column, add it
      // to the SQL and add a bind call at the matching index, moving every later index up by one.
      protected override fun bind(statement: SQLiteStatement, entity: StaffProfile) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.userEmail)
        statement.bindText(4, entity.fullName)
        statement.bindText(5, entity.roleTitle)
        statement.bindText(6, entity.department)
        // The enum is stored as its constant name, so ContractType.PART_TIME becomes the text
        // PART_TIME. Reading back works only because __ContractType_stringToEnum recognises
        // exactly that text.
        statement.bindText(7, __ContractType_enumToString(entity.contractType))
        statement.bindText(8, entity.startDate)
        statement.bindText(9, entity.endDate)
        // Salary is bound as a floating-point value, so fractional amounts come back unchanged
        // through getDouble on the read side.
        statement.bindDouble(10, entity.baseMonthlySalary)
        statement.bindText(11, entity.qualification)
        statement.bindText(12, entity.taxIdMasked)
        statement.bindText(13, entity.pensionIdMasked)
        statement.bindText(14, entity.contractStatus)
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // read side treats any nonzero value as true.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        // The timestamp is bound as a 64-bit integer, so millisecond values far beyond the Int
        // range are stored whole.
        statement.bindLong(16, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfStaffLeaveRequest = object : EntityInsertAdapter<StaffLeaveRequest>() {
      // Follows the same replace-on-conflict rule as profiles. Inserting a request again with an
      // existing id overwrites every column, status and review note included, with the entity's
      // current values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `staff_leave_requests` (`id`,`staffId`,`staffName`,`staffRole`,`leaveType`,`startDate`,`endDate`,`reason`,`status`,`substituteStaffId`,`substituteStaffName`,`reviewedBy`,`reviewNote`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds sixteen values in the column order of the SQL above; index 14 is createdAt, the
      // column the leave-request flow sorts on.
      protected override fun bind(statement: SQLiteStatement, entity: StaffLeaveRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.staffRole)
        // Both leaveType here and status at index 9 go through their own name converters, so the
        // stored text in those two columns must match the constant names exactly.
        statement.bindText(5, __LeaveType_enumToString(entity.leaveType))
        statement.bindText(6, entity.startDate)
        statement.bindText(7, entity.endDate)
        statement.bindText(8, entity.reason)
        statement.bindText(9, __LeaveStatus_enumToString(entity.status))
        statement.bindText(10, entity.substituteStaffId)
        statement.bindText(11, entity.substituteStaffName)
        statement.bindText(12, entity.reviewedBy)
        statement.bindText(13, entity.reviewNote)
        // createdAt is bound as a Long, and getAllLeaveRequests sorts on it with the newest first.
        statement.bindLong(14, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindLong(16, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfStaffAttendanceRecord = object : EntityInsertAdapter<StaffAttendanceRecord>() {
      // Ten placeholders for ten columns; the indices in bind below must stay aligned with this
      // list.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `staff_attendance` (`id`,`staffId`,`staffName`,`date`,`status`,`checkInTime`,`note`,`recordedBy`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds the attendance fields by position; index 9 is the archived flag and index 10 the
      // update timestamp.
      protected override fun bind(statement: SQLiteStatement, entity: StaffAttendanceRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        // date is stored as plain text, so the ORDER BY date in getAllStaffAttendance compares
        // strings rather than calendar values.
        statement.bindText(4, entity.date)
        // The status is stored by constant name, so AttendanceStatus.LATE is written as LATE.
        statement.bindText(5, __AttendanceStatus_enumToString(entity.status))
        statement.bindText(6, entity.checkInTime)
        statement.bindText(7, entity.note)
        statement.bindText(8, entity.recordedBy)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
      }
    }
    this.__insertAdapterOfStaffPerformanceReview = object : EntityInsertAdapter<StaffPerformanceReview>() {
      // Twelve placeholders. ratingOutOfFive is bound as a Double, so a value such as 3.5 is
      // stored exactly as given.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `staff_performance_reviews` (`id`,`staffId`,`staffName`,`reviewPeriod`,`ratingOutOfFive`,`strengths`,`growthGoals`,`evaluatorName`,`reviewDate`,`createdAt`,`isArchived`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the review fields by position; createdAt at index 10 is the sort key for
      // getAllPerformanceReviews.
      protected override fun bind(statement: SQLiteStatement, entity: StaffPerformanceReview) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.reviewPeriod)
        // This adapter never checks the rating against a range, so any Double the entity holds is
        // written.
        statement.bindDouble(5, entity.ratingOutOfFive)
        statement.bindText(6, entity.strengths)
        statement.bindText(7, entity.growthGoals)
        statement.bindText(8, entity.evaluatorName)
        statement.bindText(9, entity.reviewDate)
        statement.bindLong(10, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
      }
    }
    // Deletes by primary key only. Just the entity's id is bound, so the other fields of the
    // passed object do not have to match the stored row. An id that is not in the table deletes
    // nothing and raises no error.
    this.__deleteAdapterOfStaffProfile = object : EntityDeleteOrUpdateAdapter<StaffProfile>() {
      protected override fun createQuery(): String = "DELETE FROM `staff_profiles` WHERE `id` = ?"

      // Only index 1 exists in this statement, so binding any further field would fail.
      protected override fun bind(statement: SQLiteStatement, entity: StaffProfile) {
        statement.bindText(1, entity.id)
      }
    }
    // Uses the same id-only match as the profile delete, so a leave request is removed whatever
    // its status.
    this.__deleteAdapterOfStaffLeaveRequest = object : EntityDeleteOrUpdateAdapter<StaffLeaveRequest>() {
      protected override fun createQuery(): String = "DELETE FROM `staff_leave_requests` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffLeaveRequest) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes one attendance row by id; rows for the same staff member on other dates are not
    // touched.
    this.__deleteAdapterOfStaffAttendanceRecord = object : EntityDeleteOrUpdateAdapter<StaffAttendanceRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `staff_attendance` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffAttendanceRecord) {
        statement.bindText(1, entity.id)
      }
    }
    // Removes one review by id; other reviews for the same staff member stay.
    this.__deleteAdapterOfStaffPerformanceReview = object : EntityDeleteOrUpdateAdapter<StaffPerformanceReview>() {
      protected override fun createQuery(): String = "DELETE FROM `staff_performance_reviews` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffPerformanceReview) {
        statement.bindText(1, entity.id)
      }
    }
    // Used by updateStaffProfile. The SQL below has seventeen placeholders: sixteen for the SET
    // list and one more for the WHERE clause.
    this.__updateAdapterOfStaffProfile = object : EntityDeleteOrUpdateAdapter<StaffProfile>() {
      // OR ABORT makes a constraint violation fail the statement with an exception and undoes only
      // this statement's changes, unlike the REPLACE behaviour of the inserts. SET rewrites every
      // column, id included, but the WHERE clause matches the same id, so this path can never
      // change a row's key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `staff_profiles` SET `id` = ?,`staffId` = ?,`userEmail` = ?,`fullName` = ?,`roleTitle` = ?,`department` = ?,`contractType` = ?,`startDate` = ?,`endDate` = ?,`baseMonthlySalary` = ?,`qualification` = ?,`taxIdMasked` = ?,`pensionIdMasked` = ?,`contractStatus` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      // Indices 1 to 16 mirror the insert adapter's bind exactly; only index 17 is added.
      protected override fun bind(statement: SQLiteStatement, entity: StaffProfile) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.userEmail)
        statement.bindText(4, entity.fullName)
        statement.bindText(5, entity.roleTitle)
        statement.bindText(6, entity.department)
        statement.bindText(7, __ContractType_enumToString(entity.contractType))
        statement.bindText(8, entity.startDate)
        statement.bindText(9, entity.endDate)
        statement.bindDouble(10, entity.baseMonthlySalary)
        statement.bindText(11, entity.qualification)
        statement.bindText(12, entity.taxIdMasked)
        statement.bindText(13, entity.pensionIdMasked)
        statement.bindText(14, entity.contractStatus)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindLong(16, entity.updatedAtEpochMs)
        // Index 17 is the WHERE id. It is read from the same field as index 1, so the row to
        // change is always found by the entity's current id.
        statement.bindText(17, entity.id)
      }
    }
    this.__updateAdapterOfStaffLeaveRequest = object : EntityDeleteOrUpdateAdapter<StaffLeaveRequest>() {
      // Seventeen placeholders again: sixteen SET columns and then the id for WHERE.
      protected override fun createQuery(): String = "UPDATE OR ABORT `staff_leave_requests` SET `id` = ?,`staffId` = ?,`staffName` = ?,`staffRole` = ?,`leaveType` = ?,`startDate` = ?,`endDate` = ?,`reason` = ?,`status` = ?,`substituteStaffId` = ?,`substituteStaffName` = ?,`reviewedBy` = ?,`reviewNote` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffLeaveRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.staffRole)
        statement.bindText(5, __LeaveType_enumToString(entity.leaveType))
        statement.bindText(6, entity.startDate)
        statement.bindText(7, entity.endDate)
        statement.bindText(8, entity.reason)
        statement.bindText(9, __LeaveStatus_enumToString(entity.status))
        statement.bindText(10, entity.substituteStaffId)
        statement.bindText(11, entity.substituteStaffName)
        statement.bindText(12, entity.reviewedBy)
        statement.bindText(13, entity.reviewNote)
        statement.bindLong(14, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        statement.bindLong(16, entity.updatedAtEpochMs)
        // The WHERE id is the seventeenth placeholder, one past the sixteen columns.
        statement.bindText(17, entity.id)
      }
    }
    this.__updateAdapterOfStaffAttendanceRecord = object : EntityDeleteOrUpdateAdapter<StaffAttendanceRecord>() {
      // Eleven placeholders: ten SET columns and then the WHERE id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `staff_attendance` SET `id` = ?,`staffId` = ?,`staffName` = ?,`date` = ?,`status` = ?,`checkInTime` = ?,`note` = ?,`recordedBy` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffAttendanceRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.date)
        statement.bindText(5, __AttendanceStatus_enumToString(entity.status))
        statement.bindText(6, entity.checkInTime)
        statement.bindText(7, entity.note)
        statement.bindText(8, entity.recordedBy)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.updatedAtEpochMs)
        // The WHERE id is placeholder 11, one past the ten columns.
        statement.bindText(11, entity.id)
      }
    }
    this.__updateAdapterOfStaffPerformanceReview = object : EntityDeleteOrUpdateAdapter<StaffPerformanceReview>() {
      // Thirteen placeholders: twelve SET columns and then the WHERE id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `staff_performance_reviews` SET `id` = ?,`staffId` = ?,`staffName` = ?,`reviewPeriod` = ?,`ratingOutOfFive` = ?,`strengths` = ?,`growthGoals` = ?,`evaluatorName` = ?,`reviewDate` = ?,`createdAt` = ?,`isArchived` = ?,`updatedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StaffPerformanceReview) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.staffId)
        statement.bindText(3, entity.staffName)
        statement.bindText(4, entity.reviewPeriod)
        statement.bindDouble(5, entity.ratingOutOfFive)
        statement.bindText(6, entity.strengths)
        statement.bindText(7, entity.growthGoals)
        statement.bindText(8, entity.evaluatorName)
        statement.bindText(9, entity.reviewDate)
        statement.bindLong(10, entity.createdAt)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.updatedAtEpochMs)
        // The WHERE id is placeholder 13, one past the twelve columns.
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * performSuspending with isReadOnly false and inTransaction true runs the insert on a writing
   * connection inside a transaction and suspends the caller instead of blocking it. If the insert
   * throws, the transaction is rolled back and the exception reaches the caller.
   */
  public override suspend fun insertStaffProfile(profile: StaffProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffProfile.insert(_connection, profile)
  }

  /**
   * Inserts the whole list in one transaction. If the third of five rows throws, the first two are
   * rolled back as well. An empty list writes nothing. Two profiles with the same id in one list
   * are resolved by REPLACE, so the later one in list order is what stays stored.
   */
  public override suspend fun insertStaffProfiles(profiles: List<StaffProfile>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffProfile.insert(_connection, profiles)
  }

  /**
   * Writes one leave request with replace-on-conflict inside a transaction; observers of
   * staff_leave_requests then re-query.
   */
  public override suspend fun insertLeaveRequest(request: StaffLeaveRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffLeaveRequest.insert(_connection, request)
  }

  /**
   * Batch version of insertLeaveRequest with the same all-or-nothing transaction. Duplicate ids
   * within the list end with the last one in list order stored.
   */
  public override suspend fun insertLeaveRequests(requests: List<StaffLeaveRequest>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffLeaveRequest.insert(_connection, requests)
  }

  /**
   * Writes one attendance record, replacing any stored record with the same id.
   */
  public override suspend fun insertStaffAttendance(record: StaffAttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffAttendanceRecord.insert(_connection, record)
  }

  /**
   * Inserts all records in one transaction; a failure on any record leaves the table as it was
   * before the call.
   */
  public override suspend fun insertStaffAttendanceBatch(records: List<StaffAttendanceRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffAttendanceRecord.insert(_connection, records)
  }

  /**
   * Writes one review, replacing any stored review with the same id.
   */
  public override suspend fun insertPerformanceReview(review: StaffPerformanceReview): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffPerformanceReview.insert(_connection, review)
  }

  /**
   * Inserts every review in one transaction, in list order, so the later of two reviews with the
   * same id is the one kept.
   */
  public override suspend fun insertPerformanceReviews(reviews: List<StaffPerformanceReview>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStaffPerformanceReview.insert(_connection, reviews)
  }

  /**
   * Runs the id-only DELETE in a transaction. The row count from handle is discarded, so a caller
   * cannot tell whether a row existed.
   */
  public override suspend fun deleteStaffProfile(profile: StaffProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStaffProfile.handle(_connection, profile)
  }

  /**
   * Deletes one leave request by id; the outcome is not reported to the caller.
   */
  public override suspend fun deleteLeaveRequest(request: StaffLeaveRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStaffLeaveRequest.handle(_connection, request)
  }

  /**
   * Deletes one attendance record by id inside a transaction.
   */
  public override suspend fun deleteStaffAttendance(record: StaffAttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStaffAttendanceRecord.handle(_connection, record)
  }

  /**
   * Deletes one review by id inside a transaction.
   */
  public override suspend fun deletePerformanceReview(review: StaffPerformanceReview): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStaffPerformanceReview.handle(_connection, review)
  }

  /**
   * Unlike insertStaffProfile, this never creates a row. If the id is not stored, no row changes
   * and the call still returns normally.
   */
  public override suspend fun updateStaffProfile(profile: StaffProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStaffProfile.handle(_connection, profile)
  }

  /**
   * Overwrites the stored request that has the same id. A status change made through this method
   * is what the leave-request flow emits next.
   */
  public override suspend fun updateLeaveRequest(request: StaffLeaveRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStaffLeaveRequest.handle(_connection, request)
  }

  /**
   * Replaces every column of the attendance row with the same id; it creates no row if the id is
   * absent.
   */
  public override suspend fun updateStaffAttendance(record: StaffAttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStaffAttendanceRecord.handle(_connection, record)
  }

  /**
   * Replaces every column of the review with the same id; it creates no row if the id is absent.
   */
  public override suspend fun updatePerformanceReview(review: StaffPerformanceReview): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStaffPerformanceReview.handle(_connection, review)
  }

  /**
   * Returns a Flow that runs the query when collected and again after each write to staff_profiles
   * through this database, each time emitting a new list sorted by fullName ascending. Only that
   * table is observed, so writes to the other three tables never re-run this query.
   */
  public override fun getAllStaffProfiles(): Flow<List<StaffProfile>> {
    // ORDER BY is the only thing that sets this query apart from getAllStaffProfilesList, which
    // returns rows in no guaranteed order.
    val _sql: String = "SELECT * FROM staff_profiles ORDER BY fullName ASC"
    // inTransaction is false, so each emission reads its rows without opening a transaction.
    return createFlow(__db, false, arrayOf("staff_profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when a column lookup or an enum
      // conversion throws partway through the rows.
      try {
        // Column positions are looked up by name instead of being assumed, because SELECT *
        // returns columns in table order. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRoleTitle: Int = getColumnIndexOrThrow(_stmt, "roleTitle")
        val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
        val _columnIndexOfContractType: Int = getColumnIndexOrThrow(_stmt, "contractType")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfBaseMonthlySalary: Int = getColumnIndexOrThrow(_stmt, "baseMonthlySalary")
        val _columnIndexOfQualification: Int = getColumnIndexOrThrow(_stmt, "qualification")
        val _columnIndexOfTaxIdMasked: Int = getColumnIndexOrThrow(_stmt, "taxIdMasked")
        val _columnIndexOfPensionIdMasked: Int = getColumnIndexOrThrow(_stmt, "pensionIdMasked")
        val _columnIndexOfContractStatus: Int = getColumnIndexOrThrow(_stmt, "contractStatus")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffProfile> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so an empty table
        // produces an empty list.
        while (_stmt.step()) {
          val _item: StaffProfile
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpUserEmail: String
          _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRoleTitle: String
          _tmpRoleTitle = _stmt.getText(_columnIndexOfRoleTitle)
          val _tmpDepartment: String
          _tmpDepartment = _stmt.getText(_columnIndexOfDepartment)
          val _tmpContractType: ContractType
          // Text that matches no ContractType name throws IllegalArgumentException and ends the
          // query, so one bad row stops the whole list from being emitted.
          _tmpContractType = __ContractType_stringToEnum(_stmt.getText(_columnIndexOfContractType))
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpBaseMonthlySalary: Double
          _tmpBaseMonthlySalary = _stmt.getDouble(_columnIndexOfBaseMonthlySalary)
          val _tmpQualification: String
          _tmpQualification = _stmt.getText(_columnIndexOfQualification)
          val _tmpTaxIdMasked: String
          _tmpTaxIdMasked = _stmt.getText(_columnIndexOfTaxIdMasked)
          val _tmpPensionIdMasked: String
          _tmpPensionIdMasked = _stmt.getText(_columnIndexOfPensionIdMasked)
          val _tmpContractStatus: String
          _tmpContractStatus = _stmt.getText(_columnIndexOfContractStatus)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // toInt() keeps only the low 32 bits. A stored 1 or 2 reads as true and 0 as false, but
          // a stored 4294967296 becomes 0 and reads as false.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Arguments are passed by position, so their order must match the StaffProfile
          // constructor's parameters.
          _item = StaffProfile(_tmpId,_tmpStaffId,_tmpUserEmail,_tmpFullName,_tmpRoleTitle,_tmpDepartment,_tmpContractType,_tmpStartDate,_tmpEndDate,_tmpBaseMonthlySalary,_tmpQualification,_tmpTaxIdMasked,_tmpPensionIdMasked,_tmpContractStatus,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        // The last expression of the block is the value the flow emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read: performSuspending with isReadOnly true and no transaction returns the rows
   * present right now, in no guaranteed order, and does not follow later changes.
   */
  public override suspend fun getAllStaffProfilesList(): List<StaffProfile> {
    val _sql: String = "SELECT * FROM staff_profiles"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, as in the flow version, so an exception while mapping
      // rows leaves no statement open.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfRoleTitle: Int = getColumnIndexOrThrow(_stmt, "roleTitle")
        val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
        val _columnIndexOfContractType: Int = getColumnIndexOrThrow(_stmt, "contractType")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfBaseMonthlySalary: Int = getColumnIndexOrThrow(_stmt, "baseMonthlySalary")
        val _columnIndexOfQualification: Int = getColumnIndexOrThrow(_stmt, "qualification")
        val _columnIndexOfTaxIdMasked: Int = getColumnIndexOrThrow(_stmt, "taxIdMasked")
        val _columnIndexOfPensionIdMasked: Int = getColumnIndexOrThrow(_stmt, "pensionIdMasked")
        val _columnIndexOfContractStatus: Int = getColumnIndexOrThrow(_stmt, "contractStatus")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffProfile> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffProfile
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpUserEmail: String
          _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpRoleTitle: String
          _tmpRoleTitle = _stmt.getText(_columnIndexOfRoleTitle)
          val _tmpDepartment: String
          _tmpDepartment = _stmt.getText(_columnIndexOfDepartment)
          val _tmpContractType: ContractType
          // Same strict conversion as in the flow: an unknown contract type text makes this call
          // throw instead of returning a partial list.
          _tmpContractType = __ContractType_stringToEnum(_stmt.getText(_columnIndexOfContractType))
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpBaseMonthlySalary: Double
          _tmpBaseMonthlySalary = _stmt.getDouble(_columnIndexOfBaseMonthlySalary)
          val _tmpQualification: String
          _tmpQualification = _stmt.getText(_columnIndexOfQualification)
          val _tmpTaxIdMasked: String
          _tmpTaxIdMasked = _stmt.getText(_columnIndexOfTaxIdMasked)
          val _tmpPensionIdMasked: String
          _tmpPensionIdMasked = _stmt.getText(_columnIndexOfPensionIdMasked)
          val _tmpContractStatus: String
          _tmpContractStatus = _stmt.getText(_columnIndexOfContractStatus)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Builds each profile the same way getAllStaffProfiles does; when a column is added,
          // both mappings have to change together.
          _item = StaffProfile(_tmpId,_tmpStaffId,_tmpUserEmail,_tmpFullName,_tmpRoleTitle,_tmpDepartment,_tmpContractType,_tmpStartDate,_tmpEndDate,_tmpBaseMonthlySalary,_tmpQualification,_tmpTaxIdMasked,_tmpPensionIdMasked,_tmpContractStatus,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Re-runs whenever staff_leave_requests is written and emits requests with the newest first by
   * createdAt; a request with createdAt 2000 comes before one with 1000.
   */
  public override fun getAllLeaveRequests(): Flow<List<StaffLeaveRequest>> {
    val _sql: String = "SELECT * FROM staff_leave_requests ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("staff_leave_requests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Closes the statement in finally, whether mapping succeeds or throws.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfStaffRole: Int = getColumnIndexOrThrow(_stmt, "staffRole")
        val _columnIndexOfLeaveType: Int = getColumnIndexOrThrow(_stmt, "leaveType")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSubstituteStaffId: Int = getColumnIndexOrThrow(_stmt, "substituteStaffId")
        val _columnIndexOfSubstituteStaffName: Int = getColumnIndexOrThrow(_stmt, "substituteStaffName")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfReviewNote: Int = getColumnIndexOrThrow(_stmt, "reviewNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffLeaveRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffLeaveRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpStaffRole: String
          _tmpStaffRole = _stmt.getText(_columnIndexOfStaffRole)
          val _tmpLeaveType: LeaveType
          // Leave type text is matched exactly by __LeaveType_stringToEnum; any other value ends
          // the emission with an exception.
          _tmpLeaveType = __LeaveType_stringToEnum(_stmt.getText(_columnIndexOfLeaveType))
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpStatus: LeaveStatus
          // Status is converted the same way, so an update that writes a new LeaveStatus shows up
          // here on the next emission.
          _tmpStatus = __LeaveStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpSubstituteStaffId: String
          _tmpSubstituteStaffId = _stmt.getText(_columnIndexOfSubstituteStaffId)
          val _tmpSubstituteStaffName: String
          _tmpSubstituteStaffName = _stmt.getText(_columnIndexOfSubstituteStaffName)
          val _tmpReviewedBy: String
          _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          val _tmpReviewNote: String
          _tmpReviewNote = _stmt.getText(_columnIndexOfReviewNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // Nonzero means archived. Archived requests are still returned, because the query has no
          // WHERE clause.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Parameter order must match the StaffLeaveRequest constructor, sixteen values in total.
          _item = StaffLeaveRequest(_tmpId,_tmpStaffId,_tmpStaffName,_tmpStaffRole,_tmpLeaveType,_tmpStartDate,_tmpEndDate,_tmpReason,_tmpStatus,_tmpSubstituteStaffId,_tmpSubstituteStaffName,_tmpReviewedBy,_tmpReviewNote,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every leave request once, unsorted and archived ones included, without observing later
   * changes.
   */
  public override suspend fun getAllLeaveRequestsList(): List<StaffLeaveRequest> {
    val _sql: String = "SELECT * FROM staff_leave_requests"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfStaffRole: Int = getColumnIndexOrThrow(_stmt, "staffRole")
        val _columnIndexOfLeaveType: Int = getColumnIndexOrThrow(_stmt, "leaveType")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSubstituteStaffId: Int = getColumnIndexOrThrow(_stmt, "substituteStaffId")
        val _columnIndexOfSubstituteStaffName: Int = getColumnIndexOrThrow(_stmt, "substituteStaffName")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfReviewNote: Int = getColumnIndexOrThrow(_stmt, "reviewNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffLeaveRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffLeaveRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpStaffRole: String
          _tmpStaffRole = _stmt.getText(_columnIndexOfStaffRole)
          val _tmpLeaveType: LeaveType
          // An unknown leave type text makes this whole call throw.
          _tmpLeaveType = __LeaveType_stringToEnum(_stmt.getText(_columnIndexOfLeaveType))
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpStatus: LeaveStatus
          _tmpStatus = __LeaveStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpSubstituteStaffId: String
          _tmpSubstituteStaffId = _stmt.getText(_columnIndexOfSubstituteStaffId)
          val _tmpSubstituteStaffName: String
          _tmpSubstituteStaffName = _stmt.getText(_columnIndexOfSubstituteStaffName)
          val _tmpReviewedBy: String
          _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          val _tmpReviewNote: String
          _tmpReviewNote = _stmt.getText(_columnIndexOfReviewNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = StaffLeaveRequest(_tmpId,_tmpStaffId,_tmpStaffName,_tmpStaffRole,_tmpLeaveType,_tmpStartDate,_tmpEndDate,_tmpReason,_tmpStatus,_tmpSubstituteStaffId,_tmpSubstituteStaffName,_tmpReviewedBy,_tmpReviewNote,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sorts on the text date column in descending order, so the result is chronological only when
   * every stored date uses a format that sorts as text, such as zero-padded year, month, day. Rows
   * with the same date have no set order among themselves.
   */
  public override fun getAllStaffAttendance(): Flow<List<StaffAttendanceRecord>> {
    val _sql: String = "SELECT * FROM staff_attendance ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("staff_attendance")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Closes the statement in finally, even when a status conversion throws.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCheckInTime: Int = getColumnIndexOrThrow(_stmt, "checkInTime")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffAttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffAttendanceRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStatus: AttendanceStatus
          // Attendance status text must exactly match one of the four constant names, or the
          // emission fails.
          _tmpStatus = __AttendanceStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCheckInTime: String
          _tmpCheckInTime = _stmt.getText(_columnIndexOfCheckInTime)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          // Reads the archived flag; any nonzero stored value is treated as true.
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = StaffAttendanceRecord(_tmpId,_tmpStaffId,_tmpStaffName,_tmpDate,_tmpStatus,_tmpCheckInTime,_tmpNote,_tmpRecordedBy,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every attendance record once, unsorted, without observing later changes.
   */
  public override suspend fun getAllStaffAttendanceList(): List<StaffAttendanceRecord> {
    val _sql: String = "SELECT * FROM staff_attendance"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCheckInTime: Int = getColumnIndexOrThrow(_stmt, "checkInTime")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfRecordedBy: Int = getColumnIndexOrThrow(_stmt, "recordedBy")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffAttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffAttendanceRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStatus: AttendanceStatus
          // An unrecognised status text makes the whole call throw.
          _tmpStatus = __AttendanceStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCheckInTime: String
          _tmpCheckInTime = _stmt.getText(_columnIndexOfCheckInTime)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpRecordedBy: String
          _tmpRecordedBy = _stmt.getText(_columnIndexOfRecordedBy)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = StaffAttendanceRecord(_tmpId,_tmpStaffId,_tmpStaffName,_tmpDate,_tmpStatus,_tmpCheckInTime,_tmpNote,_tmpRecordedBy,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Re-runs on each write to staff_performance_reviews and emits reviews with the newest first by
   * createdAt.
   */
  public override fun getAllPerformanceReviews(): Flow<List<StaffPerformanceReview>> {
    val _sql: String = "SELECT * FROM staff_performance_reviews ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("staff_performance_reviews")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfReviewPeriod: Int = getColumnIndexOrThrow(_stmt, "reviewPeriod")
        val _columnIndexOfRatingOutOfFive: Int = getColumnIndexOrThrow(_stmt, "ratingOutOfFive")
        val _columnIndexOfStrengths: Int = getColumnIndexOrThrow(_stmt, "strengths")
        val _columnIndexOfGrowthGoals: Int = getColumnIndexOrThrow(_stmt, "growthGoals")
        val _columnIndexOfEvaluatorName: Int = getColumnIndexOrThrow(_stmt, "evaluatorName")
        val _columnIndexOfReviewDate: Int = getColumnIndexOrThrow(_stmt, "reviewDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffPerformanceReview> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffPerformanceReview
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpReviewPeriod: String
          _tmpReviewPeriod = _stmt.getText(_columnIndexOfReviewPeriod)
          val _tmpRatingOutOfFive: Double
          // The rating is read back as the same Double that was bound, so 3.5 comes back as 3.5.
          _tmpRatingOutOfFive = _stmt.getDouble(_columnIndexOfRatingOutOfFive)
          val _tmpStrengths: String
          _tmpStrengths = _stmt.getText(_columnIndexOfStrengths)
          val _tmpGrowthGoals: String
          _tmpGrowthGoals = _stmt.getText(_columnIndexOfGrowthGoals)
          val _tmpEvaluatorName: String
          _tmpEvaluatorName = _stmt.getText(_columnIndexOfEvaluatorName)
          val _tmpReviewDate: String
          _tmpReviewDate = _stmt.getText(_columnIndexOfReviewDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Twelve values in the StaffPerformanceReview constructor's order.
          _item = StaffPerformanceReview(_tmpId,_tmpStaffId,_tmpStaffName,_tmpReviewPeriod,_tmpRatingOutOfFive,_tmpStrengths,_tmpGrowthGoals,_tmpEvaluatorName,_tmpReviewDate,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every review once, unsorted, without observing later changes.
   */
  public override suspend fun getAllPerformanceReviewsList(): List<StaffPerformanceReview> {
    val _sql: String = "SELECT * FROM staff_performance_reviews"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStaffId: Int = getColumnIndexOrThrow(_stmt, "staffId")
        val _columnIndexOfStaffName: Int = getColumnIndexOrThrow(_stmt, "staffName")
        val _columnIndexOfReviewPeriod: Int = getColumnIndexOrThrow(_stmt, "reviewPeriod")
        val _columnIndexOfRatingOutOfFive: Int = getColumnIndexOrThrow(_stmt, "ratingOutOfFive")
        val _columnIndexOfStrengths: Int = getColumnIndexOrThrow(_stmt, "strengths")
        val _columnIndexOfGrowthGoals: Int = getColumnIndexOrThrow(_stmt, "growthGoals")
        val _columnIndexOfEvaluatorName: Int = getColumnIndexOrThrow(_stmt, "evaluatorName")
        val _columnIndexOfReviewDate: Int = getColumnIndexOrThrow(_stmt, "reviewDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<StaffPerformanceReview> = mutableListOf()
        while (_stmt.step()) {
          val _item: StaffPerformanceReview
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStaffId: String
          _tmpStaffId = _stmt.getText(_columnIndexOfStaffId)
          val _tmpStaffName: String
          _tmpStaffName = _stmt.getText(_columnIndexOfStaffName)
          val _tmpReviewPeriod: String
          _tmpReviewPeriod = _stmt.getText(_columnIndexOfReviewPeriod)
          val _tmpRatingOutOfFive: Double
          _tmpRatingOutOfFive = _stmt.getDouble(_columnIndexOfRatingOutOfFive)
          val _tmpStrengths: String
          _tmpStrengths = _stmt.getText(_columnIndexOfStrengths)
          val _tmpGrowthGoals: String
          _tmpGrowthGoals = _stmt.getText(_columnIndexOfGrowthGoals)
          val _tmpEvaluatorName: String
          _tmpEvaluatorName = _stmt.getText(_columnIndexOfEvaluatorName)
          val _tmpReviewDate: String
          _tmpReviewDate = _stmt.getText(_columnIndexOfReviewDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = StaffPerformanceReview(_tmpId,_tmpStaffId,_tmpStaffName,_tmpReviewPeriod,_tmpRatingOutOfFive,_tmpStrengths,_tmpGrowthGoals,_tmpEvaluatorName,_tmpReviewDate,_tmpCreatedAt,_tmpIsArchived,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DELETE with no WHERE clause removes every row of staff_profiles in one transaction; an open
   * getAllStaffProfiles flow then emits an empty list.
   */
  public override suspend fun clearAllStaffProfiles(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM staff_profiles"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step() runs the DELETE, since the statement returns no rows to step through.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every leave request in one transaction; observers of that table then emit an empty
   * list.
   */
  public override suspend fun clearAllLeaveRequests(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM staff_leave_requests"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every attendance record in one transaction; the other tables are not touched.
   */
  public override suspend fun clearAllStaffAttendance(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM staff_attendance"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every review in one transaction; profiles and other tables stay as they are.
   */
  public override suspend fun clearAllPerformanceReviews(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM staff_performance_reviews"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each ContractType to the exact text that is stored. The when has no else branch, so
   * adding a constant to the enum stops compilation here until a branch is added for it.
   */
  private fun __ContractType_enumToString(_value: ContractType): String = when (_value) {
    ContractType.FULL_TIME -> "FULL_TIME"
    ContractType.PART_TIME -> "PART_TIME"
    ContractType.CONTRACT -> "CONTRACT"
  }

  /**
   * Each LeaveType is written as its own constant name; this must stay the exact inverse of
   * __LeaveType_stringToEnum.
   */
  private fun __LeaveType_enumToString(_value: LeaveType): String = when (_value) {
    LeaveType.ANNUAL -> "ANNUAL"
    LeaveType.SICK -> "SICK"
    LeaveType.PERSONAL -> "PERSONAL"
    LeaveType.TRAINING -> "TRAINING"
    LeaveType.EMERGENCY -> "EMERGENCY"
  }

  /**
   * Each LeaveStatus is written as its constant name, so PENDING is stored as PENDING.
   */
  private fun __LeaveStatus_enumToString(_value: LeaveStatus): String = when (_value) {
    LeaveStatus.PENDING -> "PENDING"
    LeaveStatus.APPROVED -> "APPROVED"
    LeaveStatus.DECLINED -> "DECLINED"
  }

  /**
   * Each AttendanceStatus is written as its constant name.
   */
  private fun __AttendanceStatus_enumToString(_value: AttendanceStatus): String = when (_value) {
    AttendanceStatus.PRESENT -> "PRESENT"
    AttendanceStatus.ABSENT -> "ABSENT"
    AttendanceStatus.LATE -> "LATE"
    AttendanceStatus.EXCUSED -> "EXCUSED"
  }

  /**
   * Inverse of __ContractType_enumToString. Matching is exact and case-sensitive, so full_time
   * throws instead of mapping to FULL_TIME. Renaming a constant without rewriting the stored rows
   * makes every read of those rows throw.
   */
  private fun __ContractType_stringToEnum(_value: String): ContractType = when (_value) {
    "FULL_TIME" -> ContractType.FULL_TIME
    "PART_TIME" -> ContractType.PART_TIME
    "CONTRACT" -> ContractType.CONTRACT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Branch order has no effect because every text is distinct. Any text outside the five names
   * throws and fails the read that called this.
   */
  private fun __LeaveType_stringToEnum(_value: String): LeaveType = when (_value) {
    "SICK" -> LeaveType.SICK
    "EMERGENCY" -> LeaveType.EMERGENCY
    "PERSONAL" -> LeaveType.PERSONAL
    "ANNUAL" -> LeaveType.ANNUAL
    "TRAINING" -> LeaveType.TRAINING
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Exact match on three names; any other stored status throws IllegalArgumentException with the
   * bad value in its message.
   */
  private fun __LeaveStatus_stringToEnum(_value: String): LeaveStatus = when (_value) {
    "PENDING" -> LeaveStatus.PENDING
    "DECLINED" -> LeaveStatus.DECLINED
    "APPROVED" -> LeaveStatus.APPROVED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Exact match on four names; any other text throws and ends the query that reached it.
   */
  private fun __AttendanceStatus_stringToEnum(_value: String): AttendanceStatus = when (_value) {
    "EXCUSED" -> AttendanceStatus.EXCUSED
    "LATE" -> AttendanceStatus.LATE
    "PRESENT" -> AttendanceStatus.PRESENT
    "ABSENT" -> AttendanceStatus.ABSENT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * getRequiredConverters returns an empty list because no separate converter class is needed:
   * enums and Booleans are converted by the private functions and inline code in this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
