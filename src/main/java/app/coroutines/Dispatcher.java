/*
 * Dispatcher contract that decides whether a Worker needs dispatch, then dispatches a Runnable for
 * it.
 */
package app.coroutines;

import app.workers.Worker;

public interface Dispatcher {
    boolean isDispatchNeeded(Worker worker);

    void dispatch(Worker worker, Runnable task);
}
