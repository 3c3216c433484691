/*
 * Empty marker interface; ManagedChannel.deliver accepts values of this type.
 */
package app.channel;

public interface ChannelSignal {
}
