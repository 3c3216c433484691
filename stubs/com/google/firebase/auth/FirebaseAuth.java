// Stand-in for com.google.firebase.auth.FirebaseAuth: one per app; nobody is signed in until a caller sets
// currentUser, and as there is no sign-in service here, a token refresh fails.
package com.google.firebase.auth;

import app.core.AppUtils;
import app.user.User;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final Map<AppUtils, FirebaseAuth> instances = new HashMap<>();

    /** The signed-in user, null when nobody is. */
    public User currentUser;

    public static synchronized FirebaseAuth getInstance(AppUtils app) {
        return instances.computeIfAbsent(app, a -> new FirebaseAuth());
    }

    /** Refreshes user's token; always fails here. */
    public Task<Object> getAccessToken(User user, boolean forceRefresh) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        source.trySetException(new IllegalStateException("No sign-in service"));
        return source.getTask();
    }
}
