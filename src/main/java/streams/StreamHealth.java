package streams;

import app.rpc.Status;

import scheduling.TaskScheduler;

import java.util.concurrent.ScheduledFuture;

/** A stream's health: its state, its backoff, and the pending health-check timeout. */
public class StreamHealth {

    public interface Backoff {
        void reset();
    }

    /** How long, in milliseconds, an opened stream waits before its health check runs. */
    public static final long healthCheckDelay = 10_000L;

    public StreamState state = StreamState.Initial;
    public Backoff backoff;
    public ScheduledFuture<?> healthCheck;
    public TaskScheduler scheduler;

    /**
     * Healthy counts as open as well as Open; only Initial is closed.
     */
    public boolean isOpen() {
        return state == StreamState.Open || state == StreamState.Healthy;
    }

    public void close(StreamState finalState, Status status) {
        // cancel(false) lets a check that is already running finish; nulling the field means a
        // second close does not cancel again.
        if (healthCheck != null) {
            healthCheck.cancel(false);
            healthCheck = null;
        }
        state = finalState;
    }
}
