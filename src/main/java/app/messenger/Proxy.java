/*
 * Wraps an IBinder. Construction fails with RemoteException when pingBinder returns false, so
 * every Proxy holds a binder that answered the ping.
 */
package app.messenger;

import android.os.IBinder;
import android.os.RemoteException;

public class Proxy {
    public final IBinder binder;

    public Proxy(IBinder binder) throws RemoteException {
        if (!binder.pingBinder()) {
            throw new RemoteException("dead binder");
        }
        this.binder = binder;
    }
}
