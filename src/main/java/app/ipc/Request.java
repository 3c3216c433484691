/*
 * Abstract request with an int id, failed by passing it an IpcException.
 */
package app.ipc;

public abstract class Request {
    public int id;

    public abstract void fail(IpcException e);
}
