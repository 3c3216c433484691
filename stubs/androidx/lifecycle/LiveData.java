// Stand-in for androidx.lifecycle's LiveData: holds the current value; a value posted from
// another thread is delivered on the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchRunner;

public class LiveData {
    /** Marks the pending slot as empty. */
    public static final Object k = new Object();

    public final Object a = new Object();
    public volatile Object f = k;
    public volatile Object value;

    public void j(Object newValue) {
        value = newValue;
    }

    public void h(Object newValue) {
        boolean post;
        synchronized (a) {
            post = f == k;
            f = newValue;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunner(this, 12));
        }
    }
}
