/*
 * Mutable holder for one ChannelImpl reference, null until set.
 */
package app.channel;

public class ChannelRef {
    public ChannelImpl channel;
}
