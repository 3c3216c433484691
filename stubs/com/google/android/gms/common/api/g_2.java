// Stand-in for com.google.android.gms.common.api's g_2: an API client that can be disconnected.
package com.google.android.gms.common.api;

public interface g_2 {
    void disconnect(String reason);
}
