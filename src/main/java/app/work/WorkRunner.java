/*
 * Runner contract whose runPending call takes no arguments.
 */
package app.work;

public interface WorkRunner {
    void runPending();
}
