/*
 * Robolectric tests for TaskRunner, built either with a kind, target and argument or through its
 * other constructors. Runners run on the calling thread unless a test starts another. Stub
 * overrides append to got, so expected lists fix the call order. The tests cover callback
 * forwarding, IPC client connection and timeouts, a batched worker loop, unregistering Android
 * callbacks, loader result delivery, token refresh, a serial executor and a reflective activity
 * stop.
 */
package app.tasks

import android.app.Activity
import android.content.*
import android.graphics.Typeface
import android.net.*
import android.os.*
import android.util.Log
import androidx.lifecycle.LiveData
import app.auth.*
import app.authinternal.*
import app.channels.Message
import app.common.*
import app.core.*
import app.coroutines.*
import app.executors.SerialExecutor
import app.fonts.Holder
import app.ipc.*
import app.loader.Dispatch
import app.network.NetworkMonitor
import app.recreate.*
import app.support.TaskLoader
import app.user.*
import app.workers.Worker
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.*
import java.util.logging.Level
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    private val got = mutableListOf<Any?>()
    private fun run(kind: Int, target: Any?, arg: Any?) = TaskRunner(kind, target, arg).run()

    @Test fun forwardsToCallbacks() {
        run(0, Holder().apply { callback = FontCallback { got += it } }, Typeface.DEFAULT)
        run(0, Holder(), null) // no callback
        run(1, java.util.function.Consumer<Any?> { got += it }, "x")
        val job = object : Job {}; val msg = object : Message {}
        val s = object : Scheduler {
            override fun handleJob(j: Job) { got += j }
            override fun handleMessage(m: Message) { got += m }
        }
        // Kind 2 takes the job as target and the scheduler as argument; kind 5 takes them the
        // other way round, with a message.
        run(2, job, s); run(5, s, msg)
        val auth = FirebaseAuth.getInstance(AppUtils.fromName("listeners"))
        TaskRunner(auth, IdTokenListener { got += it }).run()
        TaskRunner(auth, AuthStateListener { got += it }).run()
        val err = AuthError()
        TaskRunner().apply { target = VerificationCallbacks { got += it }; arg = err }.run()
        assertEquals(listOf(Typeface.DEFAULT, "x", job, msg, auth, auth, err), got)
        // A null FirebaseAuth is rejected when the runner is built, not when it runs.
        assertThrows(NullPointerException::class.java) { TaskRunner(null as FirebaseAuth?, IdTokenListener {}) }
    }

    inner class Client : MessengerClient() {
        override fun disconnect(code: Int, message: String?) { got += "$code $message" }
        override fun checkIdle() { got += "idle" }
    }

    @Test fun binderConnectedAndRequestTimeout() {
        val ex = Executors.newSingleThreadScheduledExecutor()
        val c = Client().apply { ipcClient = IpcClient().apply { executor = ex } }
        run(3, c, Binder())
        // Shutting down and awaiting the client's executor lets any work the run queued there
        // finish before the binder and state 2 are checked.
        ex.shutdown(); ex.awaitTermination(5, TimeUnit.SECONDS)
        assertTrue(c.messenger.binder.pingBinder()); assertEquals(2, c.state)
        val d = Client()
        run(3, d, null)
        run(3, d, object : Binder() { override fun pingBinder() = false })
        // A null service or a binder that fails pingBinder disconnects with code 0 and leaves
        // state 0.
        assertEquals(0, d.state)
        val r = object : Request() { override fun fail(e: IpcException) { got += e.message } }
        r.id = 7; d.requests.put(7, r)
        run(4, d, r)
        run(4, d, r) // already gone
        // The timed-out request fails with the timeout message and is removed, so the second run
        // finds nothing.
        assertNull(d.requests.get(7))
        assertEquals(listOf("idle", "0 Null service connection", "0 dead binder", "Timed out waiting for response", "idle"), got)
    }

    @Test fun workerLoopHandsBackAfter16() {
        val tasks = ArrayDeque((1..20).map { i -> Runnable { got += i; if (i == 2) error("boom") } })
        val worker = object : Worker() { override fun nextTask() = tasks.removeFirstOrNull() }
        worker.dispatcher = object : Dispatcher {
            override fun isDispatchNeeded(w: Worker) = true
            override fun dispatch(w: Worker, task: Runnable) { got += task }
        }
        val t = Thread.currentThread(); val old = t.uncaughtExceptionHandler
        t.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> got += e.message }
        val r = TaskRunner(6, tasks.removeFirst(), worker)
        try { r.run(); r.run() } finally { t.uncaughtExceptionHandler = old }
        // Task 1 runs first, and task 2's error goes to the uncaught handler while the loop
        // continues. After 16 tasks the worker re-dispatches the runner, and the second run
        // finishes 17 to 20.
        assertEquals(listOf(1, 2, "boom") + (3..16) + r + (17..20), got)
    }

    @Test fun unregistersCallbacksAndSetsActivity() {
        val ctx = RuntimeEnvironment.getApplication()
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val monitor = NetworkMonitor().apply { connectivityManager = cm; context = ctx }
        val nc = NetworkCallback()
        cm.registerNetworkCallback(NetworkRequest.Builder().build(), nc)
        val rc = object : ReceiverCallback() { override fun onReceive(c: Context, i: Intent) {} }
        ctx.registerReceiver(rc, IntentFilter("a.b"), Context.RECEIVER_EXPORTED)
        val cb = object : LifecycleCheckCallbacks() {
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        }
        ctx.registerActivityLifecycleCallbacks(cb)
        // Kinds 7, 8 and 16 unregister the network callback, the receiver and the lifecycle
        // callbacks; kind 15 sets the current activity.
        run(7, nc, monitor); run(8, rc, monitor); run(15, cb, "activity"); run(16, ctx, cb)
        assertFalse(shadowOf(cm).networkCallbacks.contains(nc))
        assertFalse(shadowOf(ctx).hasReceiverForIntent(Intent("a.b")))
        // The registration list is read from the application's field by reflection.
        assertFalse(ReflectionHelpers.getField<List<*>>(ctx, "mActivityLifecycleCallbacks").contains(cb))
        assertEquals("activity", cb.currentActivity)
    }

    @Test fun loaderResult() {
        fun loader(d: Dispatch) = object : TaskLoader() { override fun executePendingTask() { got += "pending" } }
            .apply { task = d; cancellingTask = d; liveData = LiveData(); d.owner = this }
        val ds = List(4) { Dispatch().apply { loader(this) } }
        val (main, bg, cancelled, superseded) = ds
        run(9, "main", main)
        // A result delivered from a background thread waits for the main looper, so bg's data is
        // still unset here.
        Thread { run(9, "bg", bg) }.apply { start(); join() }
        assertNull(bg.owner.liveData.mData)
        shadowOf(Looper.getMainLooper()).idle()
        cancelled.cancelled.set(true); superseded.owner.task = Dispatch()
        // A cancelled dispatch and one that is no longer the loader's task deliver nothing.
        run(9, "x", cancelled); run(9, "x", superseded)
        assertEquals(listOf("main", "bg", null, null), ds.map { it.owner.liveData.mData })
        assertNull(main.owner.task); assertNull(bg.owner.task)
        assertEquals(listOf(main, bg, null, null), ds.map { it.owner.cancellingTask })
        // All four dispatches end in state 3, and executePendingTask runs twice in all; only main
        // and bg keep cancellingTask.
        assertEquals(listOf(3, 3, 3, 3), ds.map { it.state }); assertEquals(listOf("pending", "pending"), got)
    }

    @Test fun tokenRefresh() {
        FirebaseAuth.getInstance(AppUtils.fromName("app")).currentUser = object : User {}
        TaskRunner(AuthInternals(), "app").run()
        TaskRunner(AuthInternals(), "nobody").run()
        // The two runs log exactly these lines, in this order, under AuthInternals.
        assertEquals(listOf("Token refreshing started", "Token refresh failed for app"),
            ShadowLog.getLogsForTag("AuthInternals").map { it.msg })
        // An empty app name is rejected at construction.
        assertThrows(IllegalArgumentException::class.java) { TaskRunner(AuthInternals(), "") }
    }

    @Test fun serialWorker() {
        val ex = SerialExecutor(); val levels = mutableListOf<Level>()
        SerialExecutor.logger.setFilter { levels += it.level; false }
        ex.queue.addAll(listOf(Runnable { got += 1 }, Runnable { error("bad") }, Runnable { got += 3 }))
        val r = TaskRunner(ex); r.run()
        // Tasks 1 and 3 run, the failing one is logged once at SEVERE, and the worker reports
        // IDLE.
        assertEquals("SequentialExecutorWorker{state=IDLE}", r.toString())
        ex.state = 4; ex.queue.add(Runnable { got += 4 }); r.run() // already running
        ex.state = 1; ex.queue.addFirst(Runnable { throw AssertionError() })
        assertThrows(AssertionError::class.java) { r.run() }
        // An AssertionError escapes the run; state stays 1 and runCount is 2.
        assertEquals(1, ex.state); assertEquals(2L, ex.runCount)
        assertEquals(listOf(1, 3), got); assertEquals(listOf(Level.SEVERE), levels)
    }

    /**
     * Public so reflection can find it by name; a null token fails the !! check.
     */
    fun stop(t: Any?, f: Boolean, r: String) { got.add(listOf(t!!, f, r)) }

    @Test fun performStopActivity() {
        val saved = Recreator.performStopActivity3!!
        Recreator.performStopActivity3 = javaClass.methods.first { it.name == "stop" }
        try {
            // The hook is invoked with the token, false and the reason text.
            run(17, this, "token")
            run(17, this, null) // throws inside
        } finally { Recreator.performStopActivity3 = saved }
        assertEquals(listOf(listOf("token", false, "AppCompat recreation")), got)
        // That failure is logged once as an error under ActivityRecreator instead of escaping.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ActivityRecreator").single().type)
    }
}
