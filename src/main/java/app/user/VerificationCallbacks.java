/*
 * Callback contract for a failed verification, given the AuthError.
 */
package app.user;

import app.core.AuthError;

public interface VerificationCallbacks {
    void onVerificationFailed(AuthError error);
}
