/*
 * Buffer whose only state is a mutable long size field.
 */
package app.io;

public class Buffer {
    public long size;
}
