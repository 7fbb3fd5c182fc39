/*
 * Implements NotificationDao on top of a RoomDatabase, storing InAppNotification rows in the
 * `notifications` table. Writes go through one shared insert adapter, or through a prepared UPDATE
 * or DELETE statement, and each write runs via performSuspending. Reads return Flows from
 * createFlow that re-run their SELECT whenever `notifications` changes. Each read maps every row
 * back into an InAppNotification. Two private helpers convert NotificationType to and from its
 * stored text, and both the insert and read paths depend on them agreeing.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.InAppNotification
import com.example.data.model.NotificationType
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:class-naming", "ktlint:standard:max-line-length", "ktlint:standard:property-naming")
class NotificationDao_Impl(
    __db: RoomDatabase,
) : NotificationDao {
    /**
     * Every method uses this database, both for connections and for the table invalidation that
     * drives the Flows.
     */
    private val __db: RoomDatabase

    /**
     * This adapter is built once in init and shared by the single-row and list inserts, so both
     * write exactly the same column layout.
     */
    private val __insertAdapterOfInAppNotification: EntityInsertAdapter<InAppNotification>

    init {
        this.__db = __db
        this.__insertAdapterOfInAppNotification =
            object : EntityInsertAdapter<InAppNotification>() {
                // With OR REPLACE, a row that hits a constraint conflict replaces the stored row
                // instead of failing the insert.
                override fun createQuery(): String = "INSERT OR REPLACE INTO `notifications` (`id`,`recipientEmail`,`recipientRole`,`title`,`message`,`timestamp`,`isRead`,`type`) VALUES (?,?,?,?,?,?,?,?)"

                override fun bind(
                    statement: SQLiteStatement,
                    entity: InAppNotification,
                ) {
                    // Bind positions are 1-based and follow the column list in createQuery, so
                    // reordering either one means reordering the other.
                    statement.bindText(1, entity.id)
                    statement.bindText(2, entity.recipientEmail)
                    statement.bindText(3, entity.recipientRole)
                    statement.bindText(4, entity.title)
                    statement.bindText(5, entity.message)
                    statement.bindLong(6, entity.timestamp)
                    // SQLite has no boolean column type, so the flag is stored as 1 or 0, and the
                    // read path turns any non-zero value back into true.
                    val _tmp: Int = if (entity.isRead) 1 else 0
                    statement.bindLong(7, _tmp.toLong())
                    // The enum is stored as its constant name, for example PAYMENT becomes
                    // "PAYMENT", so every string written here must be accepted by
                    // __NotificationType_stringToEnum.
                    statement.bindText(8, __NotificationType_enumToString(entity.type))
                }
            }
    }

    /**
     * The arguments false and true ask for a writable connection inside a transaction, and the
     * call suspends rather than blocking its caller.
     */
    override suspend fun insertNotification(notification: InAppNotification): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertAdapterOfInAppNotification.insert(_connection, notification)
        }

    /**
     * The whole list is inserted inside one transaction, so an exception partway through rolls
     * back the earlier rows of the same call.
     */
    override suspend fun insertNotifications(notifications: List<InAppNotification>): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertAdapterOfInAppNotification.insert(_connection, notifications)
        }

    override fun getNotificationsForUser(
        email: String,
        role: String,
    ): Flow<List<InAppNotification>> {
        // OR widens the match: with email "a@x" and role "teacher", a row addressed to "b@y" with
        // role "teacher" is still returned. Rows come newest first.
        val _sql: String = "SELECT * FROM notifications WHERE recipientEmail = ? OR recipientRole = ? ORDER BY timestamp DESC"
        // Registering "notifications" makes the Flow re-query and emit a fresh list after any
        // write to that table, including the inserts and updates in this class.
        return createFlow(__db, false, arrayOf("notifications")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally block closes the statement even when a column lookup or the enum
            // conversion throws.
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, email)
                _argIndex = 2
                _stmt.bindText(_argIndex, role)
                // Column positions are looked up by name once, before the loop, and a missing
                // column throws instead of silently reading the wrong data.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
                val _columnIndexOfRecipientRole: Int = getColumnIndexOrThrow(_stmt, "recipientRole")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _result: MutableList<InAppNotification> = mutableListOf<InAppNotification>()
                // step() returns false once the rows run out, so a query with no matches yields an
                // empty list rather than null.
                while (_stmt.step()) {
                    val _item: InAppNotification
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpRecipientEmail: String
                    _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
                    val _tmpRecipientRole: String
                    _tmpRecipientRole = _stmt.getText(_columnIndexOfRecipientRole)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpMessage: String
                    _tmpMessage = _stmt.getText(_columnIndexOfMessage)
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpIsRead: Boolean
                    val _tmp: Int
                    // The flag is read as a Long and narrowed to Int, then compared with zero on
                    // the next line.
                    _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
                    _tmpIsRead = _tmp != 0
                    val _tmpType: NotificationType
                    // An unrecognised stored type string throws IllegalArgumentException, which
                    // ends the Flow with that error.
                    _tmpType = __NotificationType_stringToEnum(_stmt.getText(_columnIndexOfType))
                    _item =
                        InAppNotification(_tmpId, _tmpRecipientEmail, _tmpRecipientRole, _tmpTitle, _tmpMessage, _tmpTimestamp, _tmpIsRead, _tmpType)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same row mapping as getNotificationsForUser but with no filter, so it returns every user's
     * notifications, newest first.
     */
    override fun getAllNotifications(): Flow<List<InAppNotification>> {
        val _sql: String = "SELECT * FROM notifications ORDER BY timestamp DESC"
        return createFlow(__db, false, arrayOf("notifications")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecipientEmail: Int = getColumnIndexOrThrow(_stmt, "recipientEmail")
                val _columnIndexOfRecipientRole: Int = getColumnIndexOrThrow(_stmt, "recipientRole")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _result: MutableList<InAppNotification> = mutableListOf<InAppNotification>()
                while (_stmt.step()) {
                    val _item: InAppNotification
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpRecipientEmail: String
                    _tmpRecipientEmail = _stmt.getText(_columnIndexOfRecipientEmail)
                    val _tmpRecipientRole: String
                    _tmpRecipientRole = _stmt.getText(_columnIndexOfRecipientRole)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpMessage: String
                    _tmpMessage = _stmt.getText(_columnIndexOfMessage)
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpIsRead: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
                    _tmpIsRead = _tmp != 0
                    val _tmpType: NotificationType
                    _tmpType = __NotificationType_stringToEnum(_stmt.getText(_columnIndexOfType))
                    _item =
                        InAppNotification(_tmpId, _tmpRecipientEmail, _tmpRecipientRole, _tmpTitle, _tmpMessage, _tmpTimestamp, _tmpIsRead, _tmpType)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * An id that matches no row makes the UPDATE change zero rows, and no error is raised.
     */
    override suspend fun markAsRead(id: String): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _sql: String = "UPDATE notifications SET isRead = 1 WHERE id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                // A single step() runs the UPDATE, since it returns no rows to iterate.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * Rows whose recipientEmail equals the email or whose recipientRole equals the role are
     * updated, the same rows getNotificationsForUser lists.
     */
    override suspend fun markAllAsReadForUser(email: String, role: String): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _sql: String = "UPDATE notifications SET isRead = 1 WHERE recipientEmail = ? OR recipientRole = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, email)
                _argIndex = 2
                _stmt.bindText(_argIndex, role)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * This removes every user's notifications, and any open Flow from this class then emits an
     * empty list.
     */
    override suspend fun clearAllNotifications(): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _sql: String = "DELETE FROM notifications"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

    /**
     * The when has no else branch, so adding a NotificationType constant stops this compiling
     * until a mapping is added here.
     */
    private fun __NotificationType_enumToString(_value: NotificationType): String =
        when (_value) {
            NotificationType.PAYMENT -> "PAYMENT"
            NotificationType.RESULT -> "RESULT"
            NotificationType.ANNOUNCEMENT -> "ANNOUNCEMENT"
            NotificationType.MESSAGE -> "MESSAGE"
            NotificationType.SYSTEM -> "SYSTEM"
        }

    /**
     * Matching is exact and case-sensitive, so "payment" falls through to the exception.
     */
    private fun __NotificationType_stringToEnum(_value: String): NotificationType =
        when (_value) {
            "PAYMENT" -> NotificationType.PAYMENT
            "RESULT" -> NotificationType.RESULT
            "ANNOUNCEMENT" -> NotificationType.ANNOUNCEMENT
            "MESSAGE" -> NotificationType.MESSAGE
            "SYSTEM" -> NotificationType.SYSTEM
            else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
        }

    /**
     * No type converters are needed, because the boolean and the enum are converted inline in this
     * class.
     */
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
