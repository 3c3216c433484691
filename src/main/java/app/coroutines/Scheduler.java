/*
 * Scheduler contract with separate handlers for Job values and Message values.
 */
package app.coroutines;

import app.channels.Message;

public interface Scheduler {
    void handleJob(Job job);

    void handleMessage(Message message);
}
