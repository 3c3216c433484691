/*
 * Robolectric tests that run DispatchRunner kinds against small stubs, mostly through run, which
 * executes one runner on the test thread. Stub overrides append to calls, so each expected list
 * fixes both which calls happen and their order. The channel helper builds a ChannelImpl whose
 * shutdown, sync-context and idle-timer hooks each leave a distinct entry. Tests that touch the
 * messaging service's static queue or started flag set them first.
 */
package app.tasks

import android.content.DialogInterface
import android.content.Intent
import android.os.*
import android.view.*
import android.view.animation.AnimationUtils
import android.widget.ListView
import androidx.fragment.app.*
import androidx.lifecycle.LiveData
import app.appstate.FontFamilyFactory
import app.channel.*
import app.dispatch.BackoffState
import app.fonts.Holder
import app.io.*
import app.jobs.WorkItem
import app.media.*
import app.messaging.CallbackRunner
import app.power.WakeLockWrapper
import app.rpc.*
import app.support.ServiceProcessor
import app.transport.*
import app.widget.*
import app.work.WorkRunner
import com.google.android.gms.common.api.g_2
import com.google.android.gms.common.api.internal.*
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService as Svc
import java.io.IOException
import java.net.Socket
import java.util.concurrent.Executor
import java.util.function.Consumer
import java.util.logging.Filter
import java.util.logging.Level
import java.util.logging.LogRecord
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import streams.StreamHealth
import streams.StreamState

