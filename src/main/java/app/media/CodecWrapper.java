/*
 * Wraps one CodecHolder reference in a public mutable field.
 */
package app.media;

public class CodecWrapper {
    public CodecHolder holder;
}
