/*
 * Abstract channel with a closed flag and a listener; subclasses deliver ChannelSignal values.
 */
package app.channel;

public abstract class ManagedChannel {
    public boolean closed;
    public ChannelListener listener;

    public abstract void deliver(ChannelSignal signal);
}
