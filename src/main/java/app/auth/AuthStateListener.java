/*
 * Callback whose single method is handed a FirebaseAuth instance when invoked.
 */
package app.auth;

import com.google.firebase.auth.FirebaseAuth;

public interface AuthStateListener {
    void onAuthStateChanged(FirebaseAuth auth);
}
