/*
 * Abstract messenger client holding a binder Proxy, an int state, Requests keyed in a SparseArray,
 * and its IpcClient. Subclasses supply disconnect and checkIdle.
 */
package app.ipc;

import app.messenger.Proxy;

import android.util.SparseArray;

public abstract class MessengerClient {
    public Proxy messenger;
    public int state;
    public final SparseArray<Request> requests = new SparseArray<>();
    public IpcClient ipcClient;

    public abstract void disconnect(int code, String message);

    public abstract void checkIdle();
}
