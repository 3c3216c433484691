/*
 * Mutable holder for an untyped flusher object, null until set.
 */
package app.channel;

public class FlusherHolder {
    public Object flusher;
}
