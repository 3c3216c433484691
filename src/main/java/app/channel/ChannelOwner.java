/*
 * Mutable holder for an untyped channel object, null until set.
 */
package app.channel;

public class ChannelOwner {
    public Object channel;
}
