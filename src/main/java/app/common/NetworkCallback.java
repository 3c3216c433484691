/*
 * Concrete ConnectivityManager.NetworkCallback subclass that adds and overrides nothing.
 */
package app.common;

import android.net.ConnectivityManager;

public class NetworkCallback extends ConnectivityManager.NetworkCallback {
}
