/*
 * Listener contract with one onReady notification that takes no arguments.
 */
package app.channel;

public interface ChannelListener {
    void onReady();
}
