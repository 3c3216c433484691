/*
 * Mutable holder for an untyped transport object, null until set.
 */
package app.channel;

public class TransportHolder {
    public Object transport;
}
