/*
 * Timer contract with one reset call; ChannelImpl keeps one as idleTimer.
 */
package app.channel;

public interface IdleTimer {
    void reset();
}
