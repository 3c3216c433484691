/*
 * Adapts a JobWorkItem to WorkItem. getIntent passes straight through, and complete reports the
 * item through the engine's JobParameters while holding the engine's lock.
 */
package app.jobs;

import android.app.job.JobWorkItem;
import android.content.Intent;

public final class JobWorkItemWrapper implements WorkItem {
    private final JobEngine engine;
    private final JobWorkItem item;

    public JobWorkItemWrapper(JobEngine engine, JobWorkItem item) {
        this.engine = engine;
        this.item = item;
    }

    @Override
    public Intent getIntent() {
        return item.getIntent();
    }

    @Override
    public void complete() {
        synchronized (engine.lock) {
            // When params is null, complete does nothing and the item is never reported.
            if (engine.params != null) {
                engine.params.completeWork(item);
            }
        }
    }
}
