/*
 * Holds a ConnectivityManager and a Context, both in public mutable fields.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkMonitor {
    public ConnectivityManager connectivityManager;
    public Context context;
}
