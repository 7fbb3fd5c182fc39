package com.example.ui.viewmodel

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.SchoolDatabase
import com.example.data.repository.SchoolRepository
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Builds the view model as MainActivity does (database, repository, factory, ViewModelProvider) and
 * waits for its state on Robolectric's main looper, collecting each flow as a screen would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ViewModelTestBase {
    protected lateinit var repo: SchoolRepository
    protected lateinit var vm: SchoolViewModel
    private val store = ViewModelStore()
    private val screen = MainScope()
    private val watched = mutableSetOf<StateFlow<*>>()

    @Before
    fun buildViewModel() {
        SchoolDatabase.clearInstanceForTesting() // a screen test before may have left its database open
        val context = ApplicationProvider.getApplicationContext<Context>()
        val database = SchoolDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO))
        repo = SchoolRepository(context, database)
        vm = ViewModelProvider(store, SchoolViewModelFactory(repo))[SchoolViewModel::class.java]
    }

    @After
    fun tearDown() {
        screen.cancel()
        store.clear()
        SchoolDatabase.clearInstanceForTesting()
    }

    /** Runs the main looper (and its clock) until [done] holds. */
    protected fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the view model" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** The state of [flow] once it matches [ready]. */
    protected fun <T> state(flow: StateFlow<T>, ready: (T) -> Boolean): T {
        if (watched.add(flow)) screen.launch { flow.collect {} }
        waitFor { ready(flow.value) }
        return flow.value
    }

    /** The value [action] hands its callback. */
    protected fun <R> reply(action: ((R) -> Unit) -> Unit): R {
        val box = mutableListOf<R>()
        action { box += it }
        waitFor { box.isNotEmpty() }
        return box[0]
    }

    /** The pair a (Boolean, String) callback receives. */
    protected fun reply2(action: ((Boolean, String) -> Unit) -> Unit): Pair<Boolean, String> =
        reply { done -> action { ok, msg -> done(ok to msg) } }
}
