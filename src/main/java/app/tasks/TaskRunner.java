/*
 * Packs a deferred action into a Runnable selected by an integer kind, with two object slots,
 * target and arg, that each branch casts to its own types. run() dispatches on kind to deliver
 * typeface, auth-state, token and verification callbacks, finish IPC binding and request timeouts,
 * run coroutine worker batches, unregister network listeners, publish loader results, refresh
 * tokens, and stop an activity by reflection. Kind 14 works as the worker of a SerialExecutor:
 * drainQueue() polls and runs queued tasks one at a time, keeping the executor's state field in
 * step under its queue lock. toString() describes only kind 14.
 */
package app.tasks;

import app.auth.AuthStateListener;
import app.auth.IdTokenListener;
import app.authinternal.AuthInternals;
import app.authinternal.RefreshFailureListener;
import app.channels.Message;
import app.common.FontCallback;
import app.common.NetworkCallback;
import app.common.ReceiverCallback;
import app.context.EmptyContext;
import app.core.AppUtils;
import app.core.AuthError;
import app.coroutines.Dispatcher;
import app.coroutines.ErrorReporter;
import app.coroutines.Job;
import app.coroutines.Scheduler;
import app.executors.SerialExecutor;
import app.fonts.Holder;
import app.ipc.ConnectTask;
import app.ipc.IpcException;
import app.ipc.MessengerClient;
import app.ipc.Request;
import app.loader.Dispatch;
import app.messenger.Proxy;
import app.network.NetworkMonitor;
import app.recreate.LifecycleCheckCallbacks;
import app.recreate.Recreator;
import app.support.TaskLoader;
import app.user.User;
import app.user.VerificationCallbacks;
import app.workers.Worker;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class TaskRunner implements Runnable {

    /**
     * Branch selector for run(); kind 14 also switches toString() to the executor-worker
     * description.
     */
    public final int kind;
    /**
     * Mutable slots cast by each branch: kinds 6 and 14 overwrite target with the task about to
     * run, and kind 14 keeps its SerialExecutor in arg.
     */
    public Object arg;
    public Object target;

    // Runs queued tasks until the queue is empty; state 4 marks the worker as running, 1 as idle.
    public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                synchronized (((SerialExecutor) this.arg).queue) {
                    // Only the first pass claims the executor: if another worker already set state
                    // 4, this one returns without running anything; otherwise runCount is
                    // incremented and state becomes 4.
                    if (!started) {
                        SerialExecutor executor = (SerialExecutor) this.arg;
                        if (executor.state == 4) {
                            return;
                        }
                        executor.runCount += 1L;
                        executor.state = 4;
                        started = true;
                    }
                    // The next task is polled under the queue lock, and an empty queue sets state
                    // 1 in the same critical section, so the state and the queue contents change
                    // together under that one lock.
                    this.target = ((SerialExecutor) this.arg).queue.poll();
                    if (this.target == null) {
                        ((SerialExecutor) this.arg).state = 1;
                        return;
                    }
                }
                // Thread.interrupted() clears the interrupt flag before each task, so an interrupt
                // left by one task does not carry into the next; the OR remembers it for the outer
                // finally to restore.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.target).run();
                } catch (RuntimeException e) {
                    SerialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + this.target, e);
                } finally {
                    this.target = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public TaskRunner(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Sets the same fields as the three-argument constructor but takes arg first; the boolean only
     * selects this overload.
     */
    public TaskRunner(int kind, Object arg, Object target, boolean swapped) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Kind-14 worker for the given executor; target stays null until drainQueue() polls a task.
     */
    public TaskRunner(SerialExecutor serialExecutor) {
        this.kind = 14;
        this.arg = serialExecutor;
    }

    /**
     * A null auth instance fails with NullPointerException; the listener becomes target and the
     * auth instance becomes arg for kind 12.
     */
    public TaskRunner(FirebaseAuth firebaseAuth, AuthStateListener authStateListener) {
        this.kind = 12;
        this.target = authStateListener;
        Objects.requireNonNull(firebaseAuth);
        this.arg = firebaseAuth;
    }

    public TaskRunner(FirebaseAuth firebaseAuth, IdTokenListener idTokenListener) {
        this.kind = 10;
        this.target = idTokenListener;
        Objects.requireNonNull(firebaseAuth);
        this.arg = firebaseAuth;
    }

    /**
     * Kind 13 keeps the string in target, where run() treats it as the name of the app whose user
     * token is refreshed.
     */
    public TaskRunner(AuthInternals authInternals, String str) {
        this.kind = 13;
        Objects.requireNonNull(authInternals);
        this.arg = authInternals;
        // The String argument is checked to be non-empty before it is stored.
        Preconditions.checkNotEmpty(str);
        this.target = str;
    }

    public TaskRunner() {
        this.kind = 11;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Holder holder = (Holder) this.target;
                Typeface face = (Typeface) this.arg;
                // The typeface is delivered only if the holder still has a callback; with a null
                // callback it is dropped.
                FontCallback callbackObj = (FontCallback) holder.callback;
                if (callbackObj != null) {
                    callbackObj.onTypeface(face);
                }
                break;
            }
            case 1:
                ((Consumer) this.target).accept(this.arg);
                break;
            case 2:
                ((Scheduler) this.arg).handleJob((Job) this.target);
                break;
            case 3: {
                MessengerClient messengerClient = (MessengerClient) this.target;
                IBinder iBinder = (IBinder) this.arg;
                // Binding finishes under the client's lock: a null binder, or a RemoteException
                // while wrapping it, disconnects with code 0; otherwise state becomes 2 and a
                // ConnectTask is queued on the IPC client's executor.
                synchronized (messengerClient) {
                    if (iBinder == null) {
                        messengerClient.disconnect(0, "Null service connection");
                    } else {
                        try {
                            messengerClient.messenger = new Proxy(iBinder);
                        } catch (RemoteException e) {
                            messengerClient.disconnect(0, e.getMessage());
                            return;
                        }
                        messengerClient.state = 2;
                        messengerClient.ipcClient.executor.execute(new ConnectTask(messengerClient, 0));
                    }
                }
                break;
            }
            case 4: {
                MessengerClient messengerClient = (MessengerClient) this.target;
                int id = ((Request) this.arg).id;
                synchronized (messengerClient) {
                    // A request still in the map has had no response yet, so it is removed, failed
                    // with a timeout IpcException, and checkIdle() runs; if the response came
                    // first, the id is gone and nothing happens.
                    Request request = messengerClient.requests.get(id);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + id);
                        messengerClient.requests.remove(id);
                        IpcException e = new IpcException("Timed out waiting for response", null);
                        request.fail(e);
                        messengerClient.checkIdle();
                    }
                }
                break;
            }
            case 5:
                ((Scheduler) this.target).handleMessage((Message) this.arg);
                break;
            case 6: {
                // Runs the task in target and reports any Throwable to ErrorReporter instead of
                // rethrowing, then takes the worker's next task; a null next task ends the runner.
                int count = 0;
                Worker worker;
                Dispatcher dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable th) {
                        ErrorReporter.handleException(EmptyContext.INSTANCE, th);
                    }
                    worker = (Worker) this.arg;
                    Runnable next = worker.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.target = next;
                    // After 16 tasks in a row, hand the thread back if the dispatcher asks for it.
                    if (++count < 16) {
                        continue;
                    }
                    dispatcher = worker.dispatcher;
                    if (dispatcher.isDispatchNeeded(worker)) {
                        break;
                    }
                }
                dispatcher.dispatch(worker, this);
                return;
            }
            case 7: {
                ConnectivityManager connectivityManager = ((NetworkMonitor) this.arg).connectivityManager;
                connectivityManager.unregisterNetworkCallback((NetworkCallback) this.target);
                return;
            }
            case 8: {
                Context context = ((NetworkMonitor) this.arg).context;
                context.unregisterReceiver((ReceiverCallback) this.target);
                return;
            }
            case 9: {
                Dispatch dispatch = (Dispatch) this.arg;
                Object obj = this.target;
                // A cancelled dispatch delivers nothing; if it is the loader's cancelling task,
                // that slot is cleared and the pending task is started.
                if (dispatch.cancelled.get()) {
                    TaskLoader loader = dispatch.owner;
                    if (loader.cancellingTask == dispatch) {
                        loader.cancellingTask = null;
                        loader.executePendingTask();
                    }
                } else {
                    TaskLoader loader = dispatch.owner;
                    // A dispatch the loader no longer tracks as current is handled like a
                    // cancelled one; a current one clears task and publishes its result only if
                    // the loader was not abandoned.
                    if (loader.task != dispatch) {
                        if (loader.cancellingTask == dispatch) {
                            loader.cancellingTask = null;
                            loader.executePendingTask();
                        }
                    } else if (!loader.abandoned) {
                        loader.task = null;
                        LiveData l = loader.liveData;
                        if (l != null) {
                            // On the main thread the value is set directly; from any other thread
                            // it is posted.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                l.setValue(obj);
                            } else {
                                l.postValue(obj);
                            }
                        }
                    }
                }
                dispatch.state = 3;
                break;
            }
            case 10:
                ((IdTokenListener) this.target).onIdTokenChanged((FirebaseAuth) this.arg);
                break;
            case 11:
                ((VerificationCallbacks) this.target).onVerificationFailed((AuthError) this.arg);
                break;
            case 12:
                ((AuthStateListener) this.target).onAuthStateChanged((FirebaseAuth) this.arg);
                break;
            case 13: {
                // Looks up the named app's auth instance and forces a token refresh (true) for the
                // signed-in user, attaching a failure listener; with no current user nothing is
                // refreshed.
                AppUtils app = AppUtils.fromName((String) this.target);
                FirebaseAuth auth = FirebaseAuth.getInstance(app);
                User firebaseUser = auth.currentUser;
                if (firebaseUser != null) {
                    Task tokenRefresher = auth.getAccessToken(firebaseUser, true);
                    AuthInternals.logger.debug("Token refreshing started");
                    tokenRefresher.addOnFailureListener(new RefreshFailureListener(this));
                }
                break;
            }
            case 14:
                try {
                    drainQueue();
                } catch (Error th) {
                    synchronized (((SerialExecutor) this.arg).queue) {
                        ((SerialExecutor) this.arg).state = 1;
                    }
                    throw th;
                }
                break;
            case 15:
                ((LifecycleCheckCallbacks) this.target).currentActivity = this.arg;
                break;
            case 16:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((LifecycleCheckCallbacks) this.arg);
                break;
            default:
                try {
                    // Stops the activity in target through a reflected method: the variant that
                    // also takes a reason string is used when it was found, otherwise the shorter
                    // variant.
                    if (Recreator.performStopActivity3 != null) {
                        Recreator.performStopActivity3.invoke(this.target, this.arg, false, "AppCompat recreation");
                    } else {
                        Recreator.performStopActivity2.invoke(this.target, this.arg, false);
                    }
                } catch (RuntimeException e2) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; other RuntimeExceptions are dropped silently and any other
                    // Throwable is logged.
                    if (e2.getClass() == RuntimeException.class && e2.getMessage() != null && e2.getMessage().startsWith("Unable to stop")) {
                        throw e2;
                    }
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                }
                break;
        }
    }

    @Override
    public final String toString() {
        String result;
        switch (this.kind) {
            // For kind 14 the running task is shown if there is one; otherwise state maps 1 to
            // IDLE, 2 to QUEUING, 3 to QUEUED, 4 to RUNNING and anything else to "null", so state
            // 3 gives SequentialExecutorWorker{state=QUEUED}.
            case 14: {
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    result = "SequentialExecutorWorker{running=" + runnable + "}";
                } else {
                    int state = ((SerialExecutor) this.arg).state;
                    result = "SequentialExecutorWorker{state="
                            + (state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE")
                            + "}";
                }
                break;
            }
            default:
                result = super.toString();
                break;
        }
        return result;
    }
}
