/*
 * Single-method callback receiving a FirebaseAuth instance, separate from AuthStateListener's
 * callback.
 */
package app.auth;

import com.google.firebase.auth.FirebaseAuth;

public interface IdTokenListener {
    void onIdTokenChanged(FirebaseAuth auth);
}
