/*
 * Backoff state holding an expected long value and an untyped counter object.
 */
package app.dispatch;

public class BackoffState {
    public long expected;
    public Object counter;
}
