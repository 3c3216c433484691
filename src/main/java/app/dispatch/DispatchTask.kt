/*
 * Packs many unrelated small jobs into one Runnable: the constructor stores an untyped target and
 * an integer kind, and run() casts target to the type that kind expects and does that single job.
 * A wrong pairing of kind and target type fails with ClassCastException only when run() is called,
 * not when the task is built. Kinds 3 and 4 schedule a fresh DispatchTask of the same kind after
 * each run, so each forms a repeating loop on a TaskScheduler, and kind 15 reposts releaseTask
 * through a handler. Kind 13 delegates to savePreferences, and any kind outside 0 to 28 falls to
 * the network branch.
 */
package app.dispatch

import tasks.RequestMapper
import tasks.TaskCallback
import work.Worker
import provider.EventCallbackTask
import replies.ResultForwarder
import requests.PairHolder
import requests.RequestInfo
import channels.ChannelCodec
import channels.ResultSink
import jobs.JobState
import storage.GarbageCollectorConfig
import storage.GarbageCollectorState
import storage.IndexHolder
import storage.MigrationCallback
import storage.SqlStore
import storage.StoreOperation
import batches.MutationBatch
import batches.PrefsWriteArgs
import callbacks.ReplyCallback
import counters.CounterHolder
import streams.ConnectionTimer
import streams.HealthCheckTask
import streams.Session
import streams.SessionHolder
import streams.StreamHealth
import streams.StreamState
import scheduling.TaskKind
import scheduling.TaskScheduler
import fontfiles.FontFileUtils
import emoji.FontLoaderState
import operations.CompoundOperation
import operations.IntentTaskHolder
import operations.ResultEntry
import instances.InstanceManager
import instances.InstanceManagerApi
import instances.WeakRefId
import typeface.TypefaceFactory
import extras.ExtraArgs
import state.StateFlags
import threading.Threading
import controllers.Disposable
import controllers.HolderRef
import controllers.TimerHolder
import components.RunnableHolder
import components.ViewCompanion
import network.CapabilityMapper
import logging.Logger
import events.EventBridge
import events.EventCallback
import queueing.PendingQueue
import pending.PendingItem
import timing.TimingConfig
import timing.TimingHolder
import connectivity.NetworkHolder
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.HandlerThread
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.platform.q_2
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.concurrent.ScheduledFuture
import org.apache.tika.parser.external.ExternalParser

// Runs one of several small tasks, selected by kind, against target.
class DispatchTask(val target: Any, val kind: Int) : Runnable {

    // The extra argument is not used.
    constructor(entry: Map.Entry<*, *>, extraArgs: ExtraArgs) : this(entry, 28)

