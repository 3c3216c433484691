/*
 * Mutable holder for an untyped callback object, null until set.
 */
package app.fonts;

public class Holder {
    public Object callback;
}
