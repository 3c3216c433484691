// Stand-in for io.flutter.plugins.firebase.messaging's JobIntentService: a service that holds queued work
// items and stops itself once they are drained.
package io.flutter.plugins.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.jobs.JobEngine;
import app.jobs.WorkItem;

import java.util.ArrayList;

public class JobIntentService extends Service {
    public JobEngine mJobImpl;
    public final ArrayList<WorkItem> mCompatQueue = new ArrayList<>();

    /** Called when the work is drained: stops the service unless more work came in. */
    public void processorFinished() {
        synchronized (mCompatQueue) {
            // Leftover work is not restarted here, unlike JobIntentService.
            if (mCompatQueue.isEmpty()) {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