    // Persists the queued entries as one separator-joined string.
    @Suppress("UNCHECKED_CAST")
    private fun savePreferences() {
        // The target must be a PrefsWriteArgs. Locking on the queue keeps it from changing during
        // iteration, but only against other code that also synchronizes on the same deque.
        val args = target as PrefsWriteArgs
        synchronized(args.queue as ArrayDeque<*>) {
            val editor = (args.preferences as SharedPreferences).edit()
            val key = args.key as String
            val builder = StringBuilder()
            // Each entry is followed by the separator, so the stored value ends with one. Entries
            // "a" and "b" with separator "," produce "a,b,".
            for (entry in args.queue as ArrayDeque<String>) {
                builder.append(entry)
                builder.append(args.separator as String)
            }
            // commit() writes synchronously, so this thread blocks until the preferences are
            // saved, and the lock on the queue is still held while it does.
            editor.putString(key, builder.toString()).commit()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Kind 0 stops the HandlerThread's looper. Messages still waiting in its queue are not
            // delivered after quit().
            0 -> (target as HandlerThread).quit()
            1 -> (target as Worker).execute()
            // Kind 2 builds a RequestInfo from the holder's current session and passes it to the
            // mapper. A TaskCallback of kind 2 then runs on the scheduler's executor when the
            // returned Task completes, and it receives the same RequestInfo.
            2 -> {
                val holder = target as PairHolder
                val session = (holder.sessionHolder as SessionHolder).session as Session
                val requestInfo = RequestInfo(session)
                val callback = holder.mapper as RequestMapper
                (callback.apply(requestInfo) as Task<Any?>)
                    .addOnCompleteListener((holder.scheduler as TaskScheduler).executor, TaskCallback(2, holder, requestInfo))
            }
            3 -> {
                val job = target as JobState
                val holder = job.third as IndexHolder
                // The transaction result is cast to Int and logged as the count of written
                // documents, so a non-Int result would throw before the next run is scheduled.
                Logger.log(1, "IndexBackfiller", "Documents written: %s", arrayOf<Any?>(holder.persistence.runTransaction("Backfill Indexes", IndexBackfillTask(holder, 9)) as Int))
                // Each run stores the new scheduled handle in job.first, so the loop stops only if
                // that handle is cancelled.
                job.first = (job.second as TaskScheduler)
                    .schedule(TaskKind.INDEX_BACKFILL, IndexHolder.backfillDelay, DispatchTask(job, 3))
            }
            // Runs garbage collection in a transaction and then always reschedules itself at the
            // collection delay. The result is not used here.
            4 -> {
                val operation = target as StoreOperation
                val holder = operation.collector as GarbageCollectorState
                val config = operation.extra as GarbageCollectorConfig
                holder.persistence.runTransaction("Collect garbage", TaskCallback(5, holder, config))
                // started is set only after the collection transaction returns, so an exception
                // inside it leaves both started and pending unchanged.
                operation.started = true
                operation.pending = (operation.scheduler as TaskScheduler)
                    .schedule(TaskKind.GARBAGE_COLLECTION, GarbageCollectorConfig.collectionDelay, DispatchTask(operation, 4))
            }
            5 -> {
                // A one-element array lets MigrationCallback report a flag back to this branch
                // from inside its row loop.
                val migrated = arrayOf<Boolean>(false)
                val store = (target as StoreHolder).value as SqlStore
                store.query("SELECT migration_name FROM data_migrations").forEachRow(MigrationCallback(migrated, 1))
                if (migrated[0]) {
                    val uids = HashSet<String>()
                    // Distinct user ids are gathered into a set first, and use closes the cursor
                    // even if reading throws.
                    store.query("SELECT DISTINCT uid FROM mutation_queues").openCursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    }
                    // For each user, the keys touched by every queued mutation batch are
                    // collected, looked up in the local store, and passed to recalculate.
                    uids.forEach { uid ->
                        val documentKey = DocumentKey(uid)
                        val mutationQueue = store.mutationQueueFor(documentKey, store.indexSetFor(documentKey))
                        val set = HashSet<Any?>()
                        ((mutationQueue as PairHolder).batches() as ArrayList<MutationBatch>)
                            .forEach { batch -> set.addAll(batch.keys()) }
                        val localDocument = store.documentCacheFor(documentKey)
                        val indexSet = store.indexSetFor(documentKey)
                        val localStore = store.localStore
                        CompoundOperation(localStore, mutationQueue, localDocument, indexSet, 4).recalculate(localStore.lookup(set))
                    }
                    // The migration row is deleted only after every user has been processed, so if
                    // any step above throws, the row stays in place.
                    store.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            // Kind 6 lowers the holder's count by one.
            6 -> (target as CounterHolder).count = (target as CounterHolder).count - 1
            7 -> {
                // Kind 7 marks the stream open and resets its backoff. It schedules a health-check
                // timeout only when none is held, so repeated opens do not stack timers.
                val streamHealth = (target as QueueHolder).stream as StreamHealth
                Logger.log(1, streamHealth.javaClass.getSimpleName(), "(%x) Stream is open", arrayOf<Any?>(System.identityHashCode(streamHealth)))
                streamHealth.state = StreamState.Open
                streamHealth.backoff.reset()
                if (streamHealth.healthCheck == null) {
                    streamHealth.healthCheck = streamHealth.scheduler
                        .schedule(TaskKind.HEALTH_CHECK_TIMEOUT, StreamHealth.healthCheckDelay, HealthCheckTask(streamHealth, 1))
                }
            }
            // Kind 8 fires on the connection timeout. It clears the timer reference, asserts that
            // the state is still 1, reports the message, and moves to state 3.
            8 -> {
                (target as ConnectionTimer).timer = null
                Threading.hardAssert("Timer should be canceled if we transitioned to a different state.", (target as ConnectionTimer).state == 1)
                (target as ConnectionTimer).report("Backend didn't respond within 10 seconds\n")
                (target as ConnectionTimer).transitionTo(3)
            }
            9 -> {
                // Kind 9 rethrows on whatever thread runs this task. An OutOfMemoryError is
                // wrapped in a new OutOfMemoryError with the original as its cause, so it stays an
                // Error. Any other throwable becomes a RuntimeException with the original as its
                // cause.
                val th = target as Throwable
                if (th is OutOfMemoryError) {
                    val outOfMemoryError = OutOfMemoryError("Firestore (26.0.2) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    outOfMemoryError.initCause(th)
                    throw outOfMemoryError
                } else {
                    throw RuntimeException("Internal error in Cloud Firestore (26.0.2).", th)
                }
            }
            10 -> {
                ((target as JobState).third as TaskScheduler).verifyThread()
                if ((target as JobState).second as ScheduledFuture<*>? != null) {
                    (target as JobState).cancelPending()
                    ((target as JobState).first as Runnable).run()
                }
            }
            // Kind 11 emits null into the sink.
            11 -> (target as ResultSink).emit(null)
            12 -> {
                val loader = target as FontLoaderState
                // Kind 12 loads a font. If the callback is already null, the early return under
                // the lock skips all the work, including cleanup.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontResult = loader.fetchFont()
                    val resultCode = fontResult.resultCode
                    // Every nonzero result code ends up in the catch block and is reported to the
                    // callback as an error.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
                    }
                    // Every beginSection is paired with an endSection in a finally block, so trace
                    // sections stay balanced even when a step in between throws.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        Trace.beginSection(FontFileUtils.traceName("TypefaceCompat.createFromFontInfo"))
                        val familyResult = try {
                            TypefaceFactory.instance.createFromFontInfo(loader.context, arrayOf(fontResult), Typeface.NORMAL)
                        } finally {
                            Trace.endSection()
                        }
                        val source = FontFileUtils.mapFile(loader.context, fontResult.uri)
                        // A failed file mapping or a null typeface throws here, and the catch
                        // below turns it into onFailed.
                        if (source == null || familyResult == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            CompoundOperation(familyResult, Threading.parseMetadata(source))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while loading; if it is null, ?. skips the call.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadataRepo)
                    }
                    loader.cleanup()
                    return
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(error)
                    }
                    loader.cleanup()
                    return
                }
            }
            13 -> savePreferences()
            14 -> {
                // Kind 14 handles an intent that took too long: it logs a warning and completes
                // the task source with a null result.
                val intentTaskHolder = target as IntentTaskHolder
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTaskHolder.intent.getAction() + " finishing.")
                intentTaskHolder.taskSource.trySetResult(null)
            }
            15 -> {
                val manager = target as InstanceManager
                // Kind 15 drains collected weak references. A stopped manager returns without
                // reposting, which ends the cycle.
                if (manager.stopped) {
                    return
                }
                while (true) {
                    // poll() returns null once the queue is empty, which ends the loop. References
                    // not found in referenceIds are skipped.
                    val weakReference = manager.referenceQueue.poll() as WeakReference<*>? ?: break
                    val hashCode = manager.referenceIds.remove(weakReference) as Long?
                    if (hashCode != null) {
                        // For each collected id, both instance maps drop it, and a
                        // removeStrongReference message carrying that id is sent over the channel.
                        manager.weakInstances.remove(hashCode)
                        manager.strongInstances.remove(hashCode)
                        val api = manager.api.value as InstanceManagerApi
                        val codec = InstanceManagerApi.codecProvider.get() as ChannelCodec
                        CompoundOperation(
                            api.messenger,
                            "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                            codec,
                            null
                        ).send(listOf(hashCode), ReplyCallback(WeakRefId(hashCode), 26))
                    }
                }
                // Reposting releaseTask after cleanupInterval keeps the cleanup periodic while the
                // manager is not stopped.
                manager.handler.postDelayed(manager.releaseTask, manager.cleanupInterval)
            }
            16 -> {
                val owner = target as ProcessLifecycleOwner
                // Kind 16 dispatches ON_PAUSE only when the resumed count is zero, and records
                // pauseSent so the stop check below can rely on it.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // The stop event fires only when the started count is zero and the pause has
                // already been dispatched, so ON_STOP always follows ON_PAUSE.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            17 -> {
                // Kind 17 stops the listener only when its flags show it is neither cancelled nor
                // completed. It then clears pending in every case.
                val timerHolder = target as TimerHolder
                val listener = timerHolder.listener
                if (listener != null) {
                    val flags = listener.state as StateFlags
                    if (!flags.cancelled && !flags.completed) {
                        listener.stop()
                    }
                }
                timerHolder.pending = null
            }
            18 -> (target as Disposable).dispose()
            19 -> {
                val controller = (target as HolderRef).controller
                // Kind 19 hands an EventCallbackTask for the controller to its dispatcher instead
                // of running it on this thread.
                controller.dispatcher.execute(EventCallbackTask(controller, 27))
            }
            20 -> {
                val holder = target as RunnableHolder
                // Kind 20 runs the held action at most once. pending is cleared only after run
                // returns, so if the action throws, it stays set.
                val action = holder.pending
                if (action != null) {
                    action.run()
                    holder.pending = null
                }
            }
            // Kinds 18 and 21 to 24 each forward to a single call on the target.
            21 -> ViewCompanion.refresh(target as ViewCompanion)
            22 -> (target as q_2).e(false)
            23 -> ExternalParser.a(target as InputStream)
            24 -> {
                val forwarder = target as ResultForwarder
                (forwarder.delegate as ResultForwarder).notImplemented()
            }
            25 -> {
                // Kind 25 sends event code 1028 stamped with the bridge's current event time, then
                // releases the listeners.
                val bridge = target as EventBridge
                val eventTime = bridge.currentEventTime()
                val eventCode = 1028
                bridge.sendEvent(eventTime, eventCode, EventCallback(20))
                bridge.listeners.release()
            }
            26 -> {
                val queue = target as PendingQueue
                while (true) {
                    // Kind 26 runs queued items in order. It stops once the list is empty or
                    // activeRequest becomes non-null, which an item's action can cause. Each item
                    // is removed only after its action returns.
                    if (!queue.pendingItems.isEmpty() && queue.activeRequest == null) {
                        (queue.pendingItems[0] as PendingItem).action.run()
                        queue.pendingItems.removeAt(0)
                    } else {
                        return
                    }
                }
            }
            27 -> {
                val holder = target as TimingHolder
                // Kind 27 marks the config expired once idleTime reaches 300000 and resets it to
                // 0. At 299999 nothing changes.
                if (holder.idleTime >= 300000L) {
                    (holder.parent.config as TimingConfig).expired = true
                    holder.idleTime = 0L
                }
            }
            28 -> {
                // Kind 28 is what the secondary constructor builds. The entry key's operation is
                // checked, and only when it is enabled is its extra cast to FirebaseMessaging and
                // k() called.
                val task = ((target as Map.Entry<*, *>).key as ResultEntry).operation
                if (task.isEnabled()) {
                    val holder = task.extra as FirebaseMessaging
                    holder.k()
                }
            }
            else -> {
                val holder = target as NetworkHolder
                // Any other kind reads the active network, which can be null, passes it unchanged
                // to getNetworkCapabilities, and emits the mapped capabilities.
                val network = (holder.monitor.connectivityManager as ConnectivityManager).activeNetwork
                holder.sink.emit(CapabilityMapper.map((holder.monitor.connectivityManager as ConnectivityManager).getNetworkCapabilities(network)))
            }
        }
    }
}
