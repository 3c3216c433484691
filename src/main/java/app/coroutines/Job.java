/*
 * Empty marker interface for jobs; Scheduler.handleJob accepts it.
 */
package app.coroutines;

public interface Job {
}
