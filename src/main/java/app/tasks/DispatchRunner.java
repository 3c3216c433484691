/*
 * Wraps one deferred action in a Runnable. The constructor stores an integer kind and a target
 * object, and run() switches on kind, casts target to the type that branch expects and performs
 * that one step. Steps include timing out a task completion, stepping a list auto-scroll, draining
 * background messaging work, shutting down channel transports, flushing and closing a stream
 * writer, and raising a backoff counter. Each kind must be paired with a target of the matching
 * type, or run() fails with ClassCastException. The auto-scroll branch reposts itself every frame,
 * and the messaging branch posts a kind-5 runner wrapping itself once its queues are empty.
 */
package app.tasks;

import app.appstate.FontFamilyFactory;
import app.channel.ChannelController;
import app.channel.ChannelImpl;
import app.channel.ChannelLink;
import app.channel.ChannelOwner;
import app.channel.ChannelRef;
import app.channel.ClientTransport;
import app.channel.CloseTask;
import app.channel.Connection;
import app.channel.Disposable;
import app.channel.FlusherHolder;
import app.channel.InternalSubchannel;
import app.channel.LongCounter;
import app.channel.ManagedChannel;
import app.channel.MultiAccessAddressSection;
import app.channel.SubchannelHolder;
import app.channel.TransportHolder;
import app.channel.Watchdog;
import app.dispatch.BackoffState;
import app.fonts.Holder;
import app.io.Buffer;
import app.jobs.JobEngine;
import app.jobs.JobWorkItemWrapper;
import app.jobs.WorkItem;
import app.media.CodecWrapper;
import app.media.Releaser;
import app.messaging.CallbackRunner;
import app.power.WakeLockWrapper;
import app.results.Completion;
import app.rpc.Flusher;
import app.rpc.Status;
import app.support.ServiceProcessor;
import app.transport.ErrorHandler;
import app.transport.StreamWriter;
import app.widget.AutoScroller;
import app.widget.ScrollerState;
import app.work.WorkRunner;
import streams.StreamHealth;
import streams.StreamState;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.G_2;
import androidx.fragment.app.Q;
import androidx.fragment.app.u_2;
import androidx.lifecycle.LiveData;

import com.google.android.gms.common.api.internal.F_2;
import com.google.android.gms.common.api.internal.M_2;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.JobIntentService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

public final class DispatchRunner implements Runnable {

    /**
     * Selects the branch run() takes; each value expects a target of one specific type, and any
     * value not matched by cases 0 through 28 goes to the backoff branch, which treats target as a
     * BackoffState.
     */
    public final int kind;
    /**
     * Object the selected branch acts on; it is cast on each use, so a target of the wrong type
     * for kind fails only when run() executes.
     */
    public final Object target;

    /**
     * Releases the wake lock held in target while holding its lock object, logging an error first
     * because reaching this means the timeout fired with the lock still held. If one release still
     * leaves it held, the state field is set to 1 and clear() is called.
     */
    private final void forceReleaseWakeLock() {
        WakeLockWrapper wakeLock = (WakeLockWrapper) this.target;
        Object lock = wakeLock.lock;
        synchronized (lock) {
            if (wakeLock.isHeld()) {
                Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                wakeLock.release();
                if (wakeLock.isHeld()) {
                    wakeLock.state = 1;
                    wakeLock.clear();
                }
            }
        }
    }

