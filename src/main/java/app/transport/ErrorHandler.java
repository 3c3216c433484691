/*
 * Error handler contract that receives any Exception through onException.
 */
package app.transport;

public interface ErrorHandler {
    void onException(Exception e);
}
