package app.channel;

import app.rpc.Descriptor;

public abstract class ManagedChannel {
    public static final Descriptor DESCRIPTOR = new Descriptor() {
    };

    public boolean closed;
    public ChannelListener listener;

    public abstract void deliver(ChannelSignal signal);
}
