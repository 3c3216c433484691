package app.authinternal;

import app.tasks.TaskRunner;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/** Logs a failed token refresh of the runner's app; there is no retry. */
public class RefreshFailureListener implements OnFailureListener {
    private final TaskRunner runner;

    public RefreshFailureListener(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onFailure(Exception e) {
        // Logs under the AuthInternals tag; the exception is not rethrown, so the refresh simply
        // stays failed.
        Log.e("AuthInternals", "Token refresh failed for " + runner.target, e);
    }
}
