/*
 * Transport contract whose shutdown takes the Status to close with.
 */
package app.channel;

import app.rpc.Status;

public interface ClientTransport {
    void shutdown(Status status);
}
