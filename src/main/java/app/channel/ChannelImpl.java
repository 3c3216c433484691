/*
 * Abstract channel state holding a sync context, an enabled flag and an idle timer.
 * SUBCHANNEL_SHUTDOWN_STATUS is an UNAVAILABLE Status with a description, created once and shared.
 */
package app.channel;

import app.rpc.Status;

public abstract class ChannelImpl {
    public static final Status SUBCHANNEL_SHUTDOWN_STATUS = Status.UNAVAILABLE.withDescription("Subchannel shutdown");

    public SyncContext syncContext;
    public boolean enabled;
    public IdleTimer idleTimer;

    public abstract void handleShutdown();
}
