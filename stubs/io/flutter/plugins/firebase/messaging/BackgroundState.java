// Stand-in for io.flutter.plugins.firebase.messaging's BackgroundState: the background service's start flag.
package io.flutter.plugins.firebase.messaging;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundState {
    /** Whether the service has started. */
    public final AtomicBoolean started = new AtomicBoolean();
}
