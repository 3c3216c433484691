// Stand-in for io.flutter.plugins.firebase.messaging's FlutterFirebaseMessagingBackgroundService: the
// background messaging service, and the intents queued until it has started.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FlutterFirebaseMessagingBackgroundService extends JobIntentService {
    public static final List<Intent> messagingQueue = new ArrayList<>();
    public static final BackgroundState backgroundState = new BackgroundState();
}
