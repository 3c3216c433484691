/*
 * Flusher contract with one no-argument flush call.
 */
package app.rpc;

public interface Flusher {
    void flush();
}
