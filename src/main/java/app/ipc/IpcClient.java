/*
 * Holds a ScheduledExecutorService in a public mutable field.
 */
package app.ipc;

import java.util.concurrent.ScheduledExecutorService;

public class IpcClient {
    public ScheduledExecutorService executor;
}
