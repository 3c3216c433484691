/*
 * Writer state holding a Sink and Buffer for output, an error handler and a socket.
 */
package app.transport;

import app.io.Buffer;
import app.io.Sink;

import java.net.Socket;

public class StreamWriter {
    public Sink sink;
    public Buffer buffer;
    public ErrorHandler errorHandler;
    public Socket socket;
}
