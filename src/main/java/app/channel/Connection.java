/*
 * Contract with a single no-argument shutdown call that returns nothing.
 */
package app.channel;

public interface Connection {
    void shutdown();
}
