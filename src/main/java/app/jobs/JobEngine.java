/*
 * Job engine state holding a lock object, the current JobParameters and the service Context.
 */
package app.jobs;

import android.app.job.JobParameters;
import android.content.Context;

public class JobEngine {
    public final Object lock = new Object();
    public JobParameters params;
    public Context service;
}
