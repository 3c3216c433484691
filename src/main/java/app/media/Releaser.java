/*
 * Release contract whose one method may throw any Exception.
 */
package app.media;

public interface Releaser {
    void release() throws Exception;
}
