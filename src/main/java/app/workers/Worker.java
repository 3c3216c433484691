package app.workers;

import app.coroutines.Dispatcher;

public abstract class Worker {
    public Dispatcher dispatcher;

    /** The next task, or null when there is none. */
    public abstract Runnable nextTask();
}
