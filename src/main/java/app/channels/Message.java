/*
 * Empty marker type for messages; Scheduler.handleMessage accepts it.
 */
package app.channels;

public interface Message {
}
