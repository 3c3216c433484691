/*
 * Wraps a single-thread scheduled executor and records the thread it creates, so callers can
 * assert that they are running on that thread.
 */
package scheduling;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs every task on its one thread, in order; delays are in milliseconds. */
public final class TaskScheduler {
    /**
     * Written by the thread factory; volatile, so verifyThread called from other threads sees the
     * thread once it exists.
     */
    private volatile Thread thread;
    private final ScheduledExecutorService service;
    public final Executor executor;

    public TaskScheduler() {
        service = Executors.newSingleThreadScheduledExecutor(runnable -> {
            thread = new Thread(runnable, "TaskScheduler");
            // A daemon thread, so pending tasks do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        });
        // Exposing the service as a plain Executor sends execute calls to the same single thread,
        // in submission order.
        executor = service;
    }

    /**
     * Only the delay orders tasks, and the kind is not used. Cancelling the returned future drops
     * a task that has not started.
     */
    public ScheduledFuture<?> schedule(TaskKind kind, long delay, Runnable task) {
        return service.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The executor starts its thread only on the first submission, so until then thread is null
     * and this check throws for every caller.
     */
    public void verifyThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Not on the scheduler's thread");
        }
    }
}
