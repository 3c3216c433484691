/*
 * Holds the WatchdogOwner it belongs to in a public mutable field.
 */
package app.channel;

public class Watchdog {
    public WatchdogOwner owner;
}