@RunWith(RobolectricTestRunner::class)
class DispatchRunnerTest {
    private val calls = mutableListOf<Any?>()
    private fun run(target: Any, kind: Int) = DispatchRunner(target, kind).run()
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }
    /**
     * Runs every task queued on the main looper, for work posted to the main thread.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun channel(on: Boolean = true) = object : ChannelImpl() {
        override fun handleShutdown() { calls += 20 }
    }.apply { enabled = on; syncContext = SyncContext { calls += "assert" }; idleTimer = IdleTimer { calls += "reset" } }

    @Test fun forwardsOneCall() {
        DispatchRunner(Holder(), 7).run() // runs kind 0 (kind 7 would fail to cast the Holder)
        run(WorkRunner { calls += 2 }, 2)
        run(Q { calls += it }, 11)
        run(object : F_2() { override fun h() { calls += 14 } }, 14)
        run(Watchdog().apply { owner = WatchdogOwner { calls += 17 } }, 17)
        run(TransportHolder().apply { transport = Connection { calls += 18 } }, 18)
        run(ChannelOwner().apply { channel = channel() }, 20)
        run(FlusherHolder().apply { flusher = Flusher { calls += 24 } }, 24)
        run(ChannelController { calls += 27 }, 27)
        // Kind 11 hands true to its consumer, and kind 20 reaches only the channel's shutdown
        // hook, not its sync context or idle timer.
        assertEquals(listOf(2, true, 14, 17, 18, 20, 24, 27), calls)
    }

    @Test fun relays() {
        val dialog = object : DialogInterface { override fun cancel() {}; override fun dismiss() {} }
        run(DialogFragment().apply { mDialog = dialog; mOnDismissListener = DialogInterface.OnDismissListener { calls += it } }, 9)
        val client = g_2 { calls += it }
        run(G_2().apply { b = object : F_2() { override fun h() {} }.also { it.b = client } }, 15)
        run(M_2().apply { l = CompletionCallback { calls += it.code } }, 16)
        val signal = object : ChannelSignal {}
        val managed = object : ManagedChannel() { override fun deliver(s: ChannelSignal) { calls += s } }
        run(ChannelLink().apply { holder = ChannelOwner().also { it.channel = managed }; this.signal = signal }, 26)
        // The dismiss listener gets the dialog and the client gets a sign-out message starting
        // with its own class name. The callback gets code 4, and the managed channel gets the
        // signal.
        assertEquals(listOf(dialog, client.javaClass.name + " disconnecting because it was signed out.", 4, signal), calls)
    }

    @Test fun rpcTimeoutSparesAnsweredTask() {
        val fresh = TaskCompletionSource<String>()
        run(fresh, 1)
        // An unanswered source fails with IOException TIMEOUT, while one already holding ok keeps
        // it; a single No response line appears across both runs.
        assertTrue(fresh.task.exception.let { it is IOException && it.message == "TIMEOUT" })
        val answered = TaskCompletionSource<String>().apply { trySetResult("ok") }
        run(answered, 1)
        assertEquals("ok", answered.task.result)
        assertEquals(listOf("No response"), logged("Rpc"))
    }

    @Test fun autoScrollFrame() {
        val ctx = RuntimeEnvironment.getApplication()
        val listView = object : ListView(ctx) { override fun scrollListBy(y: Int) { calls += y } }
        val view = object : View(ctx) {
            override fun onTouchEvent(e: MotionEvent): Boolean { calls += "action ${e.action}"; return true }
            override fun postOnAnimation(r: Runnable) { calls += r }
        }
        val state = object : ScrollerState() { override fun valueAt(time: Long) = 0.5f }
        state.apply { velocity = 1f; deltaTime = AnimationUtils.currentAnimationTimeMillis() - 50 }
        val scroller = object : AutoScroller() { override fun shouldAnimate() = true }
        scroller.apply { animating = true; needsCancel = true; scrollState = state; target = view; list = listView }
        val runner = DispatchRunner(scroller, 3)
        // One frame sends a touch event with action 3, scrolls the list by 50 and posts the runner
        // again for the next frame.
        runner.run()
        assertEquals(listOf("action 3", 50, runner), calls)
        state.deltaTime = 0
        assertThrows(RuntimeException::class.java, runner::run)
    }

    @Test fun closesOnlyAnOpenStream() {
        fun stream(s: StreamState) = object : StreamHealth() {
            override fun close(f: StreamState, st: Status) { calls += st; super.close(f, st) }
        }.apply { state = s }
        val open = stream(StreamState.Open)
        // The open stream closes back to Initial with Status.OK; the stream already in Initial is
        // not closed, so only one status is recorded.
        run(open, 4)
        run(stream(StreamState.Initial), 4)
        assertEquals(StreamState.Initial, open.state)
        assertEquals(listOf(Status.OK), calls)
    }

    private fun drain(handle: Long, vararg actions: String): Pair<Svc, DispatchRunner> {
        FontFamilyFactory.context = RuntimeEnvironment.getApplication()
        // The handle stored here decides the handler path: the tests store 1 when a handler should
        // run and 0 to get the missing-handler warning.
        FontFamilyFactory.context.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).edit()
            .putLong("callback_handle", handle).commit()
        val svc = Robolectric.buildService(Svc::class.java).create().get()
        // Each action becomes a queued work item whose complete() records done plus the action.
        actions.forEach { a -> svc.mCompatQueue.add(object : WorkItem { override fun getIntent() = Intent(a); override fun complete() { calls += "done $a" } }) }
        return svc to DispatchRunner(ServiceProcessor().apply { service = svc; handler = Handler(Looper.getMainLooper()) }, 6)
    }

    @Test fun messagingQueuesThenStops() {
        Svc.messagingQueue.clear()
        // The static queue and started flag persist between tests, so they are reset first; with
        // the service not started, messages are queued.
        Svc.backgroundState.started.set(false)
        val (svc, runner) = drain(1, "a", "b")
        runner.run()
        assertEquals(listOf("a", "b"), Svc.messagingQueue.map { it.action })
        assertEquals(listOf("done a", "done b"), calls)
        idle()
        // Only after the main looper runs does the service stop itself.
        assertTrue(shadowOf(svc).isStoppedBySelf)
    }

    @Test fun messagingRunsHandler_noHandleWarns() {
        Svc.backgroundState.started.set(true)
        CallbackRunner.backgroundHandler = Consumer { calls += it.action to Looper.myLooper() }
        // The runner works on its own thread while the test keeps idling the main looper, so
        // handler work posted there can finish. The handler sees the main looper.
        val worker = Thread(drain(1, "a").second).apply { start() }
        while (worker.isAlive) { idle(); worker.join(5) }
        assertEquals(listOf("a" to Looper.getMainLooper(), "done a"), calls)
        calls.clear()
        drain(0, "c").second.run()
        assertEquals(listOf("done c"), calls)
        // With handle 0 the item still completes and the handler is not called; one warning
        // mentions the missing onBackgroundMessage handler.
        assertTrue(logged("FLTFireMsgService").single().contains("no onBackgroundMessage handler"))
    }

    @Test fun noCodecSkipped_quietRelease() {
        run(CodecWrapper().apply { holder = CodecHolder() }, 7) // no codec: skipped, no NPE
        run(Releaser { calls += "release"; throw IllegalStateException() }, 8)
        // Kind 8 swallows the releaser's IllegalStateException, so the run returns normally.
        assertEquals(listOf("release"), calls)
    }

    @Test fun fragmentNeedsT() {
        val fragment = object : u_2() { override fun f() { calls += 10 } }
        run(fragment, 10)
        fragment.T = Any()
        // The first run, before T is set, records nothing; only the second records 10.
        run(fragment, 10)
        assertEquals(listOf(10), calls)
    }

    @Test fun liveDataDelivers() {
        val data = LiveData().apply { mPendingData = "x" }
        run(data, 12)
        assertEquals("x", data.mData)
        assertSame(LiveData.NOT_SET, data.mPendingData)
    }

    @Test fun wakeLockForceRelease() {
        var held = 2
        val lock = object : WakeLockWrapper() {
            override fun isHeld() = held > 0
            override fun release() { held--; calls += "release" }
            override fun clear() { held = 0; calls += "clear" }
        }.apply { tag = "sync" }
        // held starts at 2, and the first run releases once, leaving 1. The second run finds the
        // lock still held, clears it, sets state 1 and logs the force-release line once.
        repeat(2) { run(lock, 13) }
        assertEquals(listOf("release", "clear"), calls)
        assertEquals(1, lock.state)
        assertEquals(listOf("sync ** IS FORCE-RELEASED ON TIMEOUT **"), logged("WakeLock"))
    }

    @Test fun subchannelTransportClosed() {
        fun sub() = InternalSubchannel().apply { shutdownTask = Any(); shutdownTransport = ClientTransport { calls += it } }
        val replaced = sub()
        val closed = sub().apply { executor = Executor { calls += it; it.run() } }
        run(SubchannelHolder().apply { subchannel = replaced }, 19)
        run(MultiAccessAddressSection().apply { subchannel = closed }, 22)
        val status = calls[0] as Status
        // The replaced subchannel's transport gets an UNAVAILABLE status for the address change.
        assertEquals("UNAVAILABLE InternalSubchannel closed transport due to address change", "${status.code} ${status.description}")
        assertTrue(calls[1] is CloseTask)
        // The closed subchannel goes through its executor: the executor first receives a
        // CloseTask, whose run delivers the shutdown status. Both subchannels end with task and
        // transport cleared.
        assertSame(ChannelImpl.SUBCHANNEL_SHUTDOWN_STATUS, calls[2])
        assertTrue(listOf(replaced, closed).all { it.shutdownTask == null && it.shutdownTransport == null })
    }

    @Test fun channelConditions() {
        run(ChannelRef().apply { channel = channel() }, 21)
        // An enabled channel asserts the sync context and resets the idle timer; a disabled one
        // only asserts.
        run(ChannelRef().apply { channel = channel(false) }, 21)
        var met = false
        val disposable = object : Disposable() { override fun trigger() { calls += "trigger" } }
        disposable.apply { condition = TriggerCondition { met }; pendingTask = Any() }
        run(disposable, 23)
        // An unmet condition clears pendingTask without triggering; the later run with the
        // condition met does trigger.
        assertNull(disposable.pendingTask)
        met = true
        run(disposable, 23)
        val managed = object : ManagedChannel() { override fun deliver(s: ChannelSignal) {} }
        managed.apply { listener = ChannelListener { calls += "ready" }; closed = true }
        run(managed, 25)
        managed.closed = false
        // A closed managed channel skips its listener; once reopened, the listener gets ready.
        run(managed, 25)
        assertEquals(listOf("assert", "reset", "assert", "trigger", "ready"), calls)
    }

    @Test fun writerFlushAndClose() {
        fun writer(n: Long, fail: Boolean) = StreamWriter().apply {
            buffer = Buffer().also { it.size = n }
            socket = Socket()
            errorHandler = ErrorHandler { calls += it.message }
            sink = object : Sink {
                override fun write(source: Buffer, byteCount: Long) { calls += byteCount; if (fail) throw IOException("w") }
                override fun close() { calls += "close"; if (fail) throw IOException("c") }
            }
        }
        val writers = listOf(writer(5, false), writer(5, true), writer(0, false))
        writers.forEach { run(it, 28) }
        // A failed write still leads to close, and each IOException message goes to the error
        // handler. An empty buffer skips the write, and every socket ends closed.
        assertEquals(listOf(5L, "close", 5L, "w", "close", "c", "close"), calls)
        assertTrue(writers.all { it.socket.isClosed })
    }

    @Test fun counterRaisedOnce() {
        val records = mutableListOf<LogRecord>()
        // The filter records each log record and returns false so nothing is printed; finally
        // removes it from the shared logger.
        LongCounter.logger.filter = Filter { records += it; false }
        try {
            val c = LongCounter().apply { name = "limit"; value.set(100) }
            repeat(2) { run(BackoffState().apply { expected = 100; counter = c }, 29) }
            assertEquals(200L, c.value.get())
            // Two runs starting from 100 leave the counter at 200, with a single warning carrying
            // the name and that value.
            assertEquals(listOf(Level.WARNING to listOf("limit", 200L)), records.map { it.level to it.parameters.toList() })
        } finally {
            LongCounter.logger.filter = null
        }
    }
}