    public DispatchRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Object callback = ((Holder) this.target).callback;
                break;
            }
            case 1: {
                // trySetException succeeds only if the task has not completed yet, so the "No
                // response" warning is logged only when this timeout beats a real result; a
                // timeout arriving after completion does nothing.
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
                IOException e = new IOException("TIMEOUT");
                if (taskCompletionSource.trySetException(e)) {
                    Log.w("Rpc", "No response");
                }
                break;
            }
            case 2:
                ((WorkRunner) this.target).runPending();
                break;
            case 3: {
                // One animation frame of auto-scrolling: while animating, it either stops or
                // scrolls and reposts itself with postOnAnimation, so it runs once per frame until
                // the stop condition holds.
                AutoScroller scroller = (AutoScroller) this.target;
                if (scroller.animating) {
                    ScrollerState state = scroller.scrollState;
                    if (scroller.needsReset) {
                        // A pending reset restarts the ramp: start time and last-frame time become
                        // now, stopTime -1 marks that no stop has been requested, and stopValue is
                        // set to 0.5.
                        scroller.needsReset = false;
                        long startTime = state.startTime = AnimationUtils.currentAnimationTimeMillis();
                        state.stopTime = -1L;
                        state.deltaTime = startTime;
                        state.stopValue = 0.5F;
                    }
                    // Stops once a requested stop (stopTime > 0) is older than the ramp-down
                    // duration, or when shouldAnimate() returns false; the runner is then not
                    // reposted.
                    if (state.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.rampDownDuration
                            || !scroller.shouldAnimate()) {
                        scroller.animating = false;
                    } else {
                        View view = scroller.target;
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Sends an ACTION_CANCEL event so the view drops any touch gesture it is
                            // tracking before scrolling.
                            MotionEvent motionEventObtain =
                                    MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(motionEventObtain);
                            motionEventObtain.recycle();
                        }
                        // deltaTime holds the previous frame's time, and zero means the ramp was
                        // never started, so no elapsed time can be measured.
                        if (state.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = state.valueAt(currentAnimationTimeMillis);
                        long deltaTime = currentAnimationTimeMillis - state.deltaTime;
                        state.deltaTime = currentAnimationTimeMillis;
                        // Scroll speed follows the curve 4v - 4v^2.
                        int distancePixels = (int) (deltaTime * (value * 4.0f + -4.0f * value * value) * state.velocity);
                        scroller.list.scrollListBy(distancePixels);
                        view.postOnAnimation(this);
                    }
                }
                break;
            }
            case 4: {
                // Closes the stream with the Initial state and an OK status only while it is still
                // open, so an already closed stream is left alone.
                StreamHealth streamHealth = (StreamHealth) this.target;
                if (streamHealth.isOpen()) {
                    streamHealth.close(StreamState.Initial, Status.OK);
                }
                break;
            }
            case 5:
                ((JobIntentService) ((ServiceProcessor) ((DispatchRunner) this.target).target).service).processorFinished();
                break;
            case 6:
                // Drains background messaging work until none is left. Each pass takes the next
                // item, hands its Intent on or queues it, completes the item and loops; only an
                // empty queue ends the loop.
                while (true) {
                    JobIntentService service = (JobIntentService) ((ServiceProcessor) this.target).service;
                    JobEngine engine = service.mJobImpl;
                    WorkItem workItem = null;
                    if (engine != null) {
                        JobWorkItem jobWorkItem = null;
                        // dequeueWork is read under the engine lock, which guards params; a
                        // SecurityException is logged and treated like an empty queue.
                        synchronized (engine.lock) {
                            JobParameters jobParameters = engine.params;
                            if (jobParameters != null) {
                                try {
                                    jobWorkItem = jobParameters.dequeueWork();
                                } catch (SecurityException e3) {
                                    Log.e("JobServiceEngineImpl", "Failed to run mParams.dequeueWork()!", e3);
                                }
                            }
                        }
                        if (jobWorkItem != null) {
                            // Intent extras are unparcelled with the service's class loader, so
                            // application classes inside them can be resolved.
                            jobWorkItem.getIntent().setExtrasClassLoader(engine.service.getClassLoader());
                            workItem = new JobWorkItemWrapper(engine, jobWorkItem);
                        }
                    }
                    // Work from the job engine comes first; the compat list is consulted only when
                    // the engine is absent or returned nothing, and its first element is removed
                    // under the list's own lock.
                    if (workItem == null) {
                        ArrayList queue = service.mCompatQueue;
                        synchronized (queue) {
                            if (service.mCompatQueue.size() > 0) {
                                workItem = (WorkItem) service.mCompatQueue.remove(0);
                            }
                        }
                    }
                    if (workItem == null) {
                        ((Handler) ((ServiceProcessor) this.target).handler).post(new DispatchRunner(this, 5));
                        return;
                    }
                    JobIntentService currentService = (JobIntentService) ((ServiceProcessor) this.target).service;
                    Intent intent = workItem.getIntent();
                    Context context = (FlutterFirebaseMessagingBackgroundService) currentService;
                    // A stored callback handle of 0, which is also the default when none was
                    // saved, leads to the warning branch instead of delivery.
                    if (FontFamilyFactory.context.getSharedPreferences("io.flutter.firebase.messaging.callback", Context.MODE_PRIVATE)
                            .getLong("callback_handle", 0L) != 0L) {
                        List queuedIntents = FlutterFirebaseMessagingBackgroundService.messagingQueue;
                        boolean queued = false;
                        synchronized (queuedIntents) {
                            // Before the background service has started, the Intent is added to
                            // the shared queue under its lock instead of being delivered now.
                            if (!FlutterFirebaseMessagingBackgroundService.backgroundState.started.get()) {
                                Log.i("FLTFireMsgService", "Service has not yet started, messages will be queued.");
                                queuedIntents.add(intent);
                                queued = true;
                            }
                        }
                        if (!queued) {
                            // The Intent is run on the main looper by a CallbackRunner given a
                            // latch of count 1, and this worker thread blocks in await() until the
                            // latch is counted down; an interrupt is only logged before moving on.
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            new Handler(context.getMainLooper()).post(new CallbackRunner(4, intent, countDownLatch));
                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e2) {
                                Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e2);
                            }
                        }
                    } else {
                        Log.w("FLTFireMsgService",
                                "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
                    }
                    // Every item is completed, whether it was delivered, queued or dropped with a
                    // warning.
                    workItem.complete();
                }
            case 7: {
                // Signals end of input to the wrapped codec only if one is set; a null codec makes
                // this a no-op.
                MediaCodec codec = ((CodecWrapper) this.target).holder.codec;
                if (codec != null) {
                    codec.signalEndOfInputStream();
                }
                break;
            }
            case 8: {
                Releaser releaser = (Releaser) this.target;
                try {
                    // Any Exception from release() is swallowed, so it never propagates out of
                    // run().
                    releaser.release();
                } catch (Exception e4) {
                }
                break;
            }
            case 9: {
                DialogFragment fragment = (DialogFragment) this.target;
                fragment.mOnDismissListener.onDismiss(fragment.mDialog);
                break;
            }
            case 10: {
                u_2 fragment = (u_2) this.target;
                if (fragment.T != null) {
                    fragment.f();
                }
                break;
            }
            case 11:
                ((Q) this.target).A(true);
                break;
            case 12: {
                Object value;
                // Takes the pending value and resets it to LiveData.NOT_SET under the lock, so each
                // posted value is delivered only once.
                synchronized (((LiveData) this.target).mDataLock) {
                    value = ((LiveData) this.target).mPendingData;
                    ((LiveData) this.target).mPendingData = LiveData.NOT_SET;
                }
                ((LiveData) this.target).setValue(value);
                break;
            }
            case 13:
                forceReleaseWakeLock();
                break;
            case 14:
                ((F_2) this.target).h();
                break;
            case 15: {
                com.google.android.gms.common.api.g_2 client = ((F_2) ((G_2) this.target).b).b;
                String name = client.getClass().getName();
                client.disconnect(name.concat(" disconnecting because it was signed out."));
                break;
            }
            case 16:
                ((M_2) this.target).l.g(new Completion(4));
                break;
            case 17:
                ((Watchdog) this.target).owner.check();
                break;
            case 18:
                ((Connection) ((TransportHolder) this.target).transport).shutdown();
                break;
            case 19: {
                InternalSubchannel subchannel = (InternalSubchannel) ((SubchannelHolder) this.target).subchannel;
                // The pending shutdown transport is read and both fields are cleared before the
                // shutdown call, so the subchannel no longer references the scheduled task or the
                // transport while that transport is closed with UNAVAILABLE.
                ClientTransport transport = subchannel.shutdownTransport;
                subchannel.shutdownTask = null;
                subchannel.shutdownTransport = null;
                transport.shutdown(Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"));
                break;
            }
            case 20:
                ((ChannelImpl) ((ChannelOwner) this.target).channel).handleShutdown();
                break;
            case 21: {
                ChannelRef channelRef = (ChannelRef) this.target;
                ChannelImpl channelImpl = channelRef.channel;
                // Must run on the channel's synchronization-context thread; the idle timer is
                // reset only while the channel is enabled.
                channelImpl.syncContext.assertOnThread();
                if (channelImpl.enabled) {
                    channelImpl.idleTimer.reset();
                }
                break;
            }
            case 22: {
                MultiAccessAddressSection section = (MultiAccessAddressSection) this.target;
                InternalSubchannel subchannel = section.subchannel;
                // The close is not done here but queued on the subchannel's executor as a
                // CloseTask carrying the channel's subchannel-shutdown status.
                subchannel.executor.execute(new CloseTask(subchannel, ChannelImpl.SUBCHANNEL_SHUTDOWN_STATUS, 0));
                break;
            }
            case 23: {
                Disposable disposable = (Disposable) this.target;
                // The pending-task reference is cleared first, marking this scheduled run as
                // consumed even when the condition is not met and nothing is triggered.
                disposable.pendingTask = null;
                if (disposable.condition.isMet()) {
                    disposable.trigger();
                }
                break;
            }
            case 24:
                ((Flusher) ((FlusherHolder) this.target).flusher).flush();
                break;
            case 25: {
                ManagedChannel channel = (ManagedChannel) this.target;
                if (!channel.closed) {
                    channel.listener.onReady();
                }
                break;
            }
            case 26: {
                ChannelLink link = (ChannelLink) this.target;
                ManagedChannel channel = (ManagedChannel) link.holder.channel;
                channel.deliver(link.signal);
                break;
            }
            case 27:
                ((ChannelController) this.target).process();
                break;
            case 28: {
                // Flushes, then tears down. Buffered bytes are written only if a sink exists and
                // the buffer holds more than 0 bytes, then the sink and the socket are closed.
                // Each step has its own try, so an IOException in one is reported to the error
                // handler and the later closes still run.
                StreamWriter streamWriter = (StreamWriter) this.target;
                try {
                    if (streamWriter.sink != null) {
                        Buffer buffer = streamWriter.buffer;
                        long size = buffer.size;
                        if (size > 0) {
                            streamWriter.sink.write(buffer, size);
                        }
                    }
                } catch (IOException e5) {
                    streamWriter.errorHandler.onException(e5);
                }
                ErrorHandler errorHandler = streamWriter.errorHandler;
                try {
                    if (streamWriter.sink != null) {
                        streamWriter.sink.close();
                    }
                } catch (IOException e6) {
                    errorHandler.onException(e6);
                }
                try {
                    if (streamWriter.socket != null) {
                        streamWriter.socket.close();
                    }
                } catch (IOException e7) {
                    errorHandler.onException(e7);
                }
                break;
            }
            default: {
                // Raises the counter from the expected value to double that value with
                // compareAndSet, so the change is applied and logged only if no other thread moved
                // the counter first. For expected 5 the value goes to 10; if doubling overflows to
                // a negative number, Math.max keeps expected and the swap writes the same value.
                BackoffState state = (BackoffState) this.target;
                long expected = state.expected;
                long max = Math.max(2 * expected, expected);
                LongCounter longCounter = (LongCounter) state.counter;
                if (longCounter.value.compareAndSet(expected, max)) {
                    LongCounter.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[] {longCounter.name, max});
                }
                break;
            }
        }
    }

    public DispatchRunner(Holder holder, int kind) {
        this.kind = 0;
        this.target = holder;
    }
}
