/*
 * Runs SchoolRepository against a newly built SchoolDatabase and a relay process that starts once
 * for the whole class, covering sign-in, master-admin claim and recovery, the reset-code cycle,
 * local backup and restore, and sync in both directions. startRelay runs before any test and sets
 * relayUrl. open then writes that URL and a per-instance institution code into the repository's
 * saved config, so each test's sync traffic carries its own code. Tests call repository methods
 * directly and check results through the DAOs. relay and pushAsOtherDevice speak to the relay the
 * way a second device would.
 */
package com.example.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SchoolDatabase
import com.example.data.model.UserAccount
import com.example.data.model.UserRole
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-in, password recovery, backups and cloud sync of SchoolRepository over the real database and the relay stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SchoolRepositoryAccountsSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: SchoolDatabase
    private lateinit var repo: SchoolRepository
    /**
     * JUnit builds a new instance for each test method, so every test sends its own
     * x-institution-code to the one relay process that all the tests share.
     */
    private val institution = "TEST-" + System.nanoTime()

    @Before
    fun open() {
        // The cached instance is cleared before the file is deleted so that getDatabase opens a
        // new store. The tests below count rows, such as exactly one ADMIN, and that only works
        // from an empty start.
        SchoolDatabase.clearInstanceForTesting()
        context.deleteDatabase("edupulse_school_database.db")
        // SupervisorJob keeps one failed child coroutine from cancelling the whole scope handed to
        // the database.
        db = SchoolDatabase.getDatabase(context, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        repo = SchoolRepository(context, db)
        // copy changes only the sync URL and institution code and keeps every other saved setting.
        repo.saveSqlserverConfig(repo.getSqlserverConfig().value.copy(cloudflareSyncUrl = relayUrl, institutionCode = institution))
    }

    @After
    fun close() = SchoolDatabase.clearInstanceForTesting()

    private fun teacher(email: String, pass: String = "Secret1", archived: Boolean = false) = UserAccount(
        email = email, staffId = "TCH-" + email.take(3).uppercase(), password = pass, fullName = "T $email",
        role = UserRole.TEACHER, isArchived = archived
    )

    @Test
    fun signInChecksPasswordIdentifierAndArchive() = runBlocking {
        repo.createUser(teacher("ama@school.edu"))
        repo.createUser(teacher("old@school.edu", archived = true))
        // Every stored password must start with the sha256$ prefix, so createUser must not store
        // the plain text it was given.
        assertTrue(db.userDao().getAllUsersList().all { it.password.startsWith("sha256$") })

        // The result's first holds the account on success and second holds the message on failure.
        // The staff ID works as an identifier here, not only the email.
        assertEquals("ama@school.edu", repo.loginWithCloudflareBootstrap("TCH-AMA", "Secret1").first?.email)
        assertEquals("Incorrect password. Please try again.", repo.loginWithCloudflareBootstrap("ama@school.edu", "wrong").second)
        assertEquals("No account found for that ID, email, or phone number.", repo.loginWithCloudflareBootstrap("nobody@x.org", "Secret1").second)
        // The password is correct, so the refusal comes from the archive flag alone.
        val archived = repo.loginWithCloudflareBootstrap("old@school.edu", "Secret1")
        assertEquals(null, archived.first)
        assertTrue(archived.second.contains("archived"))
    }

    @Test
    fun masterAdminIsClaimedOnceAndItsRecoveryKeyResetsThePassword() = runBlocking {
        // The email goes in with mixed case, but every later call uses lower case, so the claim
        // must store it so that the lower-case form matches. The recoveryKey returned here is the
        // only key the recovery calls below can use.
        val first = repo.claimInitialMasterAdmin("Head Admin", "Admin@School.edu", "0200", "AdminPass1")
        assertTrue(first.success)
        // A second claim with different details is refused, so the master admin can be claimed
        // only once.
        assertFalse(repo.claimInitialMasterAdmin("Other", "other@school.edu", "", "x").success)
        assertEquals(1, db.userDao().getAllUsersList().count { it.role == UserRole.ADMIN })

        // A key in the expected grouped shape but with the wrong value is refused.
        assertFalse(repo.recoverAdminWithRecoveryKey("admin@school.edu", "AAAA-BBBB-CCCC-DDDD-EEEE", "New1").success)
        // The real key, lower-cased, is accepted, so key matching ignores case.
        val recovered = repo.recoverAdminWithRecoveryKey("admin@school.edu", first.recoveryKey.lowercase(), "NewPass2")
        assertTrue(recovered.message, recovered.success)
        assertEquals("admin@school.edu", repo.loginWithCloudflareBootstrap("admin@school.edu", "NewPass2").first?.email)
        assertFalse("a recovery key works once", repo.recoverAdminWithRecoveryKey("admin@school.edu", first.recoveryKey, "x").success)
    }

    @Test
    fun passwordResetCycleRefusesWrongAndExpiredCodesAndLocks() = runBlocking {
        // user is non-null when the claim succeeds, and its id is needed to issue codes.
        val admin = repo.claimInitialMasterAdmin("Admin", "admin@school.edu", "", "AdminPass1").user!!
        repo.createUser(teacher("ama@school.edu"))
        assertTrue(repo.submitPasswordResetRequest("ama@school.edu", "forgot").success)
        val request = db.passwordResetRequestDao().getAllRequestsList().single()
        val teacherId = db.userDao().getAllUsersList().first { it.role == UserRole.TEACHER }.id
        assertFalse(repo.issueResetCodeForRequest(request.id, teacherId).success)

        val code = repo.issueResetCodeForRequest(request.id, admin.id).oneTimeCode
        val wrong = repo.completePasswordResetWithCode("ama@school.edu", "WRONGCODE", "Fresh1")
        assertEquals("Incorrect reset code. 4 attempt(s) left.", wrong.message)
        val issued = db.passwordResetRequestDao().getById(request.id)!!
        // Expiry is forced by storing an expiresAtEpochMs one millisecond in the past instead of
        // waiting. The code issued just before is then refused as expired.
        db.passwordResetRequestDao().updateRequest(issued.copy(expiresAtEpochMs = System.currentTimeMillis() - 1))
        assertTrue(repo.completePasswordResetWithCode("ama@school.edu", code, "Fresh1").message.contains("expired"))

        // The same request can be issued a new code after the old one expired.
        val newCode = repo.issueResetCodeForRequest(request.id, admin.id).oneTimeCode
        assertTrue(repo.completePasswordResetWithCode("ama@school.edu", newCode, "Fresh1").success)
        assertEquals("ama@school.edu", repo.loginWithCloudflareBootstrap("ama@school.edu", "Fresh1").first?.email)
        assertFalse("the code is used up", repo.completePasswordResetWithCode("ama@school.edu", newCode, "Other1").success)

        repo.submitPasswordResetRequest("ama@school.edu", "")
        // The second request is found by an id that differs from the first one's.
        val second = db.passwordResetRequestDao().getAllRequestsList().first { it.id != request.id }
        repo.issueResetCodeForRequest(second.id, admin.id)
        // Five wrong codes on a freshly issued request move its status to LOCKED.
        repeat(5) { repo.completePasswordResetWithCode("ama@school.edu", "BADCODE$it", "Other1") }
        assertEquals("LOCKED", db.passwordResetRequestDao().getById(second.id)!!.status.name)
    }

    @Test
    fun backupRestoresWhatWasThere() = runBlocking {
        repo.createUser(teacher("ama@school.edu"))
        repo.createUser(teacher("kofi@school.edu"))
        // The snapshot is taken before the delete and the insert, so restoring must undo both.
        val snapshot = repo.createLocalBackup()
        val before = db.userDao().getAllUsersList().sortedBy { it.id }
        repo.deleteUser(before.first())
        repo.createUser(teacher("new@school.edu"))

        // The assertion after this call checks that restoring leaves the snapshot at the head of
        // the backup list.
        repo.restoreFromSnapshot(repo.getBackupsList().value.first())
        assertEquals(snapshot.id, repo.getBackupsList().value.first().id)
        // Data-class equality over id-sorted lists means the deleted user returns with the same id
        // and fields, and the user added later is gone.
        assertEquals(before, db.userDao().getAllUsersList().sortedBy { it.id })
    }

    @Test
    fun syncPushesQueuedWritesAndAppliesOtherDevicesRows() = runBlocking {
        repo.createUser(teacher("ama@school.edu"))
        // Creating one user queues exactly one outbox entry, and a successful sync empties the
        // queue.
        assertEquals(1, repo.getD1PendingOutboxCount())
        val outcome = repo.triggerCloudflareD1Sync(repo.getSqlserverConfig().value)
        assertTrue(outcome.message, outcome.success)
        assertEquals(0, repo.getD1PendingOutboxCount())
        // Reading as a different deviceId from cursor 0 returns the row just pushed. payloadJson
        // is itself a JSON string, so it is parsed a second time to read the email.
        val seen = relay("GET", "/api/v1/sync/pull?cursor=0&deviceId=tablet-2&snapshot=1").getJSONArray("deltas")
        assertEquals("ama@school.edu", JSONObject(seen.getJSONObject(0).getString("payloadJson")).getString("email"))

        val fee = JSONObject().put("id", "fee-bus").put("title", "Bus fee").put("amount", 150.0).put("frequency", "TERMLY")
        val user = JSONObject().put("id", "u-kofi").put("email", "kofi@school.edu").put("password", "Kofi123")
            .put("fullName", "Kofi").put("role", "TEACHER")
        // Both rows are pushed under device web-1, and the next sync must apply them locally.
        pushAsOtherDevice("FEE_ITEM" to fee, "USER_ACCOUNT" to user)
        assertTrue(repo.triggerCloudflareD1Sync(repo.getSqlserverConfig().value).success)
        assertEquals("Bus fee", db.feeDao().getAllFeesList().single().title)
        assertTrue(db.userDao().getAllUsersList().any { it.email == "kofi@school.edu" })

        pushAsOtherDevice("USER_ACCOUNT" to JSONObject(user.toString()).put("id", "u-esi").put("email", "esi@school.edu"))
        assertEquals("u-esi", repo.loginWithCloudflareBootstrap("esi@school.edu", "Kofi123").first?.id)
    }

    /**
     * Builds one UPSERT mutation per row. mutationId and entityId come from the row's id, and
     * payloadJson holds the row as a string. All rows are posted in one push as device web-1 on
     * platform WEB.
     */
    private fun pushAsOtherDevice(vararg rows: Pair<String, JSONObject>) {
        val mutations = JSONArray()
        rows.forEach { (type, row) ->
            mutations.put(
                JSONObject().put("mutationId", "m-" + row.getString("id")).put("entityType", type).put("entityId", row.getString("id"))
                    .put("operation", "UPSERT").put("payloadJson", row.toString()).put("updatedAtEpochMs", System.currentTimeMillis())
            )
        }
        relay("POST", "/api/v1/sync/push", JSONObject().put("platform", "WEB").put("deviceId", "web-1").put("mutations", mutations))
    }

    /**
     * Sends one request with this test's institution header and writes a body only when one is
     * given. It then parses the whole response as one JSON object. An error status makes
     * inputStream throw, which fails the test.
     */
    private fun relay(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(relayUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("x-institution-code", institution)
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    companion object {
        /**
         * Set once in startRelay and shared by every test until stopRelay.
         */
        private lateinit var relayProcess: Process
        private lateinit var relayUrl: String

        @BeforeClass
        @JvmStatic
        fun startRelay() {
            // Launches the java binary of the JVM running the tests, which runs the .java source
            // file directly. The file path is relative to the working directory.
            val java = File(System.getProperty("java.home"), "bin/java").path
            // Merging stderr into stdout means a startup error shows up in the line read next.
            relayProcess = ProcessBuilder(java, "stubs/SyncRelayStandIn.java", "0").redirectErrorStream(true).start()
            // Blocks until the process prints its first line. readLine gives null if the process
            // ends without printing anything.
            val line = relayProcess.inputStream.bufferedReader().readLine() ?: error("relay stand-in did not start")
            // The base URL is whatever follows "listening on " in that first line.
            relayUrl = line.substringAfter("listening on ").trim()
        }

        @AfterClass
        @JvmStatic
        fun stopRelay() = relayProcess.destroy()
    }
}
