/*
 * Owner contract with one check call that takes no arguments.
 */
package app.channel;

public interface WatchdogOwner {
    void check();
}
