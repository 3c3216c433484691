/*
 * Contract with a single no-argument process call that returns nothing.
 */
package app.channel;

public interface ChannelController {
    void process();
}
