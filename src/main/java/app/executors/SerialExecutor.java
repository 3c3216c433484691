package app.executors;

import java.util.ArrayDeque;
import java.util.logging.Logger;

/** Tasks queued for TaskRunner(executor); queue is also the lock. State: 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING. */
public final class SerialExecutor {
    public static final Logger logger = Logger.getLogger(SerialExecutor.class.getName());

    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /**
     * Starts IDLE (1); state and runCount are read and written while holding queue.
     */
    public int state = 1;
    public long runCount;
}
