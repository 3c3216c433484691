/*
 * Plain mutable pair linking a ChannelOwner with a ChannelSignal.
 */
package app.channel;

public class ChannelLink {
    public ChannelOwner holder;
    public ChannelSignal signal;
}
