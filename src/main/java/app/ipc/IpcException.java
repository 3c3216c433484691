/*
 * Checked exception built only from a message and a cause.
 */
package app.ipc;

public class IpcException extends Exception {
    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
