/*
 * Abstract loader holding its current and cancelling Dispatch records, an abandoned flag and
 * LiveData.
 */
package app.support;

import app.loader.Dispatch;

import androidx.lifecycle.LiveData;

public abstract class TaskLoader {
    public Dispatch task;
    public Dispatch cancellingTask;
    public boolean abandoned;
    public LiveData liveData;

    public abstract void executePendingTask();
}
