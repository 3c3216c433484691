/*
 * Robolectric tests that run DispatchTask one kind at a time against hand-built targets and check
 * the side effects. Most go through run, which builds the task and runs it on the test thread.
 * They then read the log list, an in-memory SQLite store, shared preferences, scheduler futures or
 * Android shadows. Futures that a run leaves scheduled are cancelled before a test ends, so they
 * cannot fire later.
 */
package app.dispatch

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.*
import android.os.*
import android.provider.FontsContract
import androidx.lifecycle.*
import app.network.NetworkMonitor
import batches.PrefsWriteArgs
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import components.*
import connectivity.NetworkHolder
import controllers.*
import counters.CounterHolder
import emoji.FontLoaderState
import events.*
import instances.*
import io.flutter.plugin.platform.q_2
import jobs.JobState
import operations.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import pending.PendingItem
import queueing.PendingQueue
import replies.ResultForwarder
import requests.*
import scheduling.*
import state.StateFlags
import storage.*
import streams.*
import timing.*
import java.io.*
import java.lang.ref.*
import java.nio.ByteBuffer
import java.time.Duration
import java.util.AbstractMap.SimpleEntry
import java.util.ArrayDeque
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val scheduler = TaskScheduler()
    private val log = ArrayList<Any?>()
    private fun run(target: Any, kind: Int) = DispatchTask(target, kind).run()
    private fun SqlStore.rows(sql: String) = ArrayList<String>().also { r -> query(sql).forEachRow { r.add(it.getString(0)) } }
    // Each row string splits on spaces into one value per column: "u b 1" binds u, b and 1 to
    // three placeholders, so values cannot contain spaces.
    private fun SqlStore.insert(table: String, vararg rows: String) =
        rows.forEach { row -> row.split(" ").let { execute("INSERT INTO $table VALUES (${it.joinToString { "?" }})", *it.toTypedArray()) } }

    @Test
    fun quitsThread() {
        // Reading looper waits until the thread has created its looper, so kind 0 has one to quit;
        // the bounded join turns a failure into an assertion rather than a hang.
        val thread = HandlerThread("t").apply { start(); looper }
        run(thread, 0)
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun forwardsOneCall() {
        run(work.Worker { log.add(1) }, 1)
        run(channels.ResultSink { log.add(it) }, 11)
        run(Disposable { log.add(18) }, 18)
        run(object : ViewCompanion() { override fun refresh() { log.add(21) } }, 21)
        run(object : q_2 { override fun e(flag: Boolean) { log.add(flag) } }, 22)
        // Only the inner delegate logs 24, so kind 24 calls the delegate, not the outer forwarder.
        run(object : ResultForwarder {
            override val delegate = object : ResultForwarder {
                override val delegate = null
                override fun notImplemented() { log.add(24) }
            }
            override fun notImplemented() {}
        }, 24)
        val stream = object : ByteArrayInputStream(ByteArray(3)) { override fun close() { log.add(23) } }
        run(stream, 23)
        assertEquals(listOf(1, null, 18, 21, false, 24, 23), log)
        // available() is 0 only once all three bytes are read, so kind 23 drains the stream before
        // closing it.
        assertEquals(0, stream.available())
    }

    @Test
    fun requestOutcomeReachesCallback() {
        val source = TaskCompletionSource<Any?>()
        var info: RequestInfo? = null
        val session = object : Session {}
        run(PairHolder(SessionHolder(session), tasks.RequestMapper { info = it; source.task }, scheduler), 2)
        source.trySetResult("done")
        // Waiting on an empty task sent to the scheduler's executor relies on the completion
        // callback being queued there ahead of it.
        FutureTask {}.also { scheduler.executor.execute(it) }.get()
        assertSame(session, info!!.session)
        assertEquals("done", info!!.result)
    }

    @Test
    fun backfillsAndCollectsThenReschedules() {
        val store = SqlStore(SQLiteDatabase.create(null))
        store.insert("remote_documents", "a", "b", "c")
        store.insert("index_entries", "a")
        store.insert("document_mutations", "u b 1")
        val job = JobState(null, scheduler, IndexHolder(store))
        // a was already indexed, so only b and c are written: the log reports 2 and the index ends
        // as a, b, c.
        run(job, 3)
        assertEquals(listOf("a", "b", "c"), store.rows("SELECT path FROM index_entries ORDER BY path"))
        assertTrue(ShadowLog.getLogsForTag("IndexBackfiller").any { it.msg == "Documents written: 2" })
        val gc = StoreOperation(GarbageCollectorState(store), GarbageCollectorConfig(), scheduler)
        // a and c have no mutation row and are deleted; b is kept, and the operation is marked
        // started.
        run(gc, 4)
        assertEquals(listOf("b"), store.rows("SELECT path FROM remote_documents"))
        assertTrue(gc.started)
        // Each run leaves a future for its next round; cancel returning true shows it was still
        // pending, and cancelling keeps it from firing later.
        for (f in listOf(job.first, gc.pending)) assertTrue((f as Future<*>).cancel(false))
    }

    @Test
    fun rebuildsOverlaysOnlyWhenMigrationPending() {
        val store = SqlStore(SQLiteDatabase.create(null))
        store.insert("mutation_queues", "u1", "u1", "u2")
        store.insert("remote_documents", "a", "b", "c")
        store.insert("document_mutations", "u1 a 1", "u1 a 3", "u1 b 2", "u2 c 4", "u2 x 5")
        val overlays = "SELECT uid || path || largest_batch_id FROM document_overlays ORDER BY uid, path"
        // Without a BUILD_OVERLAYS migration row, kind 5 writes no overlays.
        run(StoreHolder(store), 5)
        assertEquals(listOf<String>(), store.rows(overlays))
        store.insert("data_migrations", "BUILD_OVERLAYS")
        run(StoreHolder(store), 5)
        // Each user and path keeps its largest batch: a has batches 1 and 3, giving u1a3. x, which
        // is absent from remote_documents, adds nothing, and neither does the duplicate u1 queue
        // row.
        assertEquals(listOf("u1a3", "u1b2", "u2c4"), store.rows(overlays))
        // The migration row is deleted once the overlays are built.
        assertEquals(listOf<String>(), store.rows("SELECT * FROM data_migrations"))
    }

    @Test
    fun countsDown() {
        val counter = CounterHolder(3)
        run(counter, 6)
        assertEquals(2, counter.count)
    }

    @Test
    fun opensStreamWithoutStackingTimers() {
        val stream = StreamHealth()
        stream.backoff = StreamHealth.Backoff { log.add("reset") }
        stream.scheduler = scheduler
        run(QueueHolder(stream), 7)
        val timer = stream.healthCheck
        // The second open resets the backoff again but keeps the health check already scheduled.
        run(QueueHolder(stream), 7)
        // The state is still Open, not Healthy, since the scheduled check has not run.
        assertEquals(StreamState.Open, stream.state)
        assertEquals(listOf("reset", "reset"), log)
        assertSame(timer, stream.healthCheck)
        timer.cancel(false)
    }

    @Test
    fun connectTimeoutOnlyInStateOne() {
        class Timer(override val state: Int) : ConnectionTimer {
            override var timer: Any? = "t"
            override fun report(message: String) { log.add(message) }
            override fun transitionTo(state: Int) { log.add(state) }
        }
        // State 1 clears timer, reports the timeout message and moves to state 3.
        val timer = Timer(1)
        run(timer, 8)
        assertNull(timer.timer)
        assertEquals(listOf("Backend didn't respond within 10 seconds\n", 3), log)
        // State 2 fails the hard assertion before reporting anything, so the log stays at two
        // entries.
        assertThrows(AssertionError::class.java) { run(Timer(2), 8) }
        assertEquals(2, log.size)
    }

    @Test
    fun rethrowsKeepingOutOfMemory() {
        val oom = OutOfMemoryError()
        // An OutOfMemoryError comes back as a new OutOfMemoryError with the original as its cause;
        // an IllegalStateException comes back inside a RuntimeException.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { run(oom, 9) }.cause)
        val other = IllegalStateException()
        assertSame(other, assertThrows(RuntimeException::class.java) { run(other, 9) }.cause)
    }

    @Test
    fun runsDelayedJobOnceNow() {
        val future = scheduler.schedule(TaskKind.INDEX_BACKFILL, 60_000L) {}
        val job = JobState(Runnable { log.add("ran") }, future, scheduler)
        // Both calls run on the scheduler's executor, and get() rethrows any failure from there.
        // The second call must not run the job again.
        FutureTask { run(job, 10); run(job, 10) }.also { scheduler.executor.execute(it) }.get()
        assertTrue(future.isCancelled)
        assertEquals(listOf("ran"), log)
    }

    @Test
    fun loadsEmojiFont() {
        // A font whose table directory holds one `meta` table, of 4 bytes.
        val font = File(ctx.cacheDir, "f.ttf")
        // The short at offset 4 is 1, so there is one record at offset 12. Its offset 28 and
        // length 4 select the final int, 42, which onLoaded logs.
        font.writeBytes(ByteBuffer.allocate(32).putInt(0x10000).putInt(0x10000).putInt(0)
            .putInt(0x6d657461).putInt(0).putInt(28).putInt(4).putInt(42).array())
        // code becomes the FontInfo result code; setting it to 1 makes the second load fail with
        // that code in the message.
        var code = 0
        var callback: FontLoaderState.Callback? = object : FontLoaderState.Callback {
            override fun onLoaded(repo: CompoundOperation) { log.add((repo.second as ByteBuffer).getInt(0)) }
            override fun onFailed(error: Throwable) { log.add(error.message) }
        }
        val loader = object : FontLoaderState {
            override val lock = Any()
            override val callback get() = callback
            override val context = ctx
            override fun fetchFont() = FontsContract.FontInfo(Uri.fromFile(font), 0, null, 400, false, code).also { log.add("fetch") }
            override fun cleanup() { log.add("cleanup") }
        }
        run(loader, 12)
        code = 1
        run(loader, 12)
        callback = null
        run(loader, 12)
        // Only two fetch entries appear, so the third run, with no callback, fetches nothing.
        assertEquals(listOf("fetch", 42, "cleanup", "fetch", "fetchFonts result is not OK. (1)", "cleanup"), log)
    }

    @Test
    fun savesQueueJoined() {
        val prefs = ctx.getSharedPreferences("p", 0)
        run(PrefsWriteArgs(ArrayDeque(listOf("a", "b")), prefs, "k", ","), 13)
        // Each element, the last included, is followed by the separator.
        assertEquals("a,b,", prefs.getString("k", null))
        run(PrefsWriteArgs(ArrayDeque<String>(), prefs, "k", ","), 13)
        // An empty queue writes an empty value rather than removing the key.
        assertEquals("", prefs.getString("k", null))
    }

    @Test
    fun finishesIntentTaskUnlessSet() {
        val open = TaskCompletionSource<Any?>()
        run(IntentTaskHolder(Intent(), open), 14)
        assertTrue(open.task.isComplete)
        val done = TaskCompletionSource<Any?>().apply { trySetResult("r") }
        // A task already holding r keeps it, and the run does not throw.
        run(IntentTaskHolder(Intent(), done), 14)
        assertEquals("r", done.task.result)
    }

    @Test
    fun dropsCollectedReferences() {
        val queue = ReferenceQueue<Any>()
        val known = WeakReference(Any(), queue)
        val api = InstanceManagerApi { _, message, reply -> log.add(message); reply(listOf("e", "boom", null)) }
        // Both managers share the queue; known maps to id 7 in every table, while the second
        // enqueued reference is in none.
        fun manager(stopped: Boolean) = InstanceManager(stopped, queue, mutableMapOf(known to 7L), mutableMapOf(7L to 1),
            mutableMapOf(7L to 1), lazyOf(api), Handler(Looper.getMainLooper()), Runnable { log.add("again") }, 1000L)
        known.enqueue()
        WeakReference(Any(), queue).enqueue()
        val stopped = manager(true)
        // The stopped manager changes no map and leaves the queue for the live one, which still
        // finds id 7.
        run(stopped, 15)
        assertEquals(1, stopped.referenceIds.size)
        val live = manager(false)
        // The live run removes id 7 from all three maps and sends [7] through the api; the api's
        // error reply is logged once under PigeonUtils.
        run(live, 15)
        assertTrue(live.referenceIds.isEmpty() && live.weakInstances.isEmpty() && live.strongInstances.isEmpty())
        // After 1000 ms the rerun runnable has fired once, and only for the live manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf(listOf(7L), "again"), log)
        assertEquals(1, ShadowLog.getLogsForTag("PigeonUtils").size)
    }

    @Test
    fun pausesThenStops() {
        val registry = object : LifecycleRegistry { override fun handleLifecycleEvent(event: Lifecycle.Event) { log.add(event) } }
        val idle = ProcessLifecycleOwner(0, 0, false, false, registry)
        // With second argument 0 the run sends ON_PAUSE then ON_STOP and marks both sent; with 1
        // it sends neither.
        run(idle, 16)
        assertTrue(idle.pauseSent && idle.stopSent)
        run(ProcessLifecycleOwner(0, 1, false, false, registry), 16)
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), log)
    }

    @Test
    fun stopsOnlyLiveTimerListener() {
        for (done in listOf(false, true)) {
            val holder = TimerHolder(object : TimerHolder.Listener {
                override val state = StateFlags(false, done)
                override fun stop() { log.add(done) }
            }, "p")
            // pending is cleared either way, but stop runs only while the second state flag is
            // false.
            run(holder, 17)
            assertNull(holder.pending)
        }
        assertEquals(listOf(false), log)
    }

    @Test
    fun postsEventCallback() {
        run(HolderRef(object : HolderRef.Controller {
            // The dispatcher logs before running the command, so the order shows onEvent goes
            // through it.
            override val dispatcher = Executor { log.add("posted"); it.run() }
            override fun onEvent() { log.add("event") }
        }), 19)
        assertEquals(listOf("posted", "event"), log)
    }

    @Test
    fun runsPendingOnce() {
        val holder = RunnableHolder { log.add("ran") }
        run(holder, 20)
        run(holder, 20)
        // The first run clears pending, so the second runs nothing.
        assertNull(holder.pending)
        assertEquals(listOf("ran"), log)
    }

    @Test
    fun sendsReleasedEventThenReleases() {
        run(object : EventBridge {
            override val listeners = object : EventBridge.Listeners { override fun release() { log.add("release") } }
            override fun currentEventTime() = 5L
            // The event is sent with the current time 5, code 1028 and a kind 20 callback, before
            // the listeners are released.
            override fun sendEvent(time: Long, code: Int, callback: EventCallback) { log.addAll(listOf(time, code, callback.kind)) }
        }, 25)
        assertEquals(listOf(5L, 1028, 20, "release"), log)
    }

    @Test
    fun drainsUntilRequestActive() {
        val queue = PendingQueue(ArrayList())
        val last = PendingItem { log.add(3) }
        // Item 2 sets an active request, so draining stops after it and item 3 stays queued.
        queue.pendingItems.addAll(listOf(PendingItem { log.add(1) }, PendingItem { log.add(2); queue.activeRequest = "r" }, last))
        run(queue, 26)
        assertEquals(listOf(1, 2), log)
        assertEquals(listOf(last), queue.pendingItems)
    }

    @Test
    fun expiresAfterFiveIdleMinutes() {
        // 299_999 ms keeps its idle time; 300_000 is the first value that expires and resets the
        // idle time to 0.
        for (idle in listOf(299_999L, 300_000L)) {
            val holder = TimingHolder(idle, TimingHolder.Parent(TimingConfig()))
            run(holder, 27)
            val expired = (holder.parent.config as TimingConfig).expired
            assertEquals(idle == 300_000L, expired)
            assertEquals(if (expired) 0L else idle, holder.idleTime)
        }
    }

    @Test
    fun autoInitsOnlyWhenEnabled() {
        for (enabled in listOf(true, false)) {
            val entry = ResultEntry(object : ResultEntry.Operation {
                override val extra = object : FirebaseMessaging { override fun k() { log.add(enabled) } }
                override fun isEnabled() = enabled
            })
            // This constructor takes an entry and extra arguments rather than a kind; the
            // messaging call happens only when enabled.
            DispatchTask(SimpleEntry(entry, 0), object : extras.ExtraArgs {}).run()
        }
        assertEquals(listOf(true), log)
    }

    @Test
    fun emitsNetworkCapabilities() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        run(NetworkHolder(NetworkMonitor().apply { connectivityManager = cm }) { log.add(it) }, 29)
        assertEquals(listOf(listOf("wifi")), log)
    }
}
