/*
 * Subchannel state holding a transport awaiting shutdown, its task and an executor; CloseTask
 * reads and clears the first two.
 */
package app.channel;

import java.util.concurrent.Executor;

public class InternalSubchannel {
    public ClientTransport shutdownTransport;
    public Object shutdownTask;
    public Executor executor;
}
