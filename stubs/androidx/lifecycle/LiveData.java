// Stand-in for androidx.lifecycle's LiveData: holds the current value; a value posted from
// another thread is delivered on the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchRunner;

public class LiveData {
    /** Marks the pending slot as empty. */
    public static final Object NOT_SET = new Object();

    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    public volatile Object mData;

    /**
     * No main-thread check or observer dispatch, unlike androidx.
     */
    public void setValue(Object newValue) {
        mData = newValue;
    }

    public void postValue(Object newValue) {
        boolean post;
        synchronized (mDataLock) {
            post = mPendingData == NOT_SET;
            mPendingData = newValue;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunner(this, 12));
        }
    }
}
