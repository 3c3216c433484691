/*
 * Runnable that detaches a subchannel's pending shutdown transport and shuts it down with the
 * stored Status. The kind argument is not kept.
 */
package app.channel;

import app.rpc.Status;

/** Shuts down a subchannel's pending transport; kind 0 is the only kind used. */
public final class CloseTask implements Runnable {
    private final InternalSubchannel subchannel;
    private final Status status;

    public CloseTask(InternalSubchannel subchannel, Status status, int kind) {
        this.subchannel = subchannel;
        this.status = status;
    }

    @Override
    public void run() {
        ClientTransport transport = subchannel.shutdownTransport;
        // Both fields are cleared before the shutdown call, so a second run finds null and does
        // nothing.
        subchannel.shutdownTask = null;
        subchannel.shutdownTransport = null;
        if (transport != null) {
            transport.shutdown(status);
        }
    }
}
